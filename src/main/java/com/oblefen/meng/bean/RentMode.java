/*
 * Holds a rental mode's price and type text with the list of bicycles it covers. Each BicyclesBean
 * carries a plate, a type code and a local selection flag.
 */
package com.oblefen.meng.bean;

import java.util.List;

public class RentMode {
    /**
     * pay_money is a float, good to about seven significant digits, so 12345.67 is stored as
     * 12345.669921875.
     */
    private float pay_money;
    private String type_info;
    private List<BicyclesBean> bicycles;

    public float getPay_money() {
        return pay_money;
    }

    public String getType_info() {
        return type_info;
    }

    public List<BicyclesBean> getBicycles() {
        return bicycles;
    }

    public void setPay_money(float pay_money) {
        this.pay_money = pay_money;
    }

    public void setType_info(String type_info) {
        this.type_info = type_info;
    }

    public void setBicycles(List<BicyclesBean> bicycles) {
        this.bicycles = bicycles;
    }

    public static class BicyclesBean {
        private String plate;
        private int type;
        /**
         * isSelect starts false for each new bean and changes only through setSelect.
         */
        private boolean isSelect = false;

        public String getPlate() {
            return plate;
        }

        public int getType() {
            return type;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setPlate(String plate) {
            this.plate = plate;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }

}
