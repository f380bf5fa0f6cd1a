package com.oblefen.meng.bean;

import java.io.Serializable;

/**
 * An advertisement (api/ads/index): its picture, title and page.
 */
public class Advertisement implements Serializable {
    private String thumb;
    private String title;
    private String url;

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
