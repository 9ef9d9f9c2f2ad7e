/*
 * Supplies a view pager's pages: it reports the tab count it was built with and creates a fresh
 * fragment for each position asked for.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.Fragments.VideoFragment;
import com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.Fragments.VideoFragmentB;

public class PageAdapter extends FragmentPagerAdapter {

    private int totalTabs;

    public PageAdapter(FragmentManager fm, int totalTabs) {
        super(fm);
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Position 1 gets VideoFragmentB and any other position gets VideoFragment, so with two
        // tabs page 0 is VideoFragment and page 1 is VideoFragmentB.
        if (position == 1) {
            return new VideoFragmentB();
        }
        return new VideoFragment();

    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
