package com.solrinix.ntvsporexpress.info;

import android.view.View;

import com.solrinix.ntvsporexpress.display.AdLayout;

class RefreshClickListener
        implements View.OnClickListener
{
    final PageContentFragment owner;

    RefreshClickListener(PageContentFragment pageContentFragment) {
        this.owner = pageContentFragment;
    }

    /**
     * Only passes the click to AdLayout.mainActivity.refreshNewspaper(), and no zoom state changes
     * here.
     */
    @Override
    public void onClick(View v) {
        AdLayout.mainActivity.refreshNewspaper();
    }
}
