package com.solrinix.ntvsporexpress.info;

/**
 * Only onSuccess() acts, by asking the owner to capture a snapshot.
 */
class SimpleCallback
implements com.squareup.picasso.Callback {
    final PageContentFragment owner;

    SimpleCallback(PageContentFragment pageContentFragment) {
        this.owner = pageContentFragment;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
        this.owner.captureSnapshot();
    }
}
