/*
 * Lists the top-up options, each with a title, a numeric amount, a tip text and an is_give flag,
 * all read-only.
 */
package com.oblefen.meng.bean;

import java.util.List;

/**
 * The top-up amounts offered (api/rental/modes).
 */
public class RentalModel {

    private List<RentalModelBean> rental_model;

    public List<RentalModelBean> getRental_model() {
        return rental_model;
    }

    public static class RentalModelBean {
        private String title;
        /**
         * amount is a double here, unlike the text amounts of the other records.
         */
        private double amount;
        private String tips;
        private int is_give;

        public String getTitle() {
            return title;
        }

        public double getAmount() {
            return amount;
        }

        public String getTips() {
            return tips;
        }

        public int getIs_give() {
            return is_give;
        }
    }
}
