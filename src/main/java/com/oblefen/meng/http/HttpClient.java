/*
 * Builds the single Retrofit HttpService the app uses, plus the OkHttp interceptor that prepares
 * every request it sends. builder(Context) creates the service on the first call, and every call
 * stores the context in the static mContext, which the interceptor later reads for login state,
 * the user token and the version name. The interceptor can redirect a request to the pay host,
 * then adds device headers, a User-Token when logged in and a Hawk Authorization header. The
 * instance methods use the same shared service and run an Observable through HttpObserver, passing
 * results to a ResponseHandler.
 */
package com.oblefen.meng.http;

import android.content.Context;
import android.os.Build;

import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.SecretKeyUtil;
import com.oblefen.meng.util.System_out_println;
import com.oblefen.meng.util.VersionUtil;
import com.wealdtech.hawk.HawkClient;
import com.wealdtech.hawk.HawkCredentials;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import io.reactivex.Observable;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {

  private static final int TIMEOUT_SECONDS = 10;
  /**
   * The app and pay hosts; the settings meng.api.url and meng.pay.url point them elsewhere.
   */
  private static final String APP_URL = System.getProperty("meng.api.url", "https://app.service.example/");
  private static final String PAY_URL = System.getProperty("meng.pay.url", "https://pay.service.example/");
  private static HttpService service;
  private static Context mContext;
  private static Interceptor REWRITE_REQUEST_INTERCEPTOR = new Interceptor() {
        @Override public Response intercept(Chain chain) throws IOException {
            // Credentials and the Hawk client are rebuilt on every request, so both keys are read
            // from SecretKeyUtil each time, with SHA256 as the algorithm.
            HawkCredentials creds = new HawkCredentials.Builder()
                    .keyId(SecretKeyUtil.getInstance().getKey("hawkKeyId"))
                    .key(SecretKeyUtil.getInstance().getKey("hawkKey"))
                    .algorithm(HawkCredentials.Algorithm.SHA256)
                    .build();
            Request originalRequest = chain.request();
            HawkClient client = new HawkClient.Builder()
                    .credentials(creds)
                    .build();
            //提取“url” 获取其中的值，重新构建URL加入url请求头  。
            Request.Builder requestBuilder = originalRequest.newBuilder();
            String url = null;
            //检查“url”是否存在。  
            List<String> urls = originalRequest.headers("url");
            // Only the first url header value counts, and the header is removed whatever its
            // value, so it never reaches the server. Only the value pay changes the target:
            // scheme, host and port come from PAY_URL, while path and query stay. A call built for
            // APP_URL with path v1/x therefore goes to the pay host at v1/x.
            if (urls != null && urls.size() > 0) {
                //删除原有  
                requestBuilder.removeHeader("url");
                url = urls.get(0);
                if ("pay".equals(url)) {
                  HttpUrl baseURL = HttpUrl.parse(PAY_URL);
                  //重建  
                    HttpUrl newURL = originalRequest.url().newBuilder()
                            .scheme(baseURL.scheme())
                            .host(baseURL.host())
                            .port(baseURL.port())
                            .build();
                    requestBuilder.url(newURL);
                }
            }
            // Logs the URL as it was before any rewrite to the pay host.
            System_out_println.logText(originalRequest.url().toString() + "");
            // 添加新的Token
      if (PreferencesUtil.isLogin(mContext) && PreferencesUtil.getUser(mContext) != null) {
        try{
          // A NullPointerException raised here is replaced by a new one that carries no message,
          // and the request fails.
          requestBuilder.header("User-Token", PreferencesUtil.getUser(mContext).getUser_token());
        } catch (NullPointerException e) {
          throw new NullPointerException();
        }
      }
            // Computed from the URL the request is sent to, after any rebuild above.
            String authorizationValue = client.generateAuthorizationHeader(requestBuilder.build().url().uri(),
                    chain.request().method(), null, null, null, null);
            // header() replaces any value already set under the same name. Rom-Version and
            // System-Version both carry Build.VERSION.RELEASE.
            return chain.proceed(requestBuilder
                    .header("Device", "android")
                    .header("Device-Model", Build.MODEL)
                    .header("System-Version", Build.VERSION.RELEASE)
                    .header("Rom-Version", Build.VERSION.RELEASE)
                    .header("Version", VersionUtil.getVersionName(mContext))
                    .header("Authorization", authorizationValue)
                    .build());
        }
    };

  /**
   * The older screens' form: an instance that holds its context, hands out the service and runs a
   * request on the current path, reporting to a ResponseHandler.
   */
  private final Context context;

  public HttpClient(Context context) {
    this.context = context;
  }

  public HttpService service() {
    return builder(context);
  }

  public HttpService builder() {
    return builder(context);
  }

  /**
   * HttpObserver decides which errors become onFailure calls; a 401, for example, never reaches
   * the handler.
   */
  public <T> void request(Observable<T> observable, final ResponseHandler<T> handler) {
    observable.compose(RxSchedulersHelper.<T>threadIoToMain()).subscribe(new HttpObserver<T>(context) {
      @Override
      protected void onSuccess(T t) {
        handler.onSuccess(t);
      }

      @Override
      protected void onFailed(int code, Error e) {
        handler.onFailure(code, e);
      }
    });
  }

  public static HttpService builder(Context context) {
    mContext = context;
    // Once service exists, later calls only replace mContext. The client, the interceptor and the
    // base URL are fixed at first creation, and APP_URL itself is read once when the class loads.
    if (service == null) {
      OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
      okHttpClientBuilder.addInterceptor(REWRITE_REQUEST_INTERCEPTOR);
      // All three calls use TIMEOUT_SECONDS, 10 seconds.
      okHttpClientBuilder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
      okHttpClientBuilder.readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
      okHttpClientBuilder.writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
      OkHttpClient client = okHttpClientBuilder.build();

      Retrofit retrofit = new Retrofit.Builder()
              .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
              .addConverterFactory(GsonConverterFactory.create())
              .client(client)
              .baseUrl(APP_URL)
              .build();
      service = retrofit.create(HttpService.class);
    }
    return service;
  }

  /**
   * Wraps the next converter in the chain. A body whose content length is exactly 0 converts to
   * null instead of being handed to the delegate; an unknown length (-1) still goes to the
   * delegate.
   */
  static class NullOnEmptyConverterFactory extends Converter.Factory {
    @Nullable @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
        Retrofit retrofit) {
      final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type,
          annotations);
      return new Converter<ResponseBody, Object>() {
        @Override public Object convert(ResponseBody body) throws IOException {
          if (body.contentLength() == 0) return null;
          return delegate.convert(body);
        }
      };
    }
  }

}
