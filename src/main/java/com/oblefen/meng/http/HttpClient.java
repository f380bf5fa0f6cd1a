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

/**
 * Builds one shared HttpService, and every request passes through REWRITE_REQUEST_INTERCEPTOR.
 */
public class HttpClient {

  private static final int SET_TIME = 10;
  private static HttpService service;
  /**
   * Replaced on every builder call, so the interceptor reads the context passed most recently.
   */
  private static Context mContext;
  private static Interceptor REWRITE_REQUEST_INTERCEPTOR = new Interceptor() {
        @Override public Response intercept(Chain chain) throws IOException {
            // Credentials and client are rebuilt for every request.
            HawkCredentials creds = new HawkCredentials.Builder()
                    .b(SecretKeyUtil.b().a("hawkKeyId"))
                    .a(SecretKeyUtil.b().a("hawkKey"))
                    .a(HawkCredentials.Algorithm.SHA256)
                    .a();
            Request originalRequest = chain.request();
            HawkClient client = new HawkClient.Builder()
                    .a(creds)
                    .a();
            // Computed from the incoming request, before any rebuild below changes the URL.
            String authrizationValue = client.a(chain.request().h().u(),
                    chain.request().e(), null, null, null, null);
            //提取“url” 获取其中的值，重新构建URL加入url请求头  。
            Request.Builder requestBuilder = originalRequest.f();
            String url = null;
            //检查“url”是否存在。  
            List<String> urls = originalRequest.b("url");
            // Only the first "url" value is read, and only "pay" leads to a rebuilt URL. Any other
            // value leaves the URL as it was.
            if (urls != null && urls.size() > 0) {
                //删除原有  
                requestBuilder.a("url");
                url = urls.get(0);
                if ("pay".equals(url)) {
                  HttpUrl baseURL = HttpUrl.g("https://pay.service.example/");
                  //重建  
                    HttpUrl newURL = originalRequest.h().j()
                            .p(baseURL.s())
                            .k(baseURL.h())
                            .a(baseURL.n())
                            .a();
                    requestBuilder.a(newURL);
                }
            }
            // Logs the URL as received, not the rebuilt one.
            System_out_println.a(originalRequest.h().toString() + "");
            // 添加新的Token
      if (PreferencesUtil.n(mContext) && PreferencesUtil.i(mContext) != null) {
        try{
          requestBuilder.a("User-Token", PreferencesUtil.i(mContext).getUser_token());
        } catch (NullPointerException e) {
          throw new NullPointerException();
        }
      }
            // These headers are added to every request, whether or not User-Token was set.
            return chain.a(requestBuilder
                    .a("Device", "android")
                    .a("Device-Model", Build.MODEL)
                    .a("System-Version", Build.VERSION.RELEASE)
                    .a("Rom-Version", Build.VERSION.RELEASE)
                    .a("Version", VersionUtil.b(mContext))
                    .a("Authorization", authrizationValue)
                    .a());
        }
    };

  public static HttpService builder(Context context) {
    mContext = context;
    // Built only once. Later calls just update mContext, so the base URL, timeouts and interceptor
    // from the first build stay in use.
    if (service == null) {
      OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
      okHttpClientBuilder.a(REWRITE_REQUEST_INTERCEPTOR);
      // All three calls use SET_TIME, 10 seconds.
      okHttpClientBuilder.a(SET_TIME, TimeUnit.SECONDS);
      okHttpClientBuilder.d(SET_TIME, TimeUnit.SECONDS);
      okHttpClientBuilder.c(SET_TIME, TimeUnit.SECONDS);
      OkHttpClient client = okHttpClientBuilder.a();

      Retrofit retrofit = new Retrofit.Builder()
              .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
              .addConverterFactory(GsonConverterFactory.create())
              .client(client)
              .baseUrl("https://app.service.example/")
              .build();
      service = retrofit.create(HttpService.class);
    }
    return service;
  }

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
