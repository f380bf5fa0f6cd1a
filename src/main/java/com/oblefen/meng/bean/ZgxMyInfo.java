/*
 * Holds the owner's own account: portrait, bike count and wallet as text, an is_owner flag, an
 * account name with an Alipay account, and the membership end time.
 */
package com.oblefen.meng.bean;

import java.io.Serializable;

/**
 * The owner's own account (api/my/info).
 */
public class ZgxMyInfo {

    private String portrait;
    private String bicycle_number;
    private String wallet;
    private int is_owner;
    private AccountsBean accounts;
    private MemberBean member;

    public String getPortrait() {
        return portrait;
    }

    public String getBicycle_number() {
        return bicycle_number;
    }

    public String getWallet() {
        return wallet;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public AccountsBean getAccounts() {
        return accounts;
    }

    public MemberBean getMember() {
        return member;
    }

    public static class AccountsBean {
        private String name;
        private String alipay;

        public String getName() {
            return name;
        }

        public String getAlipay() {
            return alipay;
        }
    }

    /**
     * Only MemberBean implements Serializable; ZgxMyInfo does not, so a MemberBean can go through
     * Java serialization alone but the whole info object cannot.
     */
    public static class MemberBean implements Serializable {
        private String end_time;

        public String getEnd_time() {
            return end_time;
        }
    }
}
