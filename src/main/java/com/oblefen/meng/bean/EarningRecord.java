/*
 * Carries one page of earning records as a list of per-order entries plus paging data, with plain
 * accessors and no logic. The paging field's type is RentalRecord.PagingBean. The PagingBean
 * nested here is its own class, with a cursor and an end-page flag.
 */
package com.oblefen.meng.bean;

import java.util.List;

public class EarningRecord {

    private List<DataBean> data;
    private RentalRecord.PagingBean paging;

    public List<DataBean> getData() {
        return data;
    }

    public RentalRecord.PagingBean getPaging() {
        return paging;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setPaging(RentalRecord.PagingBean paging) {
        this.paging = paging;
    }

    public static class DataBean {

        /**
         * amount and income are separate doubles; nothing here derives one from the other or
         * checks that income stays within amount.
         */
        private double amount;
        private double income; // 收益
        /**
         * rent_at and return_at are kept as text, so the caller must parse both before computing a
         * ride duration.
         */
        private String rent_at; // 开锁时间
        private String return_at; // 还车时间

        public double getAmount() {
            return amount;
        }

        public double getIncome() {
            return income;
        }

        public String getRent_at() {
            return rent_at;
        }

        public String getReturn_at() {
            return return_at;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setIncome(double income) {
            this.income = income;
        }

        public void setRent_at(String rent_at) {
            this.rent_at = rent_at;
        }

        public void setReturn_at(String return_at) {
            this.return_at = return_at;
        }
    }

    public static class PagingBean {

        private String last_cursor;
        /**
         * Being an int, the flag reads 0 until set, so a fresh PagingBean counts as not the last
         * page.
         */
        private int is_end_page; // 是否尾页：（0 否[需要更新 last_cursor]  1 是[下拉不再请求] ）

        public String getLast_cursor() {
            return last_cursor;
        }

        public int getIs_end_page() {
            return is_end_page;
        }

        public void setLast_cursor(String last_cursor) {
            this.last_cursor = last_cursor;
        }

        public void setIs_end_page(int is_end_page) {
            this.is_end_page = is_end_page;
        }
    }
}
