/*
 * These tests check the recommended (0), subscribed (1) and collected (2) pages of the adverts tab
 * against the lvscore Ads and Store data. Expected names come from the store's ads in their
 * iteration order, compared with what the rows show. Every list count carries 2 extra items for
 * the list's header and footer, so an empty list counts 2. The tests cover opening an ad from a
 * row, loading more pages from the footer, pull-to-refresh, and deleting collected ads one or
 * several at a time.
 */
package com.torleren.weijifen.adverts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.home.activity.ViewPagerLayoutManagerActivity;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import lvscore.Ads;
import lvscore.Store;

/** The recommended, subscribed and collected tabs of the adverts tab. */
@RunWith(RobolectricTestRunner.class)
public class AdvertsListsJobsTest {

    /**
     * Takes the store's ads in iteration order from index from up to to, with to clamped to the
     * count. For example, allNames(0, 10) with 25 ads gives the first 10 names, one page.
     */
    private static String allNames(int from, int to) {
        StringBuilder sb = new StringBuilder();
        List<Ads.Ad> ads = new ArrayList<>(Ads.get().ads.values());
        for (int i = from; i < Math.min(to, ads.size()); i++) {
            sb.append(ads.get(i).name).append(';');
        }
        return sb.toString();
    }

    @Test
    public void eachTabListsItsAdsAndARowOpensThatAd() {
        Store.User u = AdvertsUi.user("13030000101", "3", "8");
        // The server reads and writes these sets, so the change is made under the Store lock.
        synchronized (Store.get()) {
            Ads.of(Ads.get().subscribed, u.id).clear();
            Ads.of(Ads.get().subscribed, u.id).add("2");
        }
        MainActivity main = AdvertsUi.open(u, 0);
        ListView recommended = AdvertsUi.list(AdvertsUi.page(main, 0));
        // The first load shows exactly one page of 10.
        assertEquals(allNames(0, 10), AdvertsUi.names(recommended));

        AppDriver.tap(recommended, 5); // the fifth ad: the list counts its header row
        Intent play = AppDriver.nextStarted();
        assertEquals(ViewPagerLayoutManagerActivity.class.getName(), play.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<HeadAdvertisements> shown = (List<HeadAdvertisements>) play.getSerializableExtra(ViewPagerLayoutManagerActivity.HEADADVERTISEMENTS);
        // position indexes into the list passed along and must point at ad 5.
        assertEquals("5", shown.get(play.getIntExtra("position", -1)).adId);
        Activity player = AppDriver.launch(ViewPagerLayoutManagerActivity.class, play);
        AppDriver.settle(300);
        // The player activity, launched with that intent, shows the ad's name.
        assertTrue(AppDriver.visibleText(player).contains(Ads.get().ads.get("5").name));

        AdvertsUi.tabs(main, 1);
        StringBuilder subscribed = new StringBuilder();
        for (Ads.Ad ad : Ads.get().ads.values()) {
            // The subscribed page is expected to show every ad whose advertiserId is "2", in store
            // order.
            subscribed.append("2".equals(ad.advertiserId) ? ad.name + ";" : "");
        }
        assertEquals(subscribed.toString(), AdvertsUi.names(AdvertsUi.list(AdvertsUi.page(main, 1))));

        AdvertsUi.tabs(main, 2);
        // The collected page shows the user's collected ids 3 and 8.
        assertEquals(AdvertsUi.names("3", "8"), AdvertsUi.names(AdvertsUi.list(AdvertsUi.page(main, 2))));
    }

    @Test
    public void loadMoreAppendsPagesUntilNoMoreAndPullRefreshStartsOver() {
        MainActivity main = AdvertsUi.open(AdvertsUi.user("13030000102"), 0);
        XListView list = (XListView) AdvertsUi.list(AdvertsUi.page(main, 0));
        int total = Ads.get().ads.size();
        assertEquals(allNames(0, 10), AdvertsUi.names(list));
        View footer = list.getmFooterView();
        // Each footer tap should add a page of 10. With 25 ads, the loop expects 22 items, then
        // 27, and stops once pages * 10 reaches 30.
        for (int pages = 1; pages * 10 < total; pages++) {
            int rows = Math.min(total, (pages + 1) * 10);
            footer.performClick();
            // rows + 2 counts the header and footer.
            assertTrue(AppDriver.waitFor(() -> list.getCount() == rows + 2, 5000));
        }
        assertEquals(allNames(0, total), AdvertsUi.names(list));
        // One more tap after the last page changes only the footer hint; the count stays at total
        // + 2.
        footer.performClick();
        assertTrue(AppDriver.waitFor(() -> "没有更多数据了".equals(list.getmFooterView().mHintView.getText().toString()), 5000));
        assertEquals(total + 2, list.getCount());

        list.setSelection(0);
        AppDriver.later(10);
        // A drag from y=10 to y=600 at the top of the list pulls it down to start a refresh.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 600, 0));
        // The refresh replaces the list with its first page: 10 rows plus header and footer.
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 12, 5000));
        assertEquals(allNames(0, 10), AdvertsUi.names(list));
    }

    @Test
    public void collectedAdsAreDeletedOneOrSeveralAtATime() {
        Store.User u = AdvertsUi.user("13030000103", "1", "2", "4", "5", "7", "8", "10", "11", "13", "14");
        MainActivity main = AdvertsUi.open(u, 3);
        AdvertsUi.tabs(main, 2); // back from the cache manager: the edit button is the collected tab's
        ListView list = AdvertsUi.list(AdvertsUi.page(main, 2));
        TextView edit = (TextView) main.findViewById(R.id.tv_main_collect_title_setting);
        View delete = AdvertsUi.page(main, 2).getView().findViewById(R.id.btn_advertis_all_collect_delete);

        // Edit mode flips the label to 取消 and shows the select-all and delete bar.
        edit.performClick();
        AppDriver.later(10);
        assertEquals("取消", edit.getText().toString());
        assertEquals(View.VISIBLE, AdvertsUi.page(main, 2).getView().findViewById(R.id.ll_collect_all).getVisibility());
        ((CheckBox) AdvertsUi.row(list, 0).findViewById(R.id.iv_dapter_advertis_collect_checkbox)).performClick();
        delete.performClick();
        // One checked row removed: 10 collected ads become 9, plus header and footer.
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 9 + 2, 5000));
        assertEquals("[2, 4, 5, 7, 8, 10, 11, 13, 14]", collected(u));
        // A deletion ends edit mode, so the label goes back to 编辑.
        assertEquals("编辑", edit.getText().toString());

        edit.performClick();
        AppDriver.later(10);
        ((CheckBox) AdvertsUi.row(list, 0).findViewById(R.id.iv_dapter_advertis_collect_checkbox)).performClick();
        ((CheckBox) AdvertsUi.row(list, 2).findViewById(R.id.iv_dapter_advertis_collect_checkbox)).performClick();
        delete.performClick();
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 7 + 2, 5000));
        assertEquals("[4, 7, 8, 10, 11, 13, 14]", collected(u));
        assertEquals(AdvertsUi.names("4", "7", "8", "10", "11", "13", "14"), AdvertsUi.names(list));

        // all of them, the rows off screen too
        edit.performClick();
        AppDriver.later(10);
        AdvertsUi.page(main, 2).getView().findViewById(R.id.btn_advertis_all_collect_select).performClick();
        AppDriver.later(10);
        delete.performClick();
        // Only the header and footer remain.
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 2, 5000));
        assertEquals("[]", collected(u));
    }

    private static String collected(Store.User u) {
        synchronized (Store.get()) {
            // Runs under the Store lock; the LinkedHashSet drops repeated ids while keeping
            // first-seen order.
            return new ArrayList<>(new LinkedHashSet<>(Ads.of(Ads.get().collected, u.id))).toString();
        }
    }
}
