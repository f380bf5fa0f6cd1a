/*
 * Shows a web page for buying, whose address comes from a basic-info request, plus a button that
 * opens a purchase dialog built from that same info. setupViews runs from onActivityCreated once
 * the views are injected; it wires the buttons and the WebView and starts loadBasicInfo. A
 * successful response is stored in basicInfo. When the response carries an address and the network
 * is up, the address is saved in url and loaded; otherwise the network-error panel is shown, and
 * its Refresh button reloads url or repeats the request.
 */
package com.oblefen.meng.activity.share;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.ZgxEmBasicInfo;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.util.AppUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.views.dialog.ZgxShoppingMallDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyCenterBuyFragment extends Fragment {
    @InjectView(R.id.btn_become_master)
    Button btnBecomeMaster;
    @InjectView(R.id.web_view)
    WebView webView;
    @InjectView(R.id.rel_net_error)
    RelativeLayout relNetError;
    @InjectView(R.id.btn_refresh)
    Button btnRefresh;
    private String url;
    /**
     * Stays null until a request succeeds, and the buy button checks it before opening the dialog.
     */
    ZgxEmBasicInfo basicInfo;
    /**
     * The cast throws if the fragment is attached to any other activity.
     */
    MyCenterActivity activity;
    View rootView;

    void setupViews() {
        btnBecomeMaster.setOnClickListener(view -> {
            // Missing info and an empty bicycle list both give the same not-on-sale message
            // instead of the dialog.
            if (basicInfo == null || basicInfo.getBicycle() == null || basicInfo.getBicycle().size() <= 0) {
                MessagePop.showDelayed(getActivity(), "暂未开售，敬请期待");
                return;
            }
            new ZgxShoppingMallDialog(getActivity()).build().setInfo(basicInfo).show();
        });
        btnRefresh.setOnClickListener(view -> {
            // url is only set after a successful load with network, so before that Refresh
            // requests the info again.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            } else {
                loadBasicInfo();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also fires for pages that failed, so the panel is hidden on each
                // finished page and shown again if the network is down at that moment.
                relNetError.setVisibility(View.GONE);
                if (!AppUtil.isNetworkAvailable(getActivity())) {
                    relNetError.setVisibility(View.VISIBLE);
                }
            }

            // Any failed resource, not only the main page, shows the panel. This overload is only
            // called on API 23 and later.
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                relNetError.setVisibility(View.VISIBLE);
            }

            // Returning true stops the WebView's own navigation. http and https links load in this
            // same view, and any other scheme is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        loadBasicInfo();
    }

    /**
     * onCreateView has injected the views before this callback runs.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MyCenterActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_store, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the view fields, which lets onSuccess detect a response that arrives after the
        // view is gone.
        ButterKnife.reset(this);
    }

    void loadBasicInfo() {
        // The request runs on an io thread, and its result is handled on the main thread, where
        // the views may be touched.
        HttpClient.builder(getActivity())
                .getEmBasicInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ZgxEmBasicInfo>(getActivity()) {
                    @Override
                    protected void onSuccess(ZgxEmBasicInfo basic) {
                        if (webView == null) {
                            return;
                        }
                        // Saved even when there is no address, so the buy button can still open
                        // the dialog.
                        basicInfo = basic;
                        if (!TextUtils.isEmpty(basic.getUrl())) {
                            if (!AppUtil.isNetworkAvailable(getActivity())) {
                                relNetError.setVisibility(View.VISIBLE);
                                // url stays unset here, so Refresh asks for the info again rather
                                // than loading a page.
                                return;
                            }
                            url = basic.getUrl();
                            webView.loadUrl(url);
                        } else {
                            relNetError.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        // super.onFailed runs for every code, and only code -1 skips the message.
                        if (code == -1) {
                            return;
                        }
                        MessagePop.showDelayed(getActivity(), error.getMessage());
                    }
                });
    }
}
