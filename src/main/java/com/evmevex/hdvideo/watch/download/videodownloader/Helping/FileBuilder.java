/*
 * Base for builders that process some source into a MyFile. Subclasses supply process and getFile.
 * matchGroup1 returns a capture group from the first regex match, or logs and returns an empty
 * string.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.Helping;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class FileBuilder {
    public abstract void process();
    public abstract com.evmevex.hdvideo.watch.download.videodownloader.Helping.MyFile getFile();

    public String matchGroup1(String pattern, String content, int id){
        Pattern pat = Pattern.compile(pattern);
        Matcher matcher = pat.matcher(content);
        if(matcher.find()){
            // group(id) throws if id exceeds the pattern's group count, and returns null if that
            // group took no part in the match.
            return matcher.group(id);
        }
        Log.e("MatchGroup", "failed to find pattern \"" + pattern + "\" inside of \"" + content + "\"");
        new Exception("failed to find pattern \"" + pattern + "\"").printStackTrace();
        return "";
    }
}
