/*
 * A plain mutable record with no logic: a local row number and the server's message id, category,
 * title, intro and body with a format code, publication time and read state, and banner and alert
 * fields with a time window. Every field has a getter and setter, so the same object can be filled
 * from a server answer or from a stored row and copied field by field between them.
 */
package com.oblefen.meng.bean;

import java.io.Serializable;

/**
 * A message of the message centre, as the server sends it and as the local database keeps it.
 */
public class Message implements Serializable {
    /**
     * _id is separate from message_id: it is set through set_id and stays 0 in an object where it
     * was never set or sent.
     */
    private int _id;
    private String message_id;
    private int category;
    private int category_update;
    private String title;
    private String intro;
    private int format;
    private String body;
    /**
     * All times here, published_at, begin_time and end_time, stay as text; nothing in the class
     * parses or compares them.
     */
    private String published_at;
    private int status;
    /**
     * Read state is an int flag, not a boolean, and setIs_read changes only this object.
     */
    private int is_read;
    private String banner;
    private int alert_status;
    private String begin_time;
    private String end_time;
    /**
     * show_banner is an int flag while banner and scroll_banner hold text, so the three are set
     * and read independently.
     */
    private int show_banner;
    private String scroll_banner;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getCategory_update() {
        return category_update;
    }

    public void setCategory_update(int category_update) {
        this.category_update = category_update;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPublished_at() {
        return published_at;
    }

    public void setPublished_at(String published_at) {
        this.published_at = published_at;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getAlert_status() {
        return alert_status;
    }

    public void setAlert_status(int alert_status) {
        this.alert_status = alert_status;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getShow_banner() {
        return show_banner;
    }

    public void setShow_banner(int show_banner) {
        this.show_banner = show_banner;
    }

    public String getScroll_banner() {
        return scroll_banner;
    }

    public void setScroll_banner(String scroll_banner) {
        this.scroll_banner = scroll_banner;
    }
}
