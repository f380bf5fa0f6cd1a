package com.oblefen.meng.http;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Requests run on the io scheduler and answer on the main thread.
 */
public class RxSchedulersHelper {

    public static <T> ObservableTransformer<T, T> threadIoToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
