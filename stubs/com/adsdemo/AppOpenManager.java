// Stand-in for the ad library's AppOpenManager: no app-open ad exists here, only the flags the
// splash sets and reads. No ad ever shows, so isShowingAd stays false.
package com.adsdemo;

public class AppOpenManager {
    public static boolean isShowingAd = false;
    public static boolean splashopen = false;
}
