/*
 * Robolectric tests of the vertical video feed that opens when a video ad is tapped in a home
 * category list. The helpers open the feed, read the page in the RecyclerView, run simulated
 * frames, fling to the next page and open the comment popup. The tests cover playing to the end
 * with its points reward, likes, and posting and paging comments. They also check that a partly
 * dragged next page leaves the pause, resume, like and finish of the ad on screen alone.
 * Server-side effects are read straight from the lvscore Ads and Store objects.
 */
package com.torleren.weijifen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pili.pldroid.player.widget.PLVideoView;
import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.home.activity.ViewPagerLayoutManagerActivity;
import com.torleren.weijifen.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lvscore.Ads;
import lvscore.LvScoreServer;
import lvscore.Store;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {

    /**
     * The first page of the main screen is fetched before the tab switch, and the category page
     * only after it. The tapped row starts the feed activity, which follow returns, and 200 ms of
     * frames let its first page lay out.
     */
    private static ViewPagerLayoutManagerActivity open(String category, String ad) {
        MainActivity main = AppDriver.launch(MainActivity.class);
        Home.page(main, "推荐");
        Home.tab(main, category);
        ListView list = Home.list(Home.page(main, category));
        AppDriver.tap(list, Home.rowOf(list, ad));
        ViewPagerLayoutManagerActivity a = (ViewPagerLayoutManagerActivity) AppDriver.follow();
        Home.frames(a, 200);
        return a;
    }

    /** The page on screen. */
    static View onScreen(ViewPagerLayoutManagerActivity a) {
        // Child 0 is taken as the page shown; this holds while the RecyclerView has a single
        // child, as the first test asserts after a fling.
        RecyclerView r = a.findViewById(R.id.recycler);
        return r.getChildAt(0);
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Plays on for that long, at the pace of real time (the feed's progress timer runs in real time). */
    static void play(ViewPagerLayoutManagerActivity a, int ms) {
        Home.frames(a, ms, true);
    }

    /** Flings the feed one page on, as a finger does. */
    static void next(ViewPagerLayoutManagerActivity a) {
        ((RecyclerView) a.findViewById(R.id.recycler)).fling(0, 8000);
        Home.frames(a, 400);
    }

    /** Opens the comments of the page on screen; their popup. */
    static View comments(ViewPagerLayoutManagerActivity a) {
        onScreen(a).findViewById(R.id.tv_pinglu).performClick();
        AppDriver.settle(300);
        // The comments open in a popup window rather than an activity, so after a 300 ms settle
        // they are reached through the application shadow's latest popup.
        return shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView();
    }

    /**
     * Rows without header and footer views, counted the same way as in the search tests.
     */
    static int rows(XListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theFeedPagesOneAdAtATimeAndPlaysLikesRewardsAndCommentsTheAdOnScreen() {
        Store.User u = Home.start("13020000009");
        // The ad's playNum is read before the feed opens, so it can be compared with its value
        // after the finish reward.
        Ads.Ad ad = Ads.get().ads.get("14");
        int plays = ad.playNum;
        ViewPagerLayoutManagerActivity a = open("旅游", "旅游新品视频");
        assertEquals("旅游新品视频", text(onScreen(a), R.id.tv_advertise_name));
        next(a);
        View page = onScreen(a);
        // A single child shows the fling finished snapping rather than leaving two pages partly on
        // screen.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycler)).getChildCount());
        assertEquals("旅游优惠视频", text(page, R.id.tv_advertise_name));
        // it plays to its end, going on after the stop it makes halfway
        for (int t = 0; t < 8000 && !"恭喜您获得0.60积分".equals(AppDriver.toast()); t += 100) {
            play(a, 100);
            if (page.findViewById(R.id.img_play).getAlpha() == 1f) {
                assertTrue(text(page, R.id.tv_curProgress).endsWith("/00:03"));
                page.findViewById(R.id.img_play).performClick();
            }
        }
        assertTrue(AppDriver.waitFor(() -> "恭喜您获得0.60积分".equals(AppDriver.toast()), 3000));
        // The balance must equal exactly the 0.60 of one reward, and the play count must rise by
        // exactly one.
        assertEquals(0.6, u.balance, 1e-6);
        assertEquals(plays + 1, ad.playNum);

        // On a feed page, cb_attention sends a like, which the server counts in stepNum rather
        // than praiseNum.
        onScreen(a).findViewById(R.id.cb_attention).performClick();
        assertTrue(AppDriver.waitFor(() -> "点赞成功".equals(AppDriver.toast()), 3000));
        assertEquals(1, ad.stepNum);

        View popup = comments(a);
        ((EditText) popup.findViewById(R.id.et_pinglun)).setText("风景真美");
        popup.findViewById(R.id.bt_pinglun).performClick();
        assertTrue(AppDriver.waitFor(() -> "评论成功".equals(AppDriver.toast()), 3000));
        // The server keeps the posted text as the first entry of the ad's comments; the popup list
        // is then polled until it shows it too.
        assertEquals("风景真美", ad.comments.get(0).get("content"));
        XListView list = popup.findViewById(R.id.recycle_pinglun);
        assertTrue(AppDriver.waitFor(() -> Home.rowOf(list, "风景真美") >= 0, 3000));
    }

    @Test
    public void commentsOfTheFeedPageOnToTheirEnd() {
        Home.start("13020000010");
        Ads.Ad ad = Ads.get().ads.get("20");
        // Seeds comments while holding the Store's monitor, the same lock the other tests take
        // before changing server data.
        synchronized (Store.get()) {
            for (int i = 1; i <= 7; i++) {
                ad.comments.add(LvScoreServer.map("userName", "游客" + i, "content", "数码评论" + i,
                        "createTime", "2024-02-0" + i + " 10:00:00", "imageUrl", ""));
            }
        }
        ViewPagerLayoutManagerActivity a = open("数码", "数码优惠视频");
        XListView list = comments(a).findViewById(R.id.recycle_pinglun);
        // Seven comments page as 5 then 2. The first page includes the seventh added, a footer
        // click brings the remaining two, and a third click finds nothing and only toasts.
        assertTrue(AppDriver.waitFor(() -> rows(list) == 5, 3000));
        assertTrue(Home.rowOf(list, "数码评论7") >= 0);
        list.getmFooterView().performClick();
        assertTrue(AppDriver.waitFor(() -> rows(list) == 7, 3000));
        assertTrue(Home.rowOf(list, "数码评论1") >= 0);
        list.getmFooterView().performClick();
        assertTrue(AppDriver.waitFor(() -> "没有更多评论".equals(AppDriver.toast()), 3000));
        assertEquals(7, rows(list));
    }

    @Test
    public void whileTheNextPageIsDraggedPartWayInTheAdOnScreenKeepsItsPauseLikeAndEveningFinish() {
        Store.User u = Home.start("13020000061");
        Ads.Ad shown = Ads.get().ads.get("19");
        Ads.Ad following = Ads.get().ads.get("20");
        // Both like counts are taken up front, so the checks can tell which of the two ads a like
        // reached.
        int likes = shown.stepNum;
        int likesOfNext = following.stepNum;
        // Everything in the block runs under Home.evening; the reward toast, balance and finish
        // hour are checked after the block returns.
        Home.evening(() -> {
            ViewPagerLayoutManagerActivity a = open("数码", "数码新品视频");
            View page = onScreen(a);
            RecyclerView r = a.findViewById(R.id.recycler);
            // a finger drags the next page a fifth of the way in, and stays
            long t = SystemClock.uptimeMillis();
            int h = r.getHeight();
            // The drag starts 10 px above the bottom edge. Each of the 10 moves, 30 ms apart,
            // rises h/50, so the finger ends 10 × h/50 = h/5 higher; for h = 1000 that is 200 px.
            // No ACTION_UP is sent, so the finger stays down.
            r.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h - 10, 0));
            for (int i = 1; i <= 10; i++) {
                r.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, 10, h - 10 - i * h / 50, 0));
            }
            Home.frames(a, 100);
            // Two children: the page on screen and the next one, partly dragged in.
            assertEquals(2, r.getChildCount());
            // the screen goes off: the video on screen stops, and goes on when it comes back
            PLVideoView video = page.findViewById(R.id.video_view);
            // Pausing and resuming through the instrumentation runs the activity's lifecycle
            // callbacks. The player's position must stand still for 300 ms while paused and move
            // on after the resume.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
            long at = video.getCurrentPosition();
            AppDriver.later(300);
            assertEquals(at, video.getCurrentPosition());
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
            AppDriver.later(300);
            assertTrue(video.getCurrentPosition() > at);

            page.findViewById(R.id.cb_attention).performClick();
            assertTrue(AppDriver.waitFor(() -> "点赞成功".equals(AppDriver.toast()), 3000));
            assertEquals(likes + 1, shown.stepNum);
            // The next ad's count must not change, which shows the like went to the page captured
            // before the drag, not to the one being dragged in.
            assertEquals(likesOfNext, following.stepNum);
            // The same play loop as the first test, without the progress check; the 0.50 reward
            // toast ends it.
            for (int p = 0; p < 8000 && !"恭喜您获得0.50积分".equals(AppDriver.toast()); p += 100) {
                play(a, 100);
                if (page.findViewById(R.id.img_play).getAlpha() == 1f) {
                    page.findViewById(R.id.img_play).performClick();
                }
            }
        });
        assertEquals("恭喜您获得0.50积分", AppDriver.toast());
        assertEquals(0.5, u.balance, 1e-6);
        // A finish hour of 13 or later means the recorded finish falls after noon.
        assertTrue(Home.finishHour() >= 13);
    }
}
