/*
 * Shows the vehicle purchase screen. It fetches basic info from the server, downloads the first
 * bicycle image on a worker thread to learn its size, and then displays the image scaled to the
 * screen width. Control runs from loadBasicInfo to the observer's success handler, then to a
 * background thread, then to messageHandler on the main thread. A loading dialog is shown at the
 * start and dismissed either in the handler or in onFailed. basicInfo is shared by the worker, the
 * handler and the buy button, which opens the purchase dialog only for certified users.
 */
package com.oblefen.meng.activity.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.bean.ZgxEmBasicInfo;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.model.UserModel;
import com.oblefen.meng.util.FileUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.views.dialog.ZgxShoppingMallDialog;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class StoreActivity extends BaseActivity {

    /**
     * Created in initDialog before loadBasicInfo shows it; messageHandler dismisses it for any
     * message, and onFailed dismisses it on error.
     */
    Dialog loadingDialog;
    /**
     * Null until the fetch succeeds; it is assigned before the worker thread starts, so the
     * worker, messageHandler and the buy button all read the same object.
     */
    ZgxEmBasicInfo basicInfo;

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.btn_become_master)
    Button btnBecomeMaster;
    @InjectView(R.id.iv_intro_bg)
    ImageView imageView;
    /**
     * The handler is created while the activity is constructed on the main thread, so it binds to
     * the main looper and handleMessage runs there, where it can update views with sizes sent from
     * the worker.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // A message with what 1 carries the image's width and height; what 0 means no URL was
            // present, so only the dialog is dismissed.
            if (message.what == 1) {
                Bundle data = message.getData();
                int w = data.getInt("w");
                int h = data.getInt("h");

                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();

                // scale the image to the screen width, keeping its aspect ratio
                int targetH = h * display.getWidth() / w;

                // Picasso loads the URL again and resizes the image to the screen width and the
                // computed height. For example, a 750×500 image on a 1080-pixel-wide screen gives
                // 500 * 1080 / 750 = 720. Multiplying before dividing keeps integer division from
                // dropping precision early.
                Picasso
                        .with(StoreActivity.this)
                        .load(basicInfo.getBicycle().get(0).getUrl())
                        .resize(display.getWidth(), targetH)
                        .into(imageView);
            }
            loadingDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        ButterKnife.inject(this);
        // activity_store hides these for the owner centre's shop tab, which shares it.
        toolbar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);

        tvToolbarTitle.setText("萌享专车");
        toolbar.setNavigationIcon(R.drawable.fanhui);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        btnBecomeMaster.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Users who are not certified get a prompt instead of the dialog; certified users
                // get ZgxShoppingMallDialog filled with whatever loadBasicInfo last stored in
                // basicInfo.
                if (!UserModel.isCertified(StoreActivity.this)) {
                    MessagePop.showDelayed(StoreActivity.this, "认证成功才能购车");
                } else {
                    new ZgxShoppingMallDialog(StoreActivity.this).build().setInfo(basicInfo).show();
                }
            }
        });

        initDialog();
        loadBasicInfo();
    }

    void initDialog() {
        loadingDialog = MessagePop.createLoadingDialog(this);
    }

    void loadBasicInfo() {
        // Shown before the request so it covers both the network call and the image measurement;
        // on success messageHandler dismisses it, and on error onFailed does.
        loadingDialog.show();

        HttpClient.builder(this)
                .getEmBasicInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<ZgxEmBasicInfo>(StoreActivity.this) {

                    protected void onSuccess(ZgxEmBasicInfo info) {
                        handleBasicInfo(info);
                    }

                    protected void handleBasicInfo(ZgxEmBasicInfo info) {
                        // This must be assigned before the thread starts, because the thread and
                        // later the handler read basicInfo rather than the info argument.
                        basicInfo = info;
                        // measure the image off the main thread, then hand its size to the handler
                        new Thread(new Runnable() {

                            public void run() {
                                String imageUrl = basicInfo.getBicycle().get(0).getUrl();
                                if (imageUrl != null) {
                                    Bitmap bitmap = FileUtil.getBitmapFromUrl(imageUrl);
                                    int w = bitmap.getWidth();
                                    int h = bitmap.getHeight();

                                    // The size travels in a Bundle under the keys w and h, which
                                    // handleMessage reads back when what is 1.
                                    Message message = new Message();
                                    message.what = 1;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("w", w);
                                    bundle.putInt("h", h);
                                    message.setData(bundle);
                                    messageHandler.sendMessage(message);
                                } else {
                                    // A missing URL still sends a message so that the handler,
                                    // running on the main thread, dismisses the loading dialog.
                                    messageHandler.sendEmptyMessage(0);
                                }
                            }
                        }).start();
                    }

                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        loadingDialog.dismiss();
                        // Code -1 only dismisses the dialog with no toast; any other code also
                        // shows the error's message.
                        if (code != -1) {
                            MessagePop.showDelayed(StoreActivity.this, error.getMessage());
                        }
                    }
                });
    }
}
