/*
 * Shows the user's profile header and routes menu taps to other screens. The header holds a round
 * portrait, a bicycle count and a membership badge over a blurred background. setupView runs once
 * the activity exists and sizes the header to 8/15 of the screen width. Every resume then calls
 * loadMyInfo, which fills the views and saves the withdraw accounts and wallet balance to
 * preferences. On the first success it builds the blurred background on a worker thread and hands
 * it to the main thread through a Handler. onClick reads the stored bicycles, plus the isOwner and
 * member fields set by loadMyInfo, to choose a screen.
 */
package com.oblefen.meng.activity.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.ZgxBicycle;
import com.oblefen.meng.bean.ZgxMyInfo;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.BitmapUtil;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.ScreenUtil;
import com.oblefen.meng.views.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyCenterFragment extends Fragment {

    @InjectView(R.id.iv_head)
    ImageView ivHead;
    @InjectView(R.id.iv_vip)
    ImageView ivVip;
    @InjectView(R.id.tv_num)
    TextView tvNum;
    @InjectView(R.id.rel_bg)
    RelativeLayout relBg;

    MyCenterActivity activity;
    View rootView;
    /**
     * Set by the last successful load. It stays 0 until then, so the shopping mall row shows the
     * no-bicycle message before any load succeeds.
     */
    int isOwner;
    /**
     * May be null; it is passed as an extra to the sub-account screen.
     */
    ZgxMyInfo.MemberBean member;

    Dialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to a MyCenterActivity host; any other host throws
        // ClassCastException here.
        activity = (MyCenterActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated comes after onCreateView, so relBg is already injected here.
        setupView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_center, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMyInfo();
    }

    void setupView() {
        dialog = MessagePop.createLoadingDialog(activity);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relBg.getLayoutParams();
        // Integer math: a 1080 px wide screen gives 1080*8/15 = 576 px. The cast requires relBg's
        // parent to be a LinearLayout.
        layoutParams.height = ScreenUtil.getScreenWidth(getActivity()) * 8 / 15;
        relBg.setLayoutParams(layoutParams);
    }

    void showNoBicycleMessage() {
        MessagePop.showDelayed(getActivity(), "您当前没有萌骑骑，请先去购买");
    }

    /**
     * Cached after the first successful build, so later resumes skip the download and the blur.
     */
    Bitmap blurredBackground;
    // Applies the blurred background on the main thread once it is ready
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The relBg check skips the update when the views were destroyed before the bitmap was
            // ready.
            if (msg.what == 1 && relBg != null) {
                relBg.setBackground(new BitmapDrawable(getResources(), blurredBackground));
            }
        }
    };

    void loadMyInfo() {
        HttpClient.builder(activity)
                .myInfo()
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<ZgxMyInfo>(activity) {
                    @Override
                    protected void onSuccess(ZgxMyInfo zgxMyInfo) {
                        // The response can arrive after onDestroyView; a null ivHead means the
                        // views are gone.
                        if (ivHead == null) {
                            return;
                        }
                        String url = zgxMyInfo.getPortrait();
                        Picasso.with(activity).load(url).transform(new CircleTransform()).into(ivHead);
                        tvNum.setText(String.valueOf(zgxMyInfo.getBicycle_number()));
                        PreferencesUtil.saveWithdrawAccount(activity, zgxMyInfo.getAccounts());
                        // Float.parseFloat throws if getWallet returns null or text that is not a
                        // number.
                        PreferencesUtil.setWalletBalance(activity, Float.parseFloat(zgxMyInfo.getWallet()));

                        isOwner = zgxMyInfo.getIs_owner();
                        // Only a load that finds no cached background starts a background build.
                        if (blurredBackground == null) {
                            new Thread(() -> {
                                BitmapUtil.loadBitmap(url, bitmap -> {
                                    if (bitmap == null) {
                                        // When the loader hands back null, the bundled default
                                        // portrait is used instead.
                                        bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.touxiang);
                                    }
                                    // Cropped with the same 15 and 8 that set the header's 8/15
                                    // height.
                                    Bitmap mBitmap = BitmapUtil.cropBitmap(bitmap, 15, 8, true);
                                    blurredBackground = blurBitmap(mBitmap);

                                    // The bitmap is stored before the message is sent, so
                                    // handleMessage reads the finished result.
                                    handler.sendEmptyMessage(1);
                                });
                            }).start();
                        }

                        member = zgxMyInfo.getMember();
                        if (member != null) {
                            // A member whose end time is still in the future gets huiyuan2 and an
                            // expired one gets huiyuan1; with no member the badge is hidden.
                            if (DateUtil.parseTime(member.getEnd_time()) > DateUtil.currentMillis()) {
                                ivVip.setBackgroundResource(R.drawable.huiyuan2);
                            } else {
                                ivVip.setBackgroundResource(R.drawable.huiyuan1);
                            }
                            ivVip.setVisibility(View.VISIBLE);
                        } else {
                            ivVip.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        if (relBg == null) {
                            return;
                        }

                        // On failure the default background is built synchronously from the
                        // bundled portrait, using the same crop and blur as the success path.
                        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.touxiang);
                        mBitmap = BitmapUtil.cropBitmap(mBitmap, 15, 8, true);
                        mBitmap = blurBitmap(mBitmap);
                        relBg.setBackground(new BitmapDrawable(getResources(), mBitmap));

                        // Code -1 gets no popup; every other failure shows the error's message.
                        if (code != -1) {
                            MessagePop.showDelayed(activity, error.getMessage());
                        }
                    }
                });
    }

    /**
     * Uses RenderScript's intrinsic Gaussian blur; 20 lies inside the intrinsic's allowed radius
     * range of up to 25.
     */
    Bitmap blurBitmap(Bitmap mBitmap) {
        final float BLUR_RADIUS = 20f;

        mBitmap = Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth(), mBitmap.getHeight(), false);
        Bitmap outputBitmap = Bitmap.createBitmap(mBitmap);
        RenderScript renderScript = RenderScript.create(activity);

        Allocation input = Allocation.createFromBitmap(renderScript, mBitmap);
        Allocation output = Allocation.createFromBitmap(renderScript, outputBitmap);
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        script.setRadius(BLUR_RADIUS);
        script.setInput(input);
        // forEach blurs input into the output allocation, and copyTo then writes those pixels into
        // outputBitmap, which is returned.
        script.forEach(output);

        output.copyTo(outputBitmap);
        return outputBitmap;
    }

    @OnClick({R.id.rel_shopping_mall, R.id.rel_sub_account_manage, R.id.rel_invite, R.id.rel_my_order})
    public void onClick(View view) {
        // A null or empty list means no bicycles are stored.
        List<ZgxBicycle> bicycles = PreferencesUtil.getZgxMyCars(getActivity());

        // Without bicycles only the mall and sub-account rows are blocked, while invite and
        // my-order still open. This early return also keeps the loop below from iterating a null
        // list.
        if (bicycles == null || bicycles.size() == 0) {
            switch (view.getId()) {
                case R.id.rel_shopping_mall:
                case R.id.rel_sub_account_manage:
                    showNoBicycleMessage();
                    return;
            }
        }

        switch (view.getId()) {
            case R.id.rel_sub_account_manage:
                boolean hasAuthCar = false;
                for (ZgxBicycle bicycle : bicycles) {
                    // Needs a bicycle with type 1 and is_owner 1. For example, a list holding only
                    // a type-1 bicycle with is_owner 0 shows the no-authorized-bicycle message
                    // instead.
                    if (bicycle.getType() == 1 && bicycle.getIs_owner() == 1) {
                        hasAuthCar = true;
                        break;
                    }
                }
                if (hasAuthCar) {
                    startActivity(new Intent().putExtra("member", member).setClass(activity, SubAccountManageActivity.class));
                } else {
                    MessagePop.showDelayed(getActivity(), "您当前没有授权模式下的萌骑骑");
                }
                break;
            case R.id.rel_shopping_mall:
                // Checks the account-level owner flag from loadMyInfo, not the per-bicycle flag.
                if (isOwner == 1) {
                    startActivity(new Intent().setClass(activity, ChangeRentModeActivity.class));
                } else {
                    showNoBicycleMessage();
                }
                break;
            case R.id.rel_invite:
                startActivity(new Intent().setClass(activity, InviteActivity.class));
                break;
            case R.id.rel_my_order:
                startActivity(new Intent().setClass(activity, BuyEMRecordActivity.class));
                break;
        }
    }
}
