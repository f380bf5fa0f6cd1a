/*
 * Holds an order's return details: amount, creation and return times, the insurance charge and
 * flag, the per-kilometre cost, coupon text and flag, and an Activity that may stay null. Both
 * classes implement Serializable, and Activity is the only field here that holds another bean, so
 * the whole object can be serialized. Values are stored as given, with no checks.
 */
package com.oblefen.meng.bean;

import java.io.Serializable;

// 订单详情 我的订单
public class ReturnInfo implements Serializable {

    /**
     * activity stays null until set, so code reading its fields must check it first.
     */
    private Activity activity;
    /**
     * amount and insurance_amount are separate doubles; nothing here adds one into the other.
     */
    private double amount;
    private String created_at;   // 创建时间
    private double insurance_amount; //保险费用
    /**
     * The insurance and coupon flags use different codes: 1 marks a purchase for insurance but
     * means no for coupons, so the two cannot be tested against one constant.
     */
    private int insurance_is_free;  // 是否免除保险费用（1=购买保险）
    private double mileage; // 平均每公里费用
    /**
     * refund_description is text, not a number, and nothing here parses it.
     */
    private String refund_description; //优惠卷金额（0无优惠）
    private String returned_at;  //还车时间
    private int use_coupon; //是否使用优惠券（1否2是）

    public Activity getActivity() {
        return activity;
    }

    public double getAmount() {
        return amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public double getInsurance_amount() {
        return insurance_amount;
    }

    public int getInsurance_is_free() {
        return insurance_is_free;
    }

    public double getMileage() {
        return mileage;
    }

    public String getRefund_description() {
        return refund_description;
    }

    public String getReturned_at() {
        return returned_at;
    }

    public int getUse_coupon() {
        return use_coupon;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setInsurance_amount(double insurance_amount) {
        this.insurance_amount = insurance_amount;
    }

    public void setInsurance_is_free(int insurance_is_free) {
        this.insurance_is_free = insurance_is_free;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public void setRefund_description(String refund_description) {
        this.refund_description = refund_description;
    }

    public void setReturned_at(String returned_at) {
        this.returned_at = returned_at;
    }

    public void setUse_coupon(int use_coupon) {
        this.use_coupon = use_coupon;
    }

    public static class Activity implements Serializable {

        private String activity_url;
        private String app_banner;
        private int draw_prize;   //是否有抽奖活动（0无，1有）
        /**
         * num is an int in which 0 has its own meaning, so an Activity whose num was never set
         * reads as unlimited.
         */
        private int num;   //天内还车次数（0无限次）
        private String title;

        public String getActivity_url() {
            return activity_url;
        }

        public String getApp_banner() {
            return app_banner;
        }

        public int getDraw_prize() {
            return draw_prize;
        }

        public int getNum() {
            return num;
        }

        public String getTitle() {
            return title;
        }

        public void setActivity_url(String activity_url) {
            this.activity_url = activity_url;
        }

        public void setApp_banner(String app_banner) {
            this.app_banner = app_banner;
        }

        public void setDraw_prize(int draw_prize) {
            this.draw_prize = draw_prize;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
