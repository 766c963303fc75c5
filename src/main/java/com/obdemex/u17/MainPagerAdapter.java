/*
 * Supplies the pages of a view pager. Positions 0 to 3 each get a newly built fragment, and the
 * caller sets the page count.
 */
package com.obdemex.u17;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    int pageCount;
    public MainPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
            return pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        // Any position outside 0 to 3 leaves fragment null, so the pageCount passed to the
        // constructor must not exceed 4.
        switch (i) {
            case 0:
                fragment = new LiveScoreFragment();
                break;
            case 1:
                fragment = new LiveScoreFragment2();
                break;
            case 2:
                fragment = new MatchScoreFragment();
                break;
            case 3:
                fragment = new NewsUploadFragment();
                break;
        }
        return fragment;
    }
}
