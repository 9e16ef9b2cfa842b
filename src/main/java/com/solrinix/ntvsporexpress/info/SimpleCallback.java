package com.solrinix.ntvsporexpress.info;

/**
 * Only a() acts, by asking the owner to capture a snapshot.
 */
class SimpleCallback
implements com.b.a.m {
    final PageContentFragment owner;

    SimpleCallback(PageContentFragment pageContentFragment) {
        this.owner = pageContentFragment;
    }

    @Override
    public void b() {
    }

    @Override
    public void a() {
        this.owner.captureSnapshot();
    }
}
