/*
 * Receives a TbitBle command result and, when it is not 0, asks the server to locate the bicycle
 * through searchBicycleRemote; 0 does nothing.
 */
package com.oblefen.meng.activity.main;

import com.norrerix.tbitblesdk.protocol.callback.ResultCallback;

class SearchFallbackCallback implements ResultCallback {
    final MainPresenter presenter;

    SearchFallbackCallback(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(int result) {
        if (result != 0) {
            presenter.searchBicycleRemote();
        }
    }
}
