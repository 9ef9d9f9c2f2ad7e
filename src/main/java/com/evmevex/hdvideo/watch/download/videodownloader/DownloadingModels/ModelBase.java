/*
 * Plain holder filled through setters. Title, download address, extension, format and size can be
 * read back. The video address, id, duration and thumbnail are taken in through setters only.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.DownloadingModels;

/**
 * One row of the format choice sheet: the video it belongs to and one downloadable format of it.
 */
public class ModelBase {

    private String videourl;
    private String id;
    private String title;
    private String duration;
    private String thumnail;
    private String downurl;
    private String ext;
    private String format;
    /**
     * Every value, size included, is kept as the string it was set with; nothing here parses or
     * checks it.
     */
    private String size;

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setThumnail(String thumnail) {
        this.thumnail = thumnail;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
