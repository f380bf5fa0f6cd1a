package com.oblefen.meng.bean;

/**
 * A page the portal asks the app to open: its title and address.
 */
public class ObjectFormServer {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
