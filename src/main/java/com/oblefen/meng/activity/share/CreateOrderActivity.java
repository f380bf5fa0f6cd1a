/*
 * Order-confirmation screen that shows one chosen bicycle, the quantity, a shipping address, the
 * fees and an invite code, then sends the order details on to `PayActivity`. `onCreate` reads the
 * basic info and two indices from the launching intent, then `initView` fills the views. Fees live
 * only as view text in the form `+￥n` or `-￥n`, and `updateTotalFee` parses that text back to
 * compute the `￥n` total. The submit extras later strip the `￥` again from that total. A layout
 * listener that detects the soft keyboard swaps the invite field between the raw code and a
 * summary text. The shared flags `protocolAgreed` and `keyboardVisible` together decide whether
 * the submit button is enabled. The address comes from the info's first mailing address or from
 * `ShippingAddressActivity` results, and invoice details come from the receipt dialog callback.
 */
package com.oblefen.meng.activity.share;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.activity.ShowWebActivity;
import com.oblefen.meng.bean.ZgxEmBasicInfo;
import com.oblefen.meng.util.DensityUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.views.dialog.ZgxReceiptDialog;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.List;

/**
 * Also acts as the receipt dialog's listener, through `onClick(int, String, String)`.
 */
public class CreateOrderActivity extends BaseActivity implements ZgxReceiptDialog.OnClickListener {
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.iv_em_icon)
    ImageView ivEmIcon;
    @InjectView(R.id.tv_price)
    TextView tvPrice;
    @InjectView(R.id.tv_num)
    TextView tvNum;
    @InjectView(R.id.tv_description)
    TextView tvDescription;
    @InjectView(R.id.rel_edit_address)
    RelativeLayout relEditAddress;
    @InjectView(R.id.rel_edit_address2)
    RelativeLayout relEditAddress2;
    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.tv_phone)
    TextView tvPhone;
    @InjectView(R.id.tv_address)
    TextView tvAddress;
    @InjectView(R.id.tv_freight)
    TextView tvFreight;
    @InjectView(R.id.tv_googs_fee)
    TextView tvGoodsFee;
    @InjectView(R.id.tv_invite_fee)
    TextView tvInviteFee;
    @InjectView(R.id.tv_have_written)
    TextView tvHaveWritten;
    @InjectView(R.id.et_invite_code)
    EditText etInviteCode;
    @InjectView(R.id.tv_total_fee)
    TextView tvTotalFee;
    @InjectView(R.id.radio_button)
    ImageView radioButton;
    @InjectView(R.id.btn_submit_order)
    Button btnSubmitOrder;
    @InjectView(R.id.tv_receipt)
    TextView tvReceipt;
    @InjectView(R.id.tv_mode)
    TextView tvMode;
    /**
     * Built on the first receipt click and reused for later clicks.
     */
    private ZgxReceiptDialog receiptDialog;
    private ZgxEmBasicInfo basicInfo;
    /**
     * Stays null until an address is known, and while it is null the submit click stops early. A
     * local variable in `initView` has the same name.
     */
    ZgxEmBasicInfo.MailingAddressBean mailingAddress;
    //单车的索引
    private int bicycleIndex;
    /**
     * Index into `basicInfo.getType()`, taken from the `mode` intent extra.
     */
    private int typeIndex;
    /**
     * Defaults to 1. The receipt label treats type 1 with an empty title as no invoice chosen.
     */
    private int invoiceType = 1;
    //发票抬头
    private String invoiceTitle;
    //纳税人识别号
    private String taxpayerNumber;
    //邀请码
    private String inviteCode;
    /**
     * Submit may be enabled only while this is true and the keyboard is hidden.
     */
    private boolean protocolAgreed = false;
    /**
     * Remembers the last layout state, so the invite code is restored into the field only when the
     * keyboard goes from hidden to shown.
     */
    private boolean keyboardVisible = false;

    /**
     * Requires `basicInfo` to be non-null and both indices to be valid positions in its bicycle
     * and type lists.
     */
    void initView() {

        List<ZgxEmBasicInfo.MailingAddressBean> mailingAddress = basicInfo.getMailing_address();
        if (mailingAddress != null && mailingAddress.size() > 0) {
            relEditAddress.setVisibility(View.GONE);
            relEditAddress2.setVisibility(View.VISIBLE);

            // Only the first stored address is shown and used.
            ZgxEmBasicInfo.MailingAddressBean mailingAddressBean = mailingAddress.get(0);
            tvName.setText(mailingAddressBean.getName());
            tvPhone.setText(mailingAddressBean.getPhone());
            tvAddress.setText(mailingAddressBean.getDetail_address());
            // Freight is per-unit freight times `buy_num`; for example, freight 10 and 2 units
            // shows `+￥20`. The two-character `+￥` prefix is what `updateTotalFee` strips.
            BigDecimal freight = new BigDecimal(mailingAddressBean.getFreight());
            BigDecimal buyNum = new BigDecimal(basicInfo.getBuy_num());
            tvFreight.setText("+￥" + freight.multiply(buyNum));
            this.mailingAddress = basicInfo.getMailing_address().get(0);
        }

        ZgxEmBasicInfo.BicycleBean bicycleBean = basicInfo.getBicycle().get(bicycleIndex);
        // Converts 80dp to pixels so the thumbnail is loaded at its displayed size. The same
        // drawable serves as both placeholder and error image.
        int iconSize = DensityUtil.dip2px(this, 80);
        Picasso.with(this)
                .load(bicycleBean.getThumb())
                .resize(iconSize, iconSize)
                .placeholder(R.drawable.mrtp)
                .error(R.drawable.mrtp)
                .into(ivEmIcon);
        tvPrice.setText("￥" + bicycleBean.getPrice());
        tvDescription.setText(bicycleBean.getDescribe() + "");
        tvNum.setText("x" + basicInfo.getBuy_num());
        tvMode.setText(basicInfo.getType().get(typeIndex).getInfo());
        BigDecimal price = new BigDecimal(bicycleBean.getPrice());
        BigDecimal buyNum = new BigDecimal(basicInfo.getBuy_num());
        // Goods fee is unit price times quantity; for example, price 99 and 2 units shows `+￥198`.
        tvGoodsFee.setText("+￥" + price.multiply(buyNum));


        // Runs on every layout pass of the window. It treats the keyboard as open when the root
        // view is much taller than the bottom of the visible frame.
        etInviteCode.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                etInviteCode.getWindowVisibleDisplayFrame(r);
                int screenHeight = etInviteCode.getRootView().getHeight();
                // For example, a root height of 1920 and a visible bottom of 1100 give 820, which
                // is over 200, so the keyboard counts as shown.
                int heightDifference = screenHeight - r.bottom;
                //软键盘弹出
                if (heightDifference > 200) {
                    // Only on the hidden-to-shown transition, the field's summary text is replaced
                    // by the raw code with the cursor at the end, so the user edits the code
                    // itself.
                    if (!keyboardVisible) {
                        etInviteCode.setText(inviteCode != null ? inviteCode : "");
                        etInviteCode.setSelection(etInviteCode.getText().length());
                    }
                    keyboardVisible = true;
                    // Submit stays disabled the whole time the keyboard is up.
                    if (btnSubmitOrder.isEnabled()) {
                        btnSubmitOrder.setEnabled(false);
                        btnSubmitOrder.setBackgroundResource(R.color.bg_get_code);
                    }
                } else {
                    keyboardVisible = false;

                    // `s` is the summary built from two string resources around the bicycle's
                    // invite price. It is shown in the field in place of the code once the
                    // keyboard hides.
                    String s = getString(R.string.zgx_lj) + basicInfo.getBicycle().get(bicycleIndex).getInvite_price() + getString(R.string.zgx_yuan);
                    // If the field still shows the summary, the user did not edit it and the
                    // earlier code is kept. Otherwise, the field's text becomes the new code,
                    // which may be empty.
                    if (!etInviteCode.getText().toString().equals(s)) {
                        inviteCode = etInviteCode.getText().toString();
                    }
                    // With a code present, the discount is invite price times quantity; for
                    // example, 50 and 2 units shows `-￥100`.
                    if (!inviteCode.equals("")) {
                        //填写过了
                        etInviteCode.setText(s);
                        tvHaveWritten.setVisibility(View.VISIBLE);
                        BigDecimal price = new BigDecimal(basicInfo.getBicycle().get(bicycleIndex).getInvite_price());
                        BigDecimal buyNum = new BigDecimal(basicInfo.getBuy_num());
                        tvInviteFee.setText("-￥" + price.multiply(buyNum));
                    } else {
                        //没填
                        tvInviteFee.setText("-￥" + 0);
                        tvHaveWritten.setVisibility(View.GONE);
                    }
                    if (etInviteCode.getText().length() > 1) {
                        etInviteCode.setSelection(etInviteCode.getText().length());
                    }

                    // Re-enables submit only if the protocol box is checked as well.
                    if (!btnSubmitOrder.isEnabled() && protocolAgreed) {
                        btnSubmitOrder.setEnabled(true);
                        btnSubmitOrder.setBackgroundResource(R.drawable.selector_color_fifth_bgfirst);
                    }
                    // The total is recomputed on every layout pass where the keyboard is hidden.
                    updateTotalFee();
                }
            }
        });

        // Toggles agreement. Unchecking always disables submit, while checking enables it only
        // when the keyboard is hidden.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (protocolAgreed) {
                    radioButton.setBackgroundResource(R.drawable.gou_kong);
                    protocolAgreed = false;
                    btnSubmitOrder.setEnabled(false);
                    btnSubmitOrder.setBackgroundResource(R.color.bg_get_code);
                } else {
                    radioButton.setBackgroundResource(R.drawable.gou_man);
                    protocolAgreed = true;
                    if (!keyboardVisible) {
                        btnSubmitOrder.setEnabled(true);
                        btnSubmitOrder.setBackgroundResource(R.drawable.selector_color_fifth_bgfirst);
                    }
                }
            }
        });

        // Computes the first total from the fee texts set above.
        updateTotalFee();

    }

    /**
     * Both address launches use request code 0, and the returned `address` extra replaces the
     * current address.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0) {
            if (data != null) {
                mailingAddress = (ZgxEmBasicInfo.MailingAddressBean) data.getSerializableExtra("address");
                relEditAddress.setVisibility(View.GONE);
                relEditAddress2.setVisibility(View.VISIBLE);

                tvName.setText(mailingAddress.getName());
                tvPhone.setText(mailingAddress.getPhone());
                BigDecimal freight = new BigDecimal(mailingAddress.getFreight());
                // Freight is recomputed for the new address, and the total is refreshed right
                // after.
                tvFreight.setText("+￥" + freight.multiply(new BigDecimal(basicInfo.getBuy_num())));
                updateTotalFee();
                // Here the address text joins province, city, area and address, whereas `initView`
                // uses the detail address.
                tvAddress.setText(mailingAddress.getProvince() + mailingAddress.getCity() + mailingAddress.getArea() + mailingAddress.getAddress());
            }
        }
    }

    @OnClick({
            R.id.rel_edit_address,
            R.id.rel_edit_address2,
            R.id.rel_receipt,
            R.id.btn_submit_order,
            R.id.tv_protocol
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rel_edit_address:
                // The empty-address row passes type 0 with no address. The filled row below passes
                // type 1 along with the current address.
                startActivityForResult(new Intent().putExtra("type", 0).setClass(this, ShippingAddressActivity.class), 0);
                break;
            case R.id.rel_edit_address2:
                startActivityForResult(new Intent().putExtra("type", 1).putExtra("address", mailingAddress).setClass(this, ShippingAddressActivity.class), 0);
                break;
            case R.id.rel_receipt:
                if (receiptDialog == null) {
                    receiptDialog = new ZgxReceiptDialog(this).build().setListener(this);
                }
                receiptDialog.show();
                break;
            case R.id.tv_protocol:
                startActivity(new Intent().putExtra("flag", 7).setClass(this, ShowWebActivity.class));
                break;
            case R.id.btn_submit_order:
                // Submitting needs an address, so with none it shows a message and stops.
                if (mailingAddress == null) {
                    MessagePop.showDelayed(this, "请填写收货地址");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("bicycle_goods_id", basicInfo.getBicycle().get(bicycleIndex).getBicycle_goods_id());
                intent.putExtra("amount", String.valueOf(basicInfo.getBuy_num()));
                intent.putExtra("invite_code", inviteCode);
                intent.putExtra("invoice_type", invoiceType);
                intent.putExtra("invoice_title", invoiceTitle);
                intent.putExtra("taxpayer_number", taxpayerNumber);
                intent.putExtra("name", mailingAddress.getName());
                intent.putExtra("phone", mailingAddress.getPhone());
                intent.putExtra("province", mailingAddress.getProvince());
                intent.putExtra("city", mailingAddress.getCity());
                intent.putExtra("area", mailingAddress.getArea());
                intent.putExtra("address", mailingAddress.getAddress());
                // `pay_money` is the total text without its leading `￥`; for example, `￥118`
                // becomes `118`.
                intent.putExtra("pay_money", tvTotalFee.getText().toString().substring(1));
                intent.putExtra("type_id", basicInfo.getType().get(typeIndex).getType_id());
                intent.setClass(this, PayActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here: set the layout, inject the views, read the extras, then call `initView`,
     * which uses all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        ButterKnife.inject(this);
        tvToolbarTitle.setText(getString(R.string.zgx_txdd));
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // In this activity's own intent, the `type` extra is the bicycle index and `mode` is the
        // type index, each defaulting to 0.
        basicInfo = (ZgxEmBasicInfo) getIntent().getSerializableExtra("emBasicInfo");
        //单车的索引
        bicycleIndex = getIntent().getIntExtra("type", 0);
        typeIndex = getIntent().getIntExtra("mode", 0);
        initView();
    }

    /**
     * Total is goods plus freight minus invite fee; for example, 198 + 20 − 100 gives `￥118`. Each
     * of the three texts must be a two-character prefix followed by a decimal number, or the
     * `BigDecimal` parse throws.
     */
    void updateTotalFee() {
        BigDecimal goodsFee = new BigDecimal(tvGoodsFee.getText().toString().substring(2));
        BigDecimal freight = new BigDecimal(tvFreight.getText().toString().substring(2));
        BigDecimal inviteFee = new BigDecimal(tvInviteFee.getText().toString().substring(2));
        BigDecimal result = goodsFee.add(freight).subtract(inviteFee);
        tvTotalFee.setText("￥" + result);
    }

    /**
     * Stores the dialog's invoice choice for the submit extras. The label goes back to its
     * no-invoice text only for type 1 with an empty title, so the title must not be null when the
     * type is 1.
     */
    @Override
    public void onClick(int type, String title, String taxpayer) {
        this.invoiceType = type;
        this.invoiceTitle = title;
        this.taxpayerNumber = taxpayer;
        tvReceipt.setText("编辑发票");
        if (invoiceType == 1 && invoiceTitle.equals("")) {
            tvReceipt.setText("我要开发票");
        }
    }
}
