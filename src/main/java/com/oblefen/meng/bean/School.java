/*
 * A school with its name, a count and its list of return areas, mutable through setters and
 * copyable through clone.
 */
package com.oblefen.meng.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A school with its return areas.
 */
public class School implements Serializable, Cloneable {
    private String school_id;
    private String name;
    private int count;
    private List<Area> areas;

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Area> getAreas() {
        return areas;
    }

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    @Override
    public School clone() {
        try {
            // super.clone copies fields only, so the copy shares the same areas list: changing its
            // contents shows in both, while setAreas on one leaves the other alone.
            return (School) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; rethrown unchecked so clone
            // needs no throws clause.
            throw new AssertionError(e);
        }
    }
}
