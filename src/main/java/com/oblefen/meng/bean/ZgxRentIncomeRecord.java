/*
 * Holds a rent income summary as strings: a total, a month figure, and a list of per-order
 * entries. The class has getters only, so its values are set without setters, and every field
 * stays null when nothing fills it.
 */
package com.oblefen.meng.bean;

import java.util.List;

/**
 * The owner's rent income with its orders.
 */
public class ZgxRentIncomeRecord {
    private String sum_income;
    private String month_income;
    private List<OrderBean> order;

    public String getSum_income() {
        return sum_income;
    }

    public String getMonth_income() {
        return month_income;
    }

    public List<OrderBean> getOrder() {
        return order;
    }

    /**
     * One order's line in the income list: the bike's plate, its start and return times, the
     * income and the amount, all kept as text.
     */
    public static class OrderBean {
        private String bicycle_plate;
        private String created_at;
        private String returned_at;
        private String income;
        private String amount;

        public String getBicycle_plate() {
            return bicycle_plate;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getReturned_at() {
            return returned_at;
        }

        public String getIncome() {
            return income;
        }

        public String getAmount() {
            return amount;
        }
    }
}
