/*
 * Holds VIP offer data: two tip strings and a list of VipListBean entries. Each entry has info
 * text, a list price and a real price, a recommend code, a step time, an id and a local selection
 * flag.
 */
package com.oblefen.meng.bean;

import java.util.List;

public class VipCard {

    private String user_tips;
    private String vip_tips;
    private List<VipListBean> vip_list;

    public String getUser_tips() {
        return user_tips;
    }

    public List<VipListBean> getVip_list() {
        return vip_list;
    }

    public String getVip_tips() {
        return vip_tips;
    }

    public void setUser_tips(String user_tips) {
        this.user_tips = user_tips;
    }

    public void setVip_list(List<VipListBean> vip_list) {
        this.vip_list = vip_list;
    }

    public void setVip_tips(String vip_tips) {
        this.vip_tips = vip_tips;
    }

    public static class VipListBean {
        /**
         * is_select is a local flag that starts false for each entry. Its getter is named
         * isIs_select because the isX form is applied to the full field name.
         */
        private boolean is_select = false;

        private String info;
        /**
         * price and real_price are strings, so comparing or subtracting them needs parsing first:
         * "30" and "25" differ by 5 only as numbers, and compared as text, "100" sorts before
         * "25".
         */
        private String price;
        private String real_price;
        private int recommend;
        private String step_time;
        private String vip_id;

        public boolean isIs_select() {
            return is_select;
        }

        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }

        public String getInfo() {
            return info;
        }

        public String getPrice() {
            return price;
        }

        public String getReal_price() {
            return real_price;
        }

        public int getRecommend() {
            return recommend;
        }

        public String getStep_time() {
            return step_time;
        }

        public String getVip_id() {
            return vip_id;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setReal_price(String real_price) {
            this.real_price = real_price;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

        public void setStep_time(String step_time) {
            this.step_time = step_time;
        }

        public void setVip_id(String vip_id) {
            this.vip_id = vip_id;
        }
    }
}
