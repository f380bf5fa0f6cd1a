/*
 * Combines the user's portrait, phone, wallet and membership end time with the list of membership
 * offers, each an id, a duration and a price as text.
 */
package com.oblefen.meng.bean;

import java.util.List;

/**
 * The membership page: the user and the membership offers.
 */
public class ZgxMember {
    private UserBean user;
    private List<MemberConfigBean> member_config;

    public UserBean getUser() {
        return user;
    }

    public List<MemberConfigBean> getMember_config() {
        return member_config;
    }

    public static class UserBean {
        private String portrait;
        private String phone;
        private String wallet;
        /**
         * member is a nested object, so reading its end time needs a null check when the server
         * omits it.
         */
        private MemberBean member;

        public String getPortrait() {
            return portrait;
        }

        public String getPhone() {
            return phone;
        }

        public String getWallet() {
            return wallet;
        }

        public MemberBean getMember() {
            return member;
        }

        public static class MemberBean {
            private String end_time;

            public String getEnd_time() {
                return end_time;
            }
        }
    }

    /**
     * Offer fields are all text; duration and money must be parsed before any arithmetic.
     */
    public static class MemberConfigBean {
        private String config_id;
        private String duration;
        private String money;

        public String getConfig_id() {
            return config_id;
        }

        public String getDuration() {
            return duration;
        }

        public String getMoney() {
            return money;
        }
    }
}
