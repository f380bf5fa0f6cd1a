/*
 * Gathers what the shop page needs in one object: a page address and type text, a purchase count,
 * the bikes on sale, the bike types and the user's mailing addresses. Only buy_num can be changed,
 * through setBuy_num; the lists and nested beans are read-only. The outer class and all three
 * nested types are Serializable, so the whole object can go through Java serialization.
 */
package com.oblefen.meng.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The shop page: the bikes on sale, their types and the user's mailing addresses.
 */
public class ZgxEmBasicInfo implements Serializable {
    private String url;
    private String type_info;
    /**
     * buy_num is the one mutable field; setBuy_num takes any int, with no check for zero or
     * negatives.
     */
    private int buy_num;
    private List<BicycleBean> bicycle;
    private List<TypeBean> type;
    private List<MailingAddressBean> mailing_address;

    public String getUrl() {
        return url;
    }

    public String getType_info() {
        return type_info;
    }

    public int getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(int buy_num) {
        this.buy_num = buy_num;
    }

    public List<BicycleBean> getBicycle() {
        return bicycle;
    }

    public List<TypeBean> getType() {
        return type;
    }

    public List<MailingAddressBean> getMailing_address() {
        return mailing_address;
    }

    /**
     * Must stay Serializable: Java serialization of the outer object writes each list element, and
     * a non-serializable element makes it fail with NotSerializableException.
     */
    public static class BicycleBean implements Serializable {
        private String bicycle_goods_id;
        private String thumb;
        private String price;
        private String invite_price;
        private String describe;
        /**
         * type is text here while TypeBean.type_id is an int, so matching a bike to its type needs
         * a conversion.
         */
        private String type;
        private String url;

        public String getBicycle_goods_id() {
            return bicycle_goods_id;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPrice() {
            return price;
        }

        public String getInvite_price() {
            return invite_price;
        }

        public String getDescribe() {
            return describe;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class TypeBean implements Serializable {
        private int type_id;
        private String info;

        public int getType_id() {
            return type_id;
        }

        public String getInfo() {
            return info;
        }
    }

    public static class MailingAddressBean implements Serializable {
        private String address_id;
        private String name;
        private String phone;
        private String province;
        private String city;
        private String area;
        private String address;
        /**
         * Freight is kept per address, so the amount can differ with the chosen address; address
         * and detail_address are separate texts.
         */
        private String detail_address;
        private String freight;

        public String getAddress_id() {
            return address_id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public String getDetail_address() {
            return detail_address;
        }

        public String getFreight() {
            return freight;
        }
    }
}
