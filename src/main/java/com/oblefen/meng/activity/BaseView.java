/*
 * View contract: receives its presenter through setPresenter.
 */
package com.oblefen.meng.activity;

public interface BaseView<T> {

    /**
     * 绑定Presenter
     */
    void setPresenter(T presenter);
}
