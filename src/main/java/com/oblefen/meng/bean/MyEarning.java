/*
 * Holds an account's earnings summary: balance, totals for income, orders and withdrawals, today's
 * income, the payout channel and account, and the remaining withdrawal count. Every field is a
 * plain value with a getter and setter. Nothing here computes one total from another or checks
 * that they agree.
 */
package com.oblefen.meng.bean;

public class MyEarning {

    /**
     * Amounts are doubles, so sums carry binary rounding: 0.1 + 0.2 gives 0.30000000000000004, and
     * display code has to round to cents.
     */
    private double all_amount; //  余额
    /**
     * channel is an int code; values other than the one noted pass through unchecked.
     */
    private int channel;  // 账户类型：0 支付宝
    private String channel_account;  // 支付宝账户
    private double all_income_amount; //  收益金额
    private double all_order_amount; //   订单金额
    /**
     * The two counts are ints, and no setter checks their range, so a negative value is stored as
     * given.
     */
    private int all_order_count;  // 订单数
    private double all_withdraw_amount; // 提现金额
    private double today_income_amount; // 当日收益
    private int withdraw_left; // 剩余提现次数

    public double getAll_amount() {
        return all_amount;
    }

    public double getAll_income_amount() {
        return all_income_amount;
    }

    public double getAll_order_amount() {
        return all_order_amount;
    }

    public int getAll_order_count() {
        return all_order_count;
    }

    public double getAll_withdraw_amount() {
        return all_withdraw_amount;
    }

    public int getChannel() {
        return channel;
    }

    public String getChannel_account() {
        return channel_account;
    }

    public double getToday_income_amount() {
        return today_income_amount;
    }

    public int getWithdraw_left() {
        return withdraw_left;
    }

    public void setAll_amount(double all_amount) {
        this.all_amount = all_amount;
    }

    public void setAll_income_amount(double all_income_amount) {
        this.all_income_amount = all_income_amount;
    }

    public void setAll_order_amount(double all_order_amount) {
        this.all_order_amount = all_order_amount;
    }

    public void setAll_order_count(int all_order_count) {
        this.all_order_count = all_order_count;
    }

    public void setAll_withdraw_amount(double all_withdraw_amount) {
        this.all_withdraw_amount = all_withdraw_amount;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setChannel_account(String channel_account) {
        this.channel_account = channel_account;
    }

    public void setToday_income_amount(double today_income_amount) {
        this.today_income_amount = today_income_amount;
    }

    public void setWithdraw_left(int withdraw_left) {
        this.withdraw_left = withdraw_left;
    }
}
