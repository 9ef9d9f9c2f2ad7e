package com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.Fragments;

/**
 * Business WhatsApp tab: the same list as VideoFragment, read from Business WhatsApp's folder.
 */
public class VideoFragmentB extends VideoFragment {

    public VideoFragmentB() {
        // Required empty public constructor
    }

    @Override
    protected String statusFolder() {
        // Also begins with "/", since it is appended to the external storage path.
        return "/WhatsApp Business/Media/.Statuses";
    }
}
