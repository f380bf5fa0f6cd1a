/*
 * Holds a deposit amount and a free-deposit flag, read through getters only.
 */
package com.oblefen.meng.bean;

public class Deposit {

    private double amount; // 押金金额
    private int is_free; // 是否免押金

    public double getAmount() {
        return amount;
    }

    public int getIs_free() {
        return is_free;
    }
}
