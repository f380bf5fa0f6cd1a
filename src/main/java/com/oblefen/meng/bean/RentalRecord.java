/*
 * Holds one page of ride records with the same paging shape as the wallet flow; each ride has its
 * bike plate, creation and return times and amount, all kept as the server's text.
 */
package com.oblefen.meng.bean;

import java.util.List;

/**
 * A page of ride records.
 */
public class RentalRecord {
    private List<DataBean> data;
    private PagingBean paging;

    public List<DataBean> getData() {
        return data;
    }

    public PagingBean getPaging() {
        return paging;
    }

    public static class DataBean {
        private String bicycle_plate;
        private String created_at;
        private String returned_at;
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

        public String getAmount() {
            return amount;
        }
    }

    public static class PagingBean {
        /**
         * is_end_page is an int flag, not a boolean, and last_cursor is kept as text.
         */
        private int is_end_page;
        private String last_cursor;

        public int getIs_end_page() {
            return is_end_page;
        }

        public String getLast_cursor() {
            return last_cursor;
        }
    }
}
