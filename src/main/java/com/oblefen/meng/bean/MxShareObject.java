package com.oblefen.meng.bean;

/**
 * What the portal asks the app to share: a page with its title, picture and text.
 */
public class MxShareObject {
    private String url;
    private String title;
    private String thumb;
    private String content;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getContent() {
        return content;
    }
}
