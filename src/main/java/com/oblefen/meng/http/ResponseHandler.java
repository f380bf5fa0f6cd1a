/*
 * Callback pair reporting either a status code with an error or typed data.
 */
package com.oblefen.meng.http;

public interface ResponseHandler<T> {

    void onFailure(int statusCode, Error error);

    void onSuccess(T data);
}
