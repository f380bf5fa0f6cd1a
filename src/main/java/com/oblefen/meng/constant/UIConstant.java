package com.oblefen.meng.constant;

/**
 * 界面数据初始化配置
 */
public class UIConstant {

    /**
     * 车辆分核对
     */
    public static final boolean ENABLED = true;

}
