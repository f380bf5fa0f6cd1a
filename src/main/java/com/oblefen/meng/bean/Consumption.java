/*
 * Holds one page of wallet flow entries with its paging state; each entry keeps its creation time
 * and value as the server's text and its kind as an integer, and nothing is parsed or checked
 * here.
 */
package com.oblefen.meng.bean;

import java.util.List;

/**
 * A page of the wallet flow (api/mine/userWalletFlow).
 */
public class Consumption {
    private List<DataBean> data;
    private PagingBean paging;

    public List<DataBean> getData() {
        return data;
    }

    public PagingBean getPaging() {
        return paging;
    }

    public static class DataBean {
        private String created_at;
        private int type;
        private String value;

        public String getCreated_at() {
            return created_at;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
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
