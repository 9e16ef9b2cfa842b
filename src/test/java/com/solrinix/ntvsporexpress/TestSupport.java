package com.solrinix.ntvsporexpress;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.solrinix.ntvsporexpress.config.ServerUrls;
import com.solrinix.ntvsporexpress.display.AdLayout;
import com.solrinix.ntvsporexpress.info.PageContentFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.NewspaperServer;

/** Shared steps of the Robolectric tests: the main looper is paused, answers come over HTTP. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper in 10 ms steps, letting real time pass, until done or maxMillis. */
    public static boolean waitFor(BooleanSupplier done, long maxMillis) {
        for (long waited = 0; waited < maxMillis; waited += 10) {
            if (done.getAsBoolean()) return true;
            idle(10);
        }
        return done.getAsBoolean();
    }

    /** Lets the main looper and real time run for the given milliseconds. */
    public static void idle(long millis) {
        for (long waited = 0; waited < millis; waited += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A tap as a user gives it: down and up at the centre of the view's place on screen, sent to
     * its window, so a view with no size is missed. The looper then runs the posted click.
     */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(10);
    }

    /** The stub newspaper server over stubs/edition, with ServerUrls pointed at it. */
    public static NewspaperServer startNewspaper() {
        NewspaperServer server = NewspaperServer.start(0, new File("stubs/edition"));
        ServerUrls.baseUrl = server.baseUrl();
        return server;
    }

    /** MainActivity started against the current ServerUrls, waited for until its first page shows. */
    public static MainActivity startMain() {
        return startMainController().get();
    }

    /** As startMain, with the controller that can pause, stop and destroy the activity. */
    public static ActivityController<MainActivity> startMainController() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> currentPageShown(controller.get()), 20000);
        return controller;
    }

    /** The fragment of the pager's current page, or null before the pager is set up. */
    public static PageContentFragment currentPage(MainActivity activity) {
        if (activity.pagerAdapter == null) return null;
        return (PageContentFragment) activity.pagerAdapter.getItem(activity.viewPager.getCurrentItem());
    }

    /** True once the current page's image has arrived and its progress bar is gone. */
    public static boolean currentPageShown(MainActivity activity) {
        PageContentFragment page = currentPage(activity);
        View root = page == null ? null : page.getView();
        return root != null && root.findViewById(R.id.progressBar).getVisibility() == View.GONE;
    }

    /**
     * Waits until every page of the last MainActivity has its image and covers, so that no late
     * answer reaches the next test's looper and an activity that is gone. Call before stopping
     * the server.
     */
    public static void settle() {
        MainActivity activity = AdLayout.mainActivity;
        List<Fragment> fragments = activity == null ? null : activity.getSupportFragmentManager().getFragments();
        if (fragments == null) return;
        for (Fragment fragment : fragments) {
            if (fragment instanceof PageContentFragment) {
                waitFor(() -> pageSettled((PageContentFragment) fragment), 5000);
            }
        }
    }

    private static boolean pageSettled(PageContentFragment page) {
        if (page.getView() == null) return false;
        for (View overlay : page.overlayViews) {
            if (overlay instanceof ImageView && ((ImageView) overlay).getDrawable() == null) return false;
        }
        return page.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE;
    }

    public static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
