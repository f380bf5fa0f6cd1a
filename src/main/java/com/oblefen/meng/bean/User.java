/*
 * Mirrors the signed-in user's account: identity and token, profile text, several verification
 * states, deposit and balance, broadcast and VIP fields, and two lx status strings. Only some
 * fields have setters; user_id, real_name, id_card, invite_code, score and onlycard_status have
 * getters only, so on an existing object they keep the values they were read with.
 */
package com.oblefen.meng.bean;

/**
 * The signed-in user, as the server sends it and as it is cached in the preferences.
 */
public class User {

    private String user_id;
    /**
     * user_token has a setter, so the token can be replaced on an existing object.
     */
    private String user_token;
    private String name;
    private String phone;
    private String portrait;
    private String real_name;
    private String id_card;
    private String invite_code;
    /**
     * score is text, not a number.
     */
    private String score;
    private int certificate_state; // 0 none, 1 pending, 2 done, 3 failed
    private int onlycard_certificate_state;
    private int onlycard_status;
    /**
     * fresh_certificate_state has a setter but no getter, so code outside this class cannot read
     * it back.
     */
    private int fresh_certificate_state;
    /**
     * Deposit and remaining rental are doubles, while deposit_is_refunding is an int flag kept
     * beside them.
     */
    private double deposit;
    private int deposit_is_refunding;
    private double left_rental;
    /**
     * is_broadcast and broadcast_id are set separately; nothing here keeps them consistent.
     */
    private int is_broadcast;
    private int broadcast_id;
    /**
     * VIP start and end times are text; nothing here compares them with the clock.
     */
    private String vip_begin_time;
    private String vip_end_time;
    /**
     * lx_card_status and lx_user_status are text, not ints like the other states.
     */
    private String lx_card_status;
    private String lx_user_status;
    private AdBean ad;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getId_card() {
        return id_card;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public String getScore() {
        return score;
    }

    public int getCertificate_state() {
        return certificate_state;
    }

    public void setCertificate_state(int certificate_state) {
        this.certificate_state = certificate_state;
    }

    public int getOnlycard_certificate_state() {
        return onlycard_certificate_state;
    }

    public void setOnlycard_certificate_state(int onlycard_certificate_state) {
        this.onlycard_certificate_state = onlycard_certificate_state;
    }

    public int getOnlycard_status() {
        return onlycard_status;
    }

    public void setFresh_certificate_state(int fresh_certificate_state) {
        this.fresh_certificate_state = fresh_certificate_state;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public int getDeposit_is_refunding() {
        return deposit_is_refunding;
    }

    public void setDeposit_is_refunding(int deposit_is_refunding) {
        this.deposit_is_refunding = deposit_is_refunding;
    }

    public double getLeft_rental() {
        return left_rental;
    }

    public void setLeft_rental(double left_rental) {
        this.left_rental = left_rental;
    }

    public int getIs_broadcast() {
        return is_broadcast;
    }

    public void setIs_broadcast(int is_broadcast) {
        this.is_broadcast = is_broadcast;
    }

    public int getBroadcast_id() {
        return broadcast_id;
    }

    public void setBroadcast_id(int broadcast_id) {
        this.broadcast_id = broadcast_id;
    }

    public String getVip_begin_time() {
        return vip_begin_time;
    }

    public void setVip_begin_time(String vip_begin_time) {
        this.vip_begin_time = vip_begin_time;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(String vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public String getLx_card_status() {
        return lx_card_status;
    }

    public void setLx_card_status(String lx_card_status) {
        this.lx_card_status = lx_card_status;
    }

    public String getLx_user_status() {
        return lx_user_status;
    }

    public void setLx_user_status(String lx_user_status) {
        this.lx_user_status = lx_user_status;
    }

    public AdBean getAd() {
        return ad;
    }

    public void setAd(AdBean ad) {
        this.ad = ad;
    }

    /**
     * AdBean has no members, so whatever the server sends under ad is read into an empty object
     * and its contents are not kept.
     */
    public static class AdBean {
    }

    /**
     * No field of User holds a CardBean; it stands alone as a card with a name, a validity window
     * as text and two image addresses.
     */
    public static class CardBean {
        private String card_name;
        private String begin_time;
        private String end_time;
        private String image_url;
        private String past_image_url;

        public String getCard_name() {
            return card_name;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getPast_image_url() {
            return past_image_url;
        }
    }
}
