/*
 * Supplies a PageContentFragment per PageItem to a state-saving fragment pager. getItem first
 * looks in a position-indexed array and only calls createFragment on a miss. createFragment builds
 * the fragment from the page, its position and the total page count, and stores it in the array.
 * So each position is built at most once while this adapter lives.
 */
package com.solrinix.ntvsporexpress.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solrinix.ntvsporexpress.entities.PageItem;
import com.solrinix.ntvsporexpress.info.PageContentFragment;

import java.util.List;

public class PageFragmentAdapter extends FragmentStatePagerAdapter {

    private List<PageItem> pages;
    PageContentFragment[] fragments;

    public PageFragmentAdapter(FragmentManager fm, List<PageItem> pages) {
        super(fm);
        int pageCount = pages.size();
        // The cache is sized once here, so pages must not grow after construction or getItem() indexes
        // past the array.
        fragments = new PageContentFragment[pageCount];

        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // If the pager asks again for a position it has seen, for example after scrolling back,
        // the same instance is returned rather than a new one.
        PageContentFragment fragment = fragments[position];

        if (fragment == null) {
            fragment = createFragment(position);
        }

        return fragment;
    }

    private PageContentFragment createFragment(int position) {
        PageItem page = pages.get(position);
        // The total count is passed so each fragment knows its place, e.g. position 2 of 10.
        PageContentFragment fragment = PageContentFragment.newInstance(page, position, pages.size());
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
