/*
 * Holds one bookmark's url, title and time; each getter returns a fixed default instead of null,
 * so callers never get a null string.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.database;

public class DbItem {
    private String URL;
    private String TITLE;
    private String TIME;

    public DbItem(String url, String title, String time) {
        this.URL = url;
        this.TITLE = title;
        this.TIME = time;
    }

    /**
     * getHistory uses this constructor and fills the fields through the setters.
     */
    public DbItem() {

    }

    public String getUrl() {
        return this.URL == null ? "about:blank" : URL;

    }

    public String getTitle() {
        return this.TITLE == null ? "Web Page" : TITLE;
    }

    public String getTime() {
        return this.TIME == null ? "Web Page" : TIME;
    }

    public void setUrl(String url) {
        this.URL = url;
    }

    public void setTitle(String title) {
        this.TITLE = title;
    }

    public void setTime(String time) {
        this.TIME = time;
    }
}
