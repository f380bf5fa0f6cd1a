/*
 * Presenter contract: receives the view it drives through attachView.
 */
package com.oblefen.meng.activity;

public interface BasePresenter<T> {

    /**
     * 绑定View
     */
    void attachView(T view);
}
