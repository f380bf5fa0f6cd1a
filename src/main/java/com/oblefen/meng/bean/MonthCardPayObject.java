/*
 * Pairs an activity id with a holiday card id as two package-private ints; either reads 0 until
 * set, and no other check applies.
 */
package com.oblefen.meng.bean;

public class MonthCardPayObject {

    int activity_id;
    int holiday_card_id;

    public int getActivity_id() {
        return activity_id;
    }

    public int getHoliday_card_id() {
        return holiday_card_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public void setHoliday_card_id(int holiday_card_id) {
        this.holiday_card_id = holiday_card_id;
    }
}
