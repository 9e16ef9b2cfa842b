/*
 * Tests that run the main activity's pager against the stub newspaper server and inspect the page
 * fragments' fields directly: image size, page label, update-time spans, header height, overlay
 * views per content type, snapshot capture and zoom locking. page() waits for a page's image
 * before a test reads the fragment. locked() probes the pager, the side strips and the scroll view
 * with synthetic touches and requires all three to agree, so one call checks the whole navigation
 * lock.
 */
package com.solrinix.ntvsporexpress.info;

import static com.solrinix.ntvsporexpress.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solrinix.ntvsporexpress.MainActivity;
import com.solrinix.ntvsporexpress.R;
import com.solrinix.ntvsporexpress.TestSupport;
import com.solrinix.ntvsporexpress.adapters.PageFragmentAdapter;
import com.solrinix.ntvsporexpress.custom.CustomTypefaceSpan;
import com.solrinix.ntvsporexpress.display.AdLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.NewspaperServer;

@RunWith(RobolectricTestRunner.class)
public class PageContentFragmentTest {
    private NewspaperServer server;
    private MainActivity activity;

    @Before
    public void start() {
        server = TestSupport.startNewspaper();
        activity = TestSupport.startMain();
    }

    @After
    public void stop() {
        TestSupport.settle();
        server.stop();
    }

    /** Page i of the pager, waited for until its image is in. */
    private PageContentFragment page(int i) {
        // The fragment is taken straight from the adapter, and the test waits up to 10 s for its
        // image.
        PageContentFragment p = (PageContentFragment) ((PageFragmentAdapter) activity.viewPager.getAdapter()).getItem(i);
        // photoView is checked for null first, because it is only set once the fragment's view
        // exists.
        assertTrue(waitFor(() -> p.photoView != null && p.photoView.getDrawable() != null, 10000));
        return p;
    }

    private static void assertVisibility(int visibility, List<View> views) {
        // Fails at the first view whose visibility differs; an empty list passes.
        for (View v : views) assertEquals(visibility, v.getVisibility());
    }

    @Test
    public void headlinePageShowsImageIndexUpdateTimeAndVideoOverlay() {
        PageContentFragment p = page(0);
        // The retina placeholder of ntvspor_01 is 768x700 (the non-retina one is half that).
        Drawable image = p.photoView.getDrawable();
        assertEquals(768, image.getIntrinsicWidth());
        assertEquals(700, image.getIntrinsicHeight());
        // The label is 1-based over 3 pages: page(1) reads "2/3".
        assertEquals("Sayfa 1/3", p.pageIndexTextView.getText().toString());
        // The label must match the update text stored in preferences.
        String time = activity.getSharedPreferences("NTVSporExpress", 0).getString("updateTimeText", null);
        assertEquals(time, p.updateTimeTextView.getText().toString());
        Spanned spans = (Spanned) p.updateTimeTextView.getText();
        // Two typeface spans: the second starts five characters before the end, so with a
        // 16-character text it starts at 11 and the last five characters get their own font.
        CustomTypefaceSpan[] fonts = spans.getSpans(0, time.length(), CustomTypefaceSpan.class);
        assertEquals(2, fonts.length);
        assertEquals(time.length() - 5, spans.getSpanStart(fonts[1]));
        // On the headline page the header height is bannerHeight; the content page below uses
        // bannerWidth as its height instead.
        assertEquals(AdLayout.bannerHeight, p.headerImageView.getLayoutParams().height);
        // Video item: cover and button "1"; the ad item is only collected.
        assertEquals(asList(ContentType.VideoContentType, ContentType.GoogleAdvertisementContentType), p.contentTypes);
        assertEquals(2, p.overlayViews.size());
        assertEquals("1", p.overlayViews.get(1).getTag());
        assertVisibility(View.VISIBLE, p.overlayViews);
    }

    @Test
    public void contentPageUsesBannerWidthHeaderAndGalleryOverlay() {
        PageContentFragment p = page(1);
        assertEquals("Sayfa 2/3", p.pageIndexTextView.getText().toString());
        assertEquals(AdLayout.bannerWidth, p.headerImageView.getLayoutParams().height);
        assertEquals(asList(ContentType.ImageGalleryContentType), p.contentTypes);
        // For a gallery the second overlay view is a Button, tagged with the page's number "2".
        assertTrue(p.overlayViews.get(1) instanceof Button);
        assertEquals("2", p.overlayViews.get(1).getTag());
        assertVisibility(View.VISIBLE, p.overlayViews);
    }

