// Stand-in for the WeChat OpenSDK's ConstantsAPI (the WeChat app is not here).
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {

    int COMMAND_PAY_BY_WX = 5;
}
