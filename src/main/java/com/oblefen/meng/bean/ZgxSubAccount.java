/*
 * Describes one sub-account with its id, contact details, type, status and lock flag, all as
 * strings. Because it is Serializable, the whole object can be written out by Java serialization,
 * for example into a Bundle.
 */
package com.oblefen.meng.bean;

import java.io.Serializable;

/**
 * A sub-account of an owner; type "1" free, status "1" on.
 */
public class ZgxSubAccount implements Serializable {
    private String user_subuser_id;
    private String name;
    private String phone;
    private String portrait;
    private String type;
    private String status;
    private String is_open_lock;

    public String getUser_subuser_id() {
        return user_subuser_id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status is the only field with a setter, so it is the one value that can be changed on the
     * object after it has been read.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_open_lock() {
        return is_open_lock;
    }
}
