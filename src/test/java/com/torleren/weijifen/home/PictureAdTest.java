/*
 * Tests of picture ads. Each opens an ad from its category's home list into ImageviewActivity,
 * swipes through the pictures, then checks the toast, the user's balance and income in the Store,
 * and the server's recorded finishAd.do query. One test drives CourseListviewDialogAdapter
 * directly on a bare ViewPager.
 */
package com.torleren.weijifen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.ImageviewActivity;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.home.adapter.CourseListviewDialogAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import lvscore.Ads;
import lvscore.LvScoreServer;
import lvscore.Store;

@RunWith(RobolectricTestRunner.class)
public class PictureAdTest {

    /** Opens the picture ad of that name from the home page of its category. */
    private static ImageviewActivity open(String category, String ad) {
        // Any category other than 推荐 needs the 推荐 page loaded first, so the tab indicator exists
        // to be tapped.
        MainActivity main = AppDriver.launch(MainActivity.class);
        if (!category.equals("推荐")) {
            Home.page(main, "推荐");
            Home.tab(main, category);
        }
        ListView list = Home.list(Home.page(main, category));
        AppDriver.tap(list, Home.rowOf(list, ad));
        // The cast fails unless the tapped row started ImageviewActivity.
        return (ImageviewActivity) AppDriver.follow();
    }

    /** Looks at each picture and swipes on, to the last one. */
    private static void viewAll(ImageviewActivity a) {
        // For n pictures, the counter is expected to read "2/n" through "n/n" in turn. Each wait
        // swipes only while the counter still differs from the target, so a swipe the pager
        // ignores is retried for up to 8 s, and the check comes before each swipe, so it never
        // overshoots.
        ViewPager pager = a.findViewById(R.id.vp_dialog_notice_activity_photo);
        TextView counter = a.findViewById(R.id.tv_imageview_pager);
        int n = pager.getAdapter().getCount();
        for (int i = 1; i < n; i++) {
            String expected = (i + 1) + "/" + n;
            assertTrue(AppDriver.waitFor(() -> {
                if (!expected.contentEquals(counter.getText())) {
                    Home.swipeLeft(a, pager);
                }
                return expected.contentEquals(counter.getText());
            }, 8000));
        }
    }

    @Test
    public void viewingEveryPictureOfAnAdPaysItsPriceWithTheServersMessage() {
        Store.User u = Home.start("13020000003");
        double balance = u.balance;
        ImageviewActivity a = open("美食", "美食体验图片");
        assertEquals("1/3", ((TextView) a.findViewById(R.id.tv_imageview_pager)).getText().toString());
        viewAll(a);
        assertTrue(AppDriver.waitFor(() -> "恭喜您获得0.70积分".equals(AppDriver.toast()), 5000));
        assertEquals(balance + 0.7, u.balance, 1e-6);
        assertEquals(0.7, u.income, 1e-6);
        // back a picture and on to the last one again: nothing more is reported
        LvScoreServer.LAST_QUERY.remove("finishAd.do");
        ViewPager pager = a.findViewById(R.id.vp_dialog_notice_activity_photo);
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        AppDriver.settle(1000);
        assertNull(LvScoreServer.LAST_QUERY.get("finishAd.do"));
    }

    @Test
    public void anAdPaysNothingWhenLoggedOut() {
        Home.start(null);
        // Counts every finished entry across all keys before and after; equal sums show that no
        // finish was recorded while logged out.
        int finished = Ads.get().finished.values().stream().mapToInt(java.util.Set::size).sum();
        ImageviewActivity anonymous = open("推荐", "推荐体验图片");
        assertEquals("未登录状态下观看视频无法获取积分!", AppDriver.toast());
        viewAll(anonymous);
        AppDriver.settle(1000);
        assertEquals(finished, Ads.get().finished.values().stream().mapToInt(java.util.Set::size).sum());
    }

    @Test
    public void thePicturePagerReusesItsViewsForMorePicturesThanViews() {
        Home.start(null);
        Activity a = AppDriver.launch(Activity.class);
        View[] views = new View[2];
        for (int i = 0; i < views.length; i++) {
            views[i] = LayoutInflater.from(a).inflate(R.layout.activity_notice_showdialog_imageview, null);
            CourseListviewDialogAdapter.ViewHolder holder = new CourseListviewDialogAdapter().new ViewHolder();
            holder.iv_notice_showdialog_imageview = (ImageView) views[i].findViewById(R.id.iv_notice_showdialog_imageview);
            views[i].setTag(holder);
        }
        ViewPager pager = new ViewPager(a);
        a.setContentView(pager);
        String picture = "http://127.0.0.1:1/picture.png";
        pager.setAdapter(new CourseListviewDialogAdapter(a, views, Arrays.asList(picture, picture, picture)));
        AppDriver.later(100);
        pager.setCurrentItem(2, false);
        AppDriver.later(100);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void aSingleImageAdPaysOnOpeningWithItsHourOnTheTwentyFourHourClock() {
        // Ad 15 is cut to one picture, so opening it pays at once; the finally block puts back 3
        // for later tests.
        Store.User u = Home.start("13020000062");
        Ads.Ad ad = Ads.get().ads.get("15");
        ad.pictures = 1;
        try {
            // With the local hour set to 18, a finish hour of 13 or more shows the 24-hour form; a
            // 12-hour clock would give 06.
            Home.evening(() -> open("旅游", "旅游体验图片"));
            assertTrue(AppDriver.waitFor(() -> "恭喜您获得0.70积分".equals(AppDriver.toast()), 5000));
            assertEquals(0.7, u.balance, 1e-6);
            assertTrue(Home.finishHour() >= 13);
        } finally {
            ad.pictures = 3;
        }
    }
}
