package com.evmevex.hdvideo.watch.download.videodownloader.Modelpat;

/**
 * One entry of assets/pat.json: a site name and the pattern its video links follow.
 */
public class MainPattModel {

    /**
     * Both fields stay null until set; nothing here checks that the pattern is well formed.
     */
    private String name;
    private String pattern;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
