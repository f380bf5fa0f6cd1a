/*
 * Groups a list of bicycles with one charge mode for the whole result. It also defines
 * ChargeModeBean, which this class, Bicycle and Order all use as a field type.
 */
package com.oblefen.meng.bean;

import java.io.Serializable;
import java.util.List;

public class BicycleNear {

    /**
     * This charge_mode is held apart from each Bicycle's own charge_mode; nothing here copies one
     * into the other.
     */
    private ChargeModeBean charge_mode;
    private List<Bicycle> bicycles;

    public List<Bicycle> getBicycles() {
        return bicycles;
    }

    public ChargeModeBean getCharge_mode() {
        return charge_mode;
    }

    public void setBicycles(List<Bicycle> bicycles) {
        this.bicycles = bicycles;
    }

    public void setCharge_mode(ChargeModeBean charge_mode) {
        this.charge_mode = charge_mode;
    }

    /**
     * As a static nested class, ChargeModeBean holds no reference to a BicycleNear, so it
     * serializes on its own even though BicycleNear does not implement Serializable.
     */
    public static class ChargeModeBean implements Serializable{

        private int deposit_is_free;   // 是否可以免押金
        private String rent_insurance_info;
        /**
         * rent_mode_info stays null until it is set, so a reader must check for null before
         * walking the list.
         */
        private List<String> rent_mode_info;

        public int getDeposit_is_free() {
            return deposit_is_free;
        }

        public String getRent_insurance_info() {
            return rent_insurance_info;
        }

        public List<String> getRent_mode_info() {
            return rent_mode_info;
        }

        public void setDeposit_is_free(int deposit_is_free) {
            this.deposit_is_free = deposit_is_free;
        }

        public void setRent_insurance_info(String rent_insurance_info) {
            this.rent_insurance_info = rent_insurance_info;
        }

        public void setRent_mode_info(List<String> rent_mode_info) {
            this.rent_mode_info = rent_mode_info;
        }
    }


}
