/*
 * Declares the single start entry point that presenters implement.
 */
package com.oblefen.meng;

/**
 * Presenter通用接口
 *
 */

public interface BasePresenter {
    void start();
}