    @Test
    public void snapshotIsTakenOnlyForShownPageAndNeighboursAtScaleOne() {
        PageContentFragment shown = page(0);
        PageContentFragment next = page(1);
        // Page 0 is shown, so page 1 counts as a neighbour.
        assertEquals(0, AdLayout.shownPageIndex);
        // The hidden neighbour got its snapshot when its image came in; away from scale 1 it waits.
        assertNotNull(next.snapshotBitmap);
        // Away from scale 1 captureSnapshot only sets pendingCapture and takes no snapshot.
        next.zoomScale = 1.5f;
        next.pendingCapture = false;
        next.captureSnapshot();
        assertTrue(next.pendingCapture);
        // A hidden page away from the shown one is left alone.
        AdLayout.shownPageIndex = 3;
        next.pendingCapture = false;
        next.captureSnapshot();
        assertFalse(next.pendingCapture);
        // The shown page (shownPageIndex still 3) at scale 1: new snapshot, old one recycled, view added once.
        Bitmap old = shown.snapshotBitmap;
        shown.zoomScale = 1f;
        shown.captureSnapshot();
        assertTrue(old.isRecycled());
        assertNotSame(old, shown.snapshotBitmap);
        assertSame(shown.snapshotBitmap, ((BitmapDrawable) shown.zoomPhotoView.getDrawable()).getBitmap());
        // Counts children by identity, so a second add of the same zoom view would show up as 2.
        int added = 0;
        for (int i = 0; i < shown.contentLayout.getChildCount(); i++)
            if (shown.contentLayout.getChildAt(i) == shown.zoomPhotoView) added++;
        assertEquals(1, added);
    }

    /**
     * Down time and event time are both now, x is fixed at 500 and meta state is 0.
     */
    private static MotionEvent touch(int action, int y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 500, y, 0);
    }

    /** Paging, the side strips and the panel scroll are all locked, or all free. */
    private boolean locked() {
        // The pager returns true when it accepts the down event, which means paging is free.
        boolean pages = activity.viewPager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 500));
        boolean strips = activity.findViewById(R.id.leftClickableLayout).isEnabled()
                && activity.findViewById(R.id.rightClickableLayout).isEnabled();
        // The DOWN gives the scroll view a starting point; the MOVE 200 px up then reports whether
        // it would take the gesture to scroll.
        activity.scrollView.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 500));
        boolean scroll = activity.scrollView.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 300));
        // All three probes must agree; the method returns true only when the pager refuses the
        // touch.
        assertEquals(pages, strips);
        assertEquals(pages, scroll);
        return !pages;
    }

    @Test
    public void zoomFromOnePointZeroFiveLocksNavigationAndSwapsInZoomView() {
        PageContentFragment p = page(0);
        assertFalse(locked());
        // 1.046 locks and 1.044 unlocks, so the switch point lies between the two.
        p.photoView.setScale(1.046f);
        assertTrue(locked());
        assertEquals(View.VISIBLE, p.zoomPhotoView.getVisibility());
        assertEquals(View.GONE, p.photoView.getVisibility());
        assertVisibility(View.GONE, p.overlayViews);
        // Navigation is free again below the threshold; the photo view and overlays come back only
        // at scale 1.
        p.photoView.setScale(1.044f);
        assertFalse(locked());
        p.photoView.setScale(1f);
        assertEquals(View.GONE, p.zoomPhotoView.getVisibility());
        assertEquals(View.VISIBLE, p.photoView.getVisibility());
        assertVisibility(View.VISIBLE, p.overlayViews);
    }

    @Test
    public void zoomViewBackAtOneHandsPageBackToPhotoView() {
        PageContentFragment p = page(0);
        p.photoView.setScale(2f);
        // Zoom is now on the zoom view, with the photo view left at 2.
        p.zoomPhotoView.setScale(1.046f);
        assertTrue(locked());
        // Returning the zoom view to 1 resets the photo view to 1 and hides the zoom view as
        // INVISIBLE, not GONE as in the previous test.
        p.zoomPhotoView.setScale(1f);
        assertFalse(locked());
        assertEquals(1f, p.photoView.getScale(), 0f);
        assertEquals(View.INVISIBLE, p.zoomPhotoView.getVisibility());
        assertEquals(View.VISIBLE, p.photoView.getVisibility());
    }
}
