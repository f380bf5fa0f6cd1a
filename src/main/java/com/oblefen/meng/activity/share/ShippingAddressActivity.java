/*
 * A form for creating or editing a shipping address: name, phone, detail text and a
 * province/city/area picked from a dialog. On create it binds the views, prefills the form when
 * launched with type 1, attaches text watchers and fetches region metadata. The region list JSON
 * is cached on disk under regionDir in a file named by its download time, re-downloaded when the
 * server reports a newer update time, and parsed into regions, which the picker dialog receives.
 * Saving posts the form to the server and returns the saved address as the activity result.
 */
package com.oblefen.meng.activity.share;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.bean.ZgxEmBasicInfo;
import com.oblefen.meng.bean.ZgxRegion;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.util.FileUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.views.dialog.ZgxAddressDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ShippingAddressActivity extends BaseActivity implements ZgxAddressDialog.OnClickListener{

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.tv_address)
    TextView tvAddress;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.et_phone)
    EditText etPhone;
    @InjectView(R.id.et_detail_address)
    EditText etDetailAddress;
    @InjectView(R.id.btn_save)
    Button btnSave;

    /**
     * 0 for a new address, 1 for editing one passed as the "address" extra; read in initView.
     */
    private int type = 0;
    /**
     * province, city and area come either from the passed-in address or from the dialog callback,
     * and requestServer sends them as params.
     */
    String addressId, province, city, area;
    Dialog loadingDialog;

    /**
     * Relative to FileUtil.ROOT_PATH; holds the cached region file, whose name is the millisecond
     * time it was downloaded.
     */
    private final static String regionDir = "mxm/region/";
    /**
     * Stays null until loadRegionsFromFile parses the cache, and is handed to the dialog as it
     * stands.
     */
    private JSONArray regions;

    @OnClick({R.id.btn_save, R.id.rel_select_address})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                requestServer();
                break;
            case R.id.rel_select_address:
                // Passing this as listener makes the dialog report the chosen region through
                // onClick(String, String, String).
                new ZgxAddressDialog(this).build().setRegions(regions).setListener(this).show();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address);
        StatusBarCompat.setStatusBarColor(this,this.getResources().getColor(R.color.toolbarColor),true);
        // Must follow setContentView, because inject looks the views up in the content view just
        // set.
        ButterKnife.inject(this);

        tvToolbarTitle.setText("编辑收货地址");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // initView writes to the injected fields, so it must run after inject. Watchers are
        // attached afterwards, so prefilled text does not call updateSaveButton, and initView
        // enables the button itself.
        initView();
        bindTextWatchers();
        fetchRegionList();
    }


    /**
     * Asks the server for region metadata and decides whether the cached region file is still
     * current.
     */
    void fetchRegionList() {
        HttpClient.builder(this)
                .getRegionList()
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<ZgxRegion>(this) {
                    @Override
                    protected void onSuccess(ZgxRegion bean) {
                        if (FileUtil.hasFile(regionDir)) {
                            // The cached region file is named after the time it was downloaded
                            String fileName = FileUtil.getFileName(regionDir);
                            // Example: a cached file named "1000" with updated_at parsing to 2000
                            // gives t1 > t2, so the cache is deleted and fetched again. An equal
                            // or smaller t1 reuses the file. A non-numeric file name makes
                            // Long.parseLong throw NumberFormatException.
                            long t1 = DateUtil.parseTime(bean.getUpdated_at());
                            long t2 = Long.parseLong(fileName);
                            if( t1 > t2) {
                                FileUtil.deleteFiles(new File(FileUtil.ROOT_PATH + "/"+ regionDir));
                                downloadRegionFile(bean.getRegion());
                            } else {
                                loadRegionsFromFile();
                            }
                        } else {
                            downloadRegionFile(bean.getRegion());
                        }
                    }
                });
    }

    void downloadRegionFile(final String url) {
        // Runs on a new thread because Android forbids network I/O on the main thread.
        // loadRegionsFromFile then runs on this thread too.
        new Thread(new Runnable() {
            @Override
            public void run() {

                InputStream is = null;
                FileOutputStream fos = null;
                // The current millis becomes the file name that fetchRegionList later compares
                // against updated_at.
                String filename = regionDir + "/" + DateUtil.currentMillis();

                try {
                    URL link = new URL(url);
                    HttpURLConnection urlconn = (HttpURLConnection) link.openConnection();
                    urlconn.connect();
                    is = urlconn.getInputStream();
                    File localFile = FileUtil.createFile(filename);
                    fos = new FileOutputStream(localFile);
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    // read returns -1 at end of stream, which ends the loop. Each pass copies up
                    // to 1024 bytes.
                    while ((count = is.read(buffer)) >= 0) {
                        fos.write(buffer, 0, count);
                    }
                    is.close();
                    fos.close();
                    // Parsing happens only after both streams are closed, so the whole file has
                    // been written.
                    loadRegionsFromFile();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removing the whole directory on an I/O error stops a partial file from
                    // passing the hasFile check as a valid cache next time.
                    FileUtil.deleteFiles(new File(FileUtil.ROOT_PATH + "/"+ regionDir));
                } finally {
                    try {
                        if (fos != null){
                            fos.close();
                        }
                        is.close();
                        if (is != null){
                            is.close();
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the single cached file into one string and parses it as a JSON array into regions.
     * Line breaks are dropped, which leaves JSON unchanged. If parsing fails, regions keeps its
     * previous value.
     */
    void loadRegionsFromFile() {
        String filename = FileUtil.getFileName(regionDir);
        // regionDir already ends in "/", so the file name is appended directly.
        File file = new File(FileUtil.ROOT_PATH +"/"+ regionDir + filename);

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        String encoding = "UTF-8";
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        try {
            inputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputStream, encoding);
            br = new BufferedReader(inputStreamReader);
            String line;
            sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            inputStream.close();
            inputStreamReader.close();
            br.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // A read error leaves sb with whatever was read, which this parse may then reject.
            regions = new JSONArray(sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void initView() {
        loadingDialog = MessagePop.createLoadingDialog(this);
        // Without a "type" extra the default 0 applies and the form starts empty.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            // Type 1 expects a non-null "address" extra; the getters below dereference it.
            ZgxEmBasicInfo.MailingAddressBean bean = (ZgxEmBasicInfo.MailingAddressBean)getIntent().getSerializableExtra("address");
            addressId = bean.getAddress_id();
            province = bean.getProvince();
            city = bean.getCity();
            area = bean.getArea();
            tvAddress.setText(province + city + area);
            etName.setText(bean.getName());
            etPhone.setText(bean.getPhone());
            etDetailAddress.setText(bean.getAddress());

            // Prefilled data counts as complete, so the button is enabled here rather than by the
            // watchers, which are not attached yet.
            btnSave.setEnabled(true);
            btnSave.setBackgroundResource(R.drawable.selector_fifth_bgfirst_shape_radius_5);
        }
    }
    /**
     * The button only enables when the form is complete, so this sends the current form contents
     * as given.
     */
    void requestServer() {
        String name = etName.getText().toString();
        String phone = etPhone.getText().toString();
        String detailAddress = etDetailAddress.getText().toString();

        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("phone", phone);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("address", detailAddress);

        // Shown before the request and dismissed in both the success and failure callbacks.
        loadingDialog.show();
        HttpClient.builder(this)
                .updateAddress(params)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<ZgxEmBasicInfo.MailingAddressBean>(this) {
                    @Override
                    protected void onSuccess(ZgxEmBasicInfo.MailingAddressBean mailingAddressBean) {
                        loadingDialog.dismiss();
                        MessagePop.showDelayed(ShippingAddressActivity.this, getString(R.string.zgx_bccg));

                        // The caller receives RESULT_OK with the server's saved address under
                        // "address", then this screen closes.
                        Intent intent = new Intent();
                        intent.putExtra("address", mailingAddressBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        loadingDialog.dismiss();
                        // For code -1 nothing is shown here beyond what super.onFailed does.
                        if (code != -1) {
                            MessagePop.showDelayed(ShippingAddressActivity.this, error.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(String province, String city, String area) {
        this.province = province;
        this.city = city;
        this.area = area;
        tvAddress.setText(province + city + area);
        updateSaveButton();
    }

    void bindTextWatchers() {
        etName.addTextChangedListener(textWatcher);
        etPhone.addTextChangedListener(textWatcher);
        etDetailAddress.addTextChangedListener(textWatcher);
    }

    /**
     * One watcher is shared by all three EditTexts; only onTextChanged acts, re-checking the form
     * on every edit.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSaveButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Enables saving only when name, detail and region text are non-empty and phone is exactly 11
     * characters. For example, a 10-character phone keeps the button disabled even if every other
     * field is filled. Whitespace counts as non-empty, and tvAddress is empty until a region is
     * prefilled or picked.
     */
    void updateSaveButton() {
        String name = etName.getText().toString();
        String phone = etPhone.getText().toString();
        String detailAddress = etDetailAddress.getText().toString();
        String address = tvAddress.getText().toString();

        if (!name.equals("") && phone.length() == 11 && !detailAddress.equals("") && !address.equals("")) {
            btnSave.setEnabled(true);
            btnSave.setBackgroundResource(R.drawable.selector_fifth_bgfirst_shape_radius_5);
        } else {
            btnSave.setEnabled(false);
            btnSave.setBackgroundResource(R.drawable.shape_corner_radius_5_color_disabled);
        }
    }
}
