/*
 * One income line from an invited user: their portrait and phone, the time, and two amounts, money
 * and amount, both kept as text.
 */
package com.oblefen.meng.bean;

/**
 * An income from an invited user.
 */
public class ZgxInviteIncomeRecord {
    private String portrait;
    private String money;
    private String amount;
    private String phone;
    private String created_at;

    public String getPortrait() {
        return portrait;
    }

    public String getMoney() {
        return money;
    }

    public String getAmount() {
        return amount;
    }

    public String getPhone() {
        return phone;
    }

    public String getCreated_at() {
        return created_at;
    }
}
