package com.evvavia.android.shorealnotes.models.entity;

/**
 * One page of the picture browser: the path or uri string of the picture it shows.
 */
public class UserViewInfo {
    public String url;

    public UserViewInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
