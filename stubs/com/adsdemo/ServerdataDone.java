// Stand-in for the ad library's ServerdataDone: the callback Splash_Activity.datainstilize reports to.
package com.adsdemo;

public interface ServerdataDone {
    void onsuccess();

    void fail();

    void reloadActivity();
}
