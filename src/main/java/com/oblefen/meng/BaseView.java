/*
 * Generic view contract through which a presenter of type T is injected.
 */
package com.oblefen.meng;

/**
 * View通用接口，定义了Presenter
 *
 */

public interface BaseView<T> {
    void setPresenter(T presenter);
}
