package com.oblefen.meng.bean;

/**
 * The owner's wallet balance.
 */
public class ZgxWallet {
    private String wallet;

    public String getWallet() {
        return wallet;
    }
}
