/*
 * Holds four income figures as floats with plain accessors. A float keeps about seven significant
 * digits, so a wallet of 123456.78 is stored as 123456.78125.
 */
package com.oblefen.meng.bean;

public class ZgxIncome {

    private float day_income;
    private float sum_income;
    /**
     * sum_withdraw and wallet are independent values; nothing here subtracts withdrawals from
     * income.
     */
    private float sum_withdraw;
    private float wallet;

    public float getDay_income() {
        return day_income;
    }

    public float getSum_income() {
        return sum_income;
    }

    public float getSum_withdraw() {
        return sum_withdraw;
    }

    public float getWallet() {
        return wallet;
    }

    public void setDay_income(float day_income) {
        this.day_income = day_income;
    }

    public void setSum_income(float sum_income) {
        this.sum_income = sum_income;
    }

    public void setSum_withdraw(float sum_withdraw) {
        this.sum_withdraw = sum_withdraw;
    }

    public void setWallet(float wallet) {
        this.wallet = wallet;
    }
}
