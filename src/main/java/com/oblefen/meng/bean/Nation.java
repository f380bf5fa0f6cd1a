/*
 * A country read from the server that also serves as an entry of an indexed list, supplying the
 * text it is grouped under.
 */
package com.oblefen.meng.bean;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * A country (api/Country/getCountries), listed under the first letter of its English name.
 */
public class Nation implements IndexableEntity {
    private int country_id;
    private String zh_name;
    private String en_name;
    private transient String indexBy;
    private transient String pinyin;

    public int getCountry_id() {
        return country_id;
    }

    public String getZh_name() {
        return zh_name;
    }

    public String getEn_name() {
        return en_name;
    }

    @Override
    public String getFieldIndexBy() {
        // Until setFieldIndexBy is called this falls back to en_name, so a country with en_name
        // "France" and no index set returns "France".
        return indexBy != null ? indexBy : en_name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        indexBy = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
