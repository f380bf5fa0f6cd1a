/*
 * Adapts RxJava's Observer for the app's HTTP calls: subclasses get onSuccess for each value and
 * may override onFailed, while the final onError sorts every throwable into one of four outcomes.
 * Network failures and most HTTP failures show a network-error message and pass code -1 to
 * onFailed. A 401 logs the user out and shows a dialog. A 409 or 422 passes the parsed error body
 * to onFailed, and one specific null-element message becomes onSuccess(null).
 */
package com.oblefen.meng.http;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.main.MainActivity;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.System_out_println;
import com.oblefen.meng.views.dialog.AlertDialog;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

public abstract class HttpObserver<T> implements Observer<T> {

  protected Context context;

  public HttpObserver(Context context) {
    this.context = context;
  }

  //接口回调
  protected abstract void onSuccess(T t);

  protected void onFailed(int code, Error e) {

  }

  /**
   * The Disposable is not kept, so a subscriber built on this class has no handle to cancel the
   * request.
   */
  @Override public final void onSubscribe(@NonNull Disposable d) {
  }

  @Override public final void onNext(@NonNull T t) {
    // onSuccess runs before the value is logged as JSON; if it throws, the log line is skipped.
    onSuccess(t);
    System_out_println.logText(new Gson().toJson(t));
  }

  private void doNetWorkError() { // 网络错误
    // Posted to the main looper, so onFailed and the message run on the UI thread whatever thread
    // onError came from.
    new Handler(Looper.getMainLooper()).post(() -> {
      onFailed(-1, new Error());
      MessagePop.showDelayed(context, context.getString(R.string.network_error));
    });
  }

  public void handle401() {
    // When the user is not logged in, a 401 does nothing: the session is not cleared, no dialog
    // shows and onFailed is not called.
    if (PreferencesUtil.isLogin(context)) {
      PreferencesUtil.clearUser(context);
      PreferencesUtil.setLogin(context, false);
      PreferencesUtil.setEnterDate(context, null);
      PreferencesUtil.setUploadDeviceToken(context, false);
      PreferencesUtil.clearOrder(context);
      new Handler(Looper.getMainLooper()).post(() -> new AlertDialog(context).builder()
          .setMsg(context.getString(R.string.http_error_401))
          .setCancelable(false)
          .setPositiveButton("确定", (v) -> {
            context.startActivity(new Intent().setClass(context, MainActivity.class));
          }).show());
    }
  }

  @Override public final void onError(@NonNull Throwable e) {
    // The IOException check already covers ConnectException, UnknownHostException and
    // SocketTimeoutException; TimeoutException and NetworkErrorException are the two listed types
    // that are not IOExceptions. For a destroyed Activity nothing runs, so onFailed is skipped
    // too.
    if (e instanceof ConnectException
        || e instanceof TimeoutException
        || e instanceof NetworkErrorException
        || e instanceof UnknownHostException
        || e instanceof SocketTimeoutException
        || e instanceof IOException) {
      if (context instanceof Activity) {
        if (!((Activity) context).isDestroyed()) {
          doNetWorkError();
        }
      } else {
        doNetWorkError();
      }
    } else if (e instanceof HttpException) {
      HttpException exception = (HttpException) e;
      if (exception.code() == HttpErrorCode.CODE_401) { // 未登录
        handle401();
      } else if ( // 服务器校验错误
          exception.code() == HttpErrorCode.CODE_409
              || exception.code() == HttpErrorCode.CODE_422) {
        // If the error body is missing, unreadable or not valid JSON, the exception is caught and
        // the generic network-error path runs instead.
        try {
          String body = exception.response().errorBody().string();
          Error error = new Gson().fromJson(body, Error.class);
          onFailed(exception.code(), error);
        } catch (Exception ex) {
          doNetWorkError();
        }
      } else {
        doNetWorkError();
      }
    } else if (e.getMessage() != null && e.getMessage().equals("Null is not a valid element")) {
      //后端返回null值
      onSuccess(null);
    } else {
      doNetWorkError();
    }
  }

  @Override public final void onComplete() {
  }
}
