/*
 * Robolectric tests of the home screen's category feeds. Each test starts the server, either
 * logged out or with a user of this area, then launches MainActivity or a bare Activity. Through
 * the Home steps it waits for a category page whose list has rows, then taps rows, pages with the
 * footer, pulls to refresh or cuts the network. It checks the intents started, the adapter's row
 * counts, toasts, dialogs and the captured logs. Tests that go offline restore the network in a
 * finally block, so a failed assertion cannot leave the app's HTTP client pointed at a closed port
 * for the steps that follow.
 */
package com.torleren.weijifen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.ImageviewActivity;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.home.activity.ViewPagerLayoutManagerActivity;
import com.torleren.weijifen.home.adapter.AdapterViewPager;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.home.entity.HeadNav;
import com.torleren.weijifen.home.fragment.MainChildFragment;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.view.XListView;
import com.nopreloadindicator.TabPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void eachCategoryTabListsItsAdsWithItsBannerAndARowOpensItsAd() {
        Home.start("13020000001");
        MainActivity main = AppDriver.launch(MainActivity.class);
        // Waiting for the 推荐 page first means the home fragment and its tab indicator exist before
        // a tab is tapped.
        Home.page(main, "推荐");
        Home.tab(main, "美食");
        MainChildFragment food = Home.page(main, "美食");
        ViewPager banner = food.getView().findViewById(R.id.mian_viewpager_head);
        assertTrue(banner.isShown());
        assertEquals(3, ((android.widget.LinearLayout) food.getView().findViewById(R.id.ll_firstinstall_img)).getChildCount());
        Home.frames(main, 100);
        View shown = null;
        // The banner page on screen is the child whose left edge equals the pager's scroll offset
        // (at scrollX 0, the child at left 0); if none matches, shown stays null and the click
        // below throws.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                shown = banner.getChildAt(i);
            }
        }
        shown.findViewById(R.id.iv_main_framgnet_viewpager_head_imageview).performClick();
        // Tapping the banner picture starts ImageviewActivity with the banner's whole picture list
        // (three here) and the tapped ad.
        Intent pictures = AppDriver.nextStarted();
        assertEquals(ImageviewActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(3, ((List<?>) pictures.getSerializableExtra("imageview_list_string")).size());
        assertEquals("美食体验图片", ((HeadAdvertisements) pictures.getSerializableExtra("imageview_string")).name);

        ListView list = Home.list(food);
        // Position 0 is a header row, so a result above 0 (rather than -1) means a real ad row was
        // found.
        assertTrue(Home.rowOf(list, "美食新品视频") > 0);
        assertEquals(-1, Home.rowOf(list, "推荐新品视频"));

        // A video ad opens ViewPagerLayoutManagerActivity with the ad list and a position; looking
        // that position up in the list confirms it names the tapped ad.
        AppDriver.tap(list, Home.rowOf(list, "美食优惠视频"));
        Intent next = AppDriver.nextStarted();
        assertEquals(ViewPagerLayoutManagerActivity.class.getName(), next.getComponent().getClassName());
        List<HeadAdvertisements> ads = (List<HeadAdvertisements>) next.getSerializableExtra("HEADADVERTISEMENTS");
        assertEquals("美食优惠视频", ads.get(next.getIntExtra("position", -1)).name);

        AppDriver.tap(list, Home.rowOf(list, "美食体验图片"));
        next = AppDriver.nextStarted();
        assertEquals(ImageviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("美食体验图片", ((HeadAdvertisements) next.getSerializableExtra("imageview_string")).name);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onAPhoneTheBannerKeepsItsHeightAndATappedRowBelowItOpensItsAd() {
        // The qualifiers give a 360dp by 640dp screen at xhdpi (2 px per dp), so the expected 320
        // px banner height is 160dp; the frames let layout run first so getHeight is not 0.
        Home.start(null);
        MainActivity main = AppDriver.launch(MainActivity.class);
        MainChildFragment page = Home.page(main, "推荐");
        Home.frames(main, 100);
        assertEquals(320, page.getView().findViewById(R.id.mian_viewpager_head).getHeight());
        ListView list = Home.list(page);
        AppDriver.tap(list, Home.rowOf(list, "推荐新品视频"));
        assertEquals(ViewPagerLayoutManagerActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theListPagesByLoadMoreRefreshesByPullAndShowsItsCacheOffline() {
        Home.start(null);
        MainActivity main = AppDriver.launch(MainActivity.class);
        XListView list = (XListView) Home.list(Home.page(main, "推荐"));
        assertEquals(4, list.getAdapter().getCount() - 2);
        // The footer click loads the next page: 4 ads become 6, and 推荐限时图片 appears only among the
        // added rows.
        list.getmFooterView().performClick();
        AppDriver.waitFor(() -> list.getAdapter().getCount() - 2 == 6, 5000);
        assertTrue(Home.rowOf(list, "推荐限时图片") > 0);
        // A second footer click adds nothing, and settling 1000 ms gives any request time to end
        // before the count is checked.
        list.getmFooterView().performClick();
        AppDriver.settle(1000);
        assertEquals(6, list.getAdapter().getCount() - 2);
        // A 300 px pull reloads from the first page, so the count drops back to 4 and the
        // second-page ad is gone.
        Home.pull(list, 300);
        AppDriver.waitFor(() -> list.getAdapter().getCount() - 2 == 4, 5000);
        assertEquals(-1, Home.rowOf(list, "推荐限时图片"));

        // away from the first tab its page is let go; back on it offline, the page comes from the cache
        Home.tab(main, "数码");
        // Waiting for the 数码 page lets the tab switch finish before the network is cut.
        Home.page(main, "数码");
        try {
            Home.offline(true);
            Home.tab(main, "推荐");
            AppDriver.settle(1000);
            XListView again = (XListView) Home.list(Home.page(main, "推荐"));
            // A different list object proves the page was rebuilt, so its four rows came from the
            // cache rather than from the old view.
            assertTrue(again != list);
            assertEquals(4, again.getAdapter().getCount() - 2);
            assertTrue(Home.rowOf(again, "推荐新品视频") > 0);
        } finally {
            Home.offline(false);
        }
    }

    @Test
    public void failedLoadsSayOrStopAndAreAskedAgainTheFooterRowOpensNothingAndNoLogHoldsTheUser() {
        Home.start("13020000004");
        MainActivity main = AppDriver.launch(MainActivity.class);
        XListView list = (XListView) Home.list(Home.page(main, "推荐"));
        // The last adapter position is the footer row; tapping it must start no activity.
        AppDriver.tap(list, list.getAdapter().getCount() - 1);
        assertNull(AppDriver.nextStarted());
        noLogHoldsTheUser("13020000004");
        try {
            Home.offline(true);
            // Offline, the load-more fails and the footer hint must return to 查看更多, so the user
            // can ask again.
            list.getmFooterView().performClick();
            assertTrue(AppDriver.waitFor(() -> "查看更多".contentEquals(list.getmFooterView().mHintView.getText()), 5000));
            Home.offline(false);
            // Back online, the same footer click loads the second page, showing the failure did
            // not stop paging.
            list.getmFooterView().performClick();
            AppDriver.waitFor(() -> list.getAdapter().getCount() - 2 == 6, 5000);
            assertTrue(Home.rowOf(list, "推荐限时图片") > 0);
            Home.offline(true);
            // A tab opened while offline is expected to show the toast 数据加载失败. The dialog check
            // assumes a dialog was shown during the loads, and that it is no longer showing.
            Home.tab(main, "旅游");
            AppDriver.toast("数据加载失败");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Home.offline(false);
        }
    }

    @Test
    public void eachPageOfTheCategoryPagerKeepsItsOwnAdsAndPagingAndTheTabSelectedReloads() {
        Home.start("13020000005");
        Activity a = AppDriver.launch(Activity.class);
        List<HeadNav> navs = new ArrayList<>();
        for (String id : new String[] {"1", "2", "3"}) {
            HeadNav nav = new HeadNav();
            nav.classifyId = id;
            navs.add(nav);
        }
        ViewPager pager = new ViewPager(a);
        pager.setId(View.generateViewId());
        a.setContentView(pager);
        TabPageIndicator tabs = new TabPageIndicator(a);
        pager.setAdapter(new AdapterViewPager(a, navs, tabs));
        tabs.setViewPager(pager);
        // two header rows (pull and banner), the ads, the footer row
        AppDriver.waitFor(() -> pager.getChildCount() == 2 && rows(pager, 0) == 7 && rows(pager, 1) == 7, 5000);
        XListView recommended = (XListView) pager.getChildAt(0).findViewById(R.id.lv_mainviewpager_listview);
        XListView food = (XListView) pager.getChildAt(1).findViewById(R.id.lv_mainviewpager_listview);
        // Paging each list on its own takes both from 7 to 9 rows, while each keeps only its own
        // category's ads.
        food.getmFooterView().performClick();
        AppDriver.waitFor(() -> food.getAdapter().getCount() == 9, 5000);
        recommended.getmFooterView().performClick();
        AppDriver.waitFor(() -> recommended.getAdapter().getCount() == 9, 5000);
        assertTrue(Home.rowOf(recommended, "推荐限时图片") > 0);
        assertEquals(-1, Home.rowOf(food, "推荐新品视频"));
        AppDriver.tap(recommended, Home.rowOf(recommended, "推荐新品视频"));
        Intent next = AppDriver.nextStarted();
        List<HeadAdvertisements> ads = (List<HeadAdvertisements>) next.getSerializableExtra("HEADADVERTISEMENTS");
        assertEquals("推荐新品视频", ads.get(next.getIntExtra("position", -1)).name);
        // In a 9-row list, position 1 is the banner row and position 8 is the footer; neither tap
        // may start an activity.
        AppDriver.tap(recommended, 1); // the banner row
        AppDriver.tap(recommended, 8); // the footer row
        assertNull(AppDriver.nextStarted());
        noLogHoldsTheUser("13020000005");
        // the tab selected is loaded again from its first page
        pager.setCurrentItem(1);
        AppDriver.waitFor(() -> food.getAdapter().getCount() == 7, 5000);
        assertEquals(7, food.getAdapter().getCount());
        assertTrue(Home.rowOf(food, "美食新品视频") > 0);
    }

    /**
     * The raw adapter count of the list on that pager child, with the header and footer rows
     * included.
     */
    private static int rows(ViewPager pager, int child) {
        return ((ListView) pager.getChildAt(child).findViewById(R.id.lv_mainviewpager_listview)).getAdapter().getCount();
    }

    /**
     * Scans every log line captured so far for the phone or "userId="; the failing message is
     * shown as the assertion text.
     */
    private static void noLogHoldsTheUser(String phone) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(phone) || item.msg.contains("userId="));
        }
    }

    @Test
    public void aCancelledLoginPromptLeavesTheFollowTabReachableAndAFailedFixKeepsTheArea() throws Exception {
        Home.start(null);
        MainActivity main = AppDriver.launch(MainActivity.class);
        Home.page(main, "推荐");
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.rb_mian_advertising).performClick();
            AppDriver.settle(300);
            Fragment follow = main.getSupportFragmentManager().findFragmentByTag("second");
            assertTrue(follow != null && follow.isAdded());
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle_button).performClick();
            AppDriver.settle(300);
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("first").isAdded());
        }

        // The private location listener is fetched by reflection and fed a location with a
        // connection-failure code; the area stored beforehand must stay unchanged.
        PreferencesUtil.putPreferences("provinces_id", "广东省深圳市", main);
        Field listener = MainActivity.class.getDeclaredField("locationListener");
        listener.setAccessible(true);
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
        ((AMapLocationListener) listener.get(main)).onLocationChanged(failed);
        assertEquals("广东省深圳市", PreferencesUtil.getPreferences("provinces_id", "", main));
    }
}
