package com.solrinix.ntvsporexpress;

import static com.solrinix.ntvsporexpress.TestSupport.idle;
import static com.solrinix.ntvsporexpress.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.solrinix.ntvsporexpress.display.AdLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubserver.NewspaperServer;

@RunWith(RobolectricTestRunner.class)
public class PageNavigationTest {
    private NewspaperServer server;
    private MainActivity activity;
    private View overlay;
    private int panel;

    @Before
    public void start() {
        server = TestSupport.startNewspaper();
        activity = TestSupport.startMain();
        overlay = activity.findViewById(R.id.blackFrontImage);
        panel = AdLayout.scaleDimension(activity.getResources().getDimension(R.dimen.thumbnail_view_height));
    }

    @After
    public void stop() {
        TestSupport.settle();
        server.stop();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        assertTrue(waitFor(() -> TestSupport.currentPageShown(activity), 10000));
    }

    private void assertShown(int page) {
        assertEquals(page, activity.viewPager.getCurrentItem());
        assertEquals((page + 1) + "/3", activity.innerPageIndexTextView.getText().toString());
        assertEquals(page, activity.thumbnailAdapter.selectedPosition);
        assertEquals(page, activity.selectedPosition);
    }

    /** Robolectric draws no frames, so each 10 ms step also runs the scroll view's frame step. */
    private void frames(int millis) {
        for (int t = 0; t < millis; t += 10) {
            idle(10);
            activity.scrollView.computeScroll();
        }
    }

    private View thumbnail(int position, int id) {
        return activity.thumbnailList.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private boolean inFront(View v) {
        return activity.mainView.getChildAt(activity.mainView.getChildCount() - 1) == v;
    }

    @Test
    public void sideStripsMovePagerKeepIndexAndThumbnailInStepAndTrackEachPage() {
        click(R.id.rightClickableLayout);
        assertShown(1);
        click(R.id.rightClickableLayout);
        click(R.id.rightClickableLayout);
        assertShown(2);
        click(R.id.leftClickableLayout);
        assertShown(1);
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4"))
            if (item.msg.contains("&ec=Gazete Sayfalar,"))
                shown.add(item.msg.replaceAll(".*&el=(\\d+).*", "$1"));
        assertEquals(asList("1", "2", "3", "2"), shown);
    }

    private void scrollTo(int y, View front, int overlayVisibility) {
        activity.scrollView.scrollTo(0, y);
        assertEquals(y, activity.scrollView.getScrollY());
        assertTrue(inFront(front));
        assertEquals(overlayVisibility, overlay.getVisibility());
    }

    @Test
    public void scrollingRevealsThumbnailPanelAsOpenMovingOrClosed() {
        // OPEN within one pixel of the panel height: the panel comes to the front.
        scrollTo(panel, activity.thumbnailView, View.VISIBLE);
        assertEquals(0.5f, overlay.getAlpha(), 0f);
        scrollTo(panel - 1, activity.thumbnailView, View.VISIBLE);
        scrollTo(panel - 2, activity.scrollView, View.VISIBLE);
        scrollTo(panel / 4, activity.scrollView, View.VISIBLE);
        assertEquals(0.125f, overlay.getAlpha(), 0f);
        scrollTo(0, activity.scrollView, View.GONE);
    }

    @Test
    public void idleScrollSnapsToNearerEndAndOverlayTapCloses() {
        activity.scrollView.scrollTo(0, panel / 2 + 1);
        frames(1000);
        assertEquals(panel, activity.scrollView.getScrollY());
        assertTrue(inFront(activity.thumbnailView));
        activity.scrollView.scrollTo(0, panel / 2);
        frames(1000);
        assertEquals(0, activity.scrollView.getScrollY());
        assertEquals(View.GONE, overlay.getVisibility());
        activity.scrollView.scrollTo(0, panel);
        overlay.performClick();
        idle(600);
        assertEquals(0, activity.scrollView.getScrollY());
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(inFront(activity.scrollView));
    }

    @Test
    public void thumbnailTapMovesPagerThereAtOnceAndClosesPanel() {
        activity.scrollView.scrollTo(0, panel);
        thumbnail(2, R.id.thumbnailImageView).performClick();
        // No smooth scroll: the pager stands on page 3 right away.
        assertEquals(2 * activity.viewPager.getWidth(), activity.viewPager.getScrollX());
        assertShown(2);
        idle(600);
        assertEquals(0, activity.scrollView.getScrollY());
        assertTrue(thumbnail(2, R.id.frameRelativeLayout).isSelected());
        assertFalse(thumbnail(0, R.id.frameRelativeLayout).isSelected());
    }
}
