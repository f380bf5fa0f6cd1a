/*
 * Handles the result of a TbitBle lock: code 0 reports the stop through sendStopRequest, and any
 * other code tries the server stop through stopBicycleAndLock instead.
 */
package com.oblefen.meng.activity.main;

import com.norrerix.tbitblesdk.protocol.callback.ResultCallback;

class ConnectResultCallback implements ResultCallback {
    final MainPresenter presenter;

    ConnectResultCallback(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(int code) {
        if(code==0){
            //锁车
            presenter.sendStopRequest();
        }else{
            //尝试网络锁车
            presenter.stopBicycleAndLock();
        }
    }
}
