/*
 * Wraps an AlertDialog that shows the withdrawal details and, on confirm, posts them to the
 * server. Call builder, then setWithdrawInfo, then show: setWithdrawInfo writes into the dialog
 * that builder creates, and withdraw reads the fields it stores when the confirm button is tapped.
 */
package com.oblefen.meng.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.util.MessagePop;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Confirms a withdrawal to an Alipay account, sends it (api/my/setWithdraw) and, once the server
 * has taken it, hands the amount back to the calling screen as the result extra "money".
 */
public class ZgxWithDrawDialog {

    private Context context;
    private AlertDialog alertDialog;
    private String account;
    private String name;
    private String money;

    public ZgxWithDrawDialog(Context context) {
        this.context = context;
    }

    public ZgxWithDrawDialog builder() {
        alertDialog = new AlertDialog(context).builder()
                .setTitle("确认提现")
                .setCancelable(true)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", v -> withdraw());
        return this;
    }

    /**
     * The three values are both shown and kept, so the request sends exactly what the user
     * confirmed. Calling this again replaces both the message and the stored values.
     */
    public ZgxWithDrawDialog setWithdrawInfo(String account, String name, String money) {
        this.account = account;
        this.name = name;
        this.money = money;
        alertDialog.setMsg("支付宝账号：" + account + "\n姓名：" + name + "\n提现金额：￥" + money);
        return this;
    }

    public void show() {
        alertDialog.show();
    }

    private void withdraw() {
        // The request parameters use the keys alipay, name and money and carry the values exactly
        // as they were passed to setWithdrawInfo.
        Map<String, String> params = new HashMap<>();
        params.put("alipay", account);
        params.put("name", name);
        params.put("money", money);
        HttpClient.builder(context).withdraw(params)
                .compose(RxSchedulersHelper.<ResponseBody>threadIoToMain())
                .subscribe(new HttpObserver<ResponseBody>(context) {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        MessagePop.showDelayed(context, "提现申请已提交");
                        // Only an Activity context gets a result and is finished. With any other
                        // context, the message is the only effect.
                        if (context instanceof Activity) {
                            Activity activity = (Activity) context;
                            // The result Intent carries the same money string that was sent, under
                            // the key "money", for the caller's onActivityResult.
                            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("money", money));
                            activity.finish();
                        }
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        // The superclass handling runs for every failure. The server's message is
                        // shown on top of it for any code except -1.
                        super.onFailed(code, error);
                        if (code != -1) {
                            MessagePop.showDelayed(context, error.getMessage());
                        }
                    }
                });
    }
}
