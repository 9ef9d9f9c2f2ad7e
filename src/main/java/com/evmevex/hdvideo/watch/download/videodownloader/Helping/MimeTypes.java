package com.evmevex.hdvideo.watch.download.videodownloader.Helping;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes {
    private static  Map<String,String> mMimeTypes = new HashMap<String, String>();

   public void put(String ext, String mime) {
        mMimeTypes.put(ext, mime.toLowerCase());
    }



   public static String getMimeType(String filename) {
        String ext = getExtension(filename);
           String  mime = null;

        if (ext.length() > 0) {
            // getExtension keeps the leading dot, so the dot is stripped here before the
            // MimeTypeMap lookup, e.g. ".mp4" is looked up as "mp4".
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1));
            if ( mime != null )
                return mime;
        }

        mime = mMimeTypes.get(ext.toLowerCase());

        return mime != null ? mime : "*/*";
    }
 public static String getExtension(String uri) {
        if (uri == null)
            return null;

        int dot = uri.lastIndexOf(".");
        return dot >= 0 ? uri.substring(dot) : "";
    }

}
