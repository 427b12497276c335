/*
 * Robolectric tests that drive the search screen as a user would: the main screen's right-hand
 * title icon opens it, text goes into its edit field and the query view is clicked, and the result
 * list is counted and tapped. Results arrive asynchronously, so each check polls with
 * AppDriver.waitFor up to a time limit before asserting. The second test also covers the refusal
 * of an empty query and paging through the list footer. It then checks that a new query starts
 * again from its first page, and that a reopened search screen runs the last query again.
 */
package com.torleren.weijifen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.ImageviewActivity;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.home.activity.SearchActivity;
import com.torleren.weijifen.home.activity.ViewPagerLayoutManagerActivity;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Launches the main screen and clicks its right-hand icon; AppDriver.follow returns the
     * activity that click started, cast to the search screen.
     */
    private static SearchActivity openSearch() {
        MainActivity main = AppDriver.launch(MainActivity.class);
        main.findViewById(R.id.iv_right_view).performClick();
        return (SearchActivity) AppDriver.follow();
    }

    /**
     * Setting the text does not search by itself; the click on the query view does, so the text
     * must be set first.
     */
    private static void search(SearchActivity s, String words) {
        ((EditText) s.findViewById(R.id.edt_activity_pushrenewal_ed)).setText(words);
        s.findViewById(R.id.tv_activity_search_query).performClick();
    }

    /**
     * Counts result rows only, because the adapter's count includes header and footer views. For
     * example, 6 adapter items with 1 header and 1 footer give 4 rows.
     */
    private static int rows(XListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void searchListsTheMatchesAndAResultOpensItsAd() {
        Home.start("13020000002");
        SearchActivity s = openSearch();
        XListView list = s.findViewById(R.id.lv_activity_search_listview);
        search(s, "美食");
        // Four rows are this query's first page; the wait ends as soon as the count reaches 4, or
        // after 5000 ms.
        AppDriver.waitFor(() -> rows(list) == 4, 5000);
        assertTrue(Home.rowOf(list, "美食新品视频") > 0);
        assertEquals(-1, Home.rowOf(list, "旅游新品视频"));

        // A video result starts the pager feed with the whole result list and the tapped index.
        // The assertion reads the ad back through that index, so the list and the position must
        // agree.
        AppDriver.tap(list, Home.rowOf(list, "美食推荐视频"));
        Intent next = AppDriver.nextStarted();
        assertEquals(ViewPagerLayoutManagerActivity.class.getName(), next.getComponent().getClassName());
        List<HeadAdvertisements> ads = (List<HeadAdvertisements>) next.getSerializableExtra("HEADADVERTISEMENTS");
        assertEquals("美食推荐视频", ads.get(next.getIntExtra("position", -1)).name);
        // An image result starts the image viewer instead and passes the single ad rather than a
        // list.
        AppDriver.tap(list, Home.rowOf(list, "美食体验图片"));
        next = AppDriver.nextStarted();
        assertEquals(ImageviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("美食体验图片", ((HeadAdvertisements) next.getSerializableExtra("imageview_string")).name);
    }

    @Test
    public void anEmptyQueryIsRefusedResultsPageAndTheLastQueryIsSearchedOnReturn() {
        // Starts with no user logged in; searching still works without one.
        Home.start(null);
        SearchActivity s = openSearch();
        XListView list = s.findViewById(R.id.lv_activity_search_listview);
        search(s, "");
        assertEquals("请输入内容后再搜索", AppDriver.toast());
        // The settle gives any stray request time to finish, so the zero count shows that no
        // search ran, not that one is still in flight.
        AppDriver.settle(500);
        assertEquals(0, rows(list));

        search(s, "图片");
        AppDriver.waitFor(() -> rows(list) == 4, 5000);
        // A footer click loads the next page, taking 4 rows to 8. A further click with nothing
        // left only sets the footer hint text and leaves the count at 8.
        list.getmFooterView().performClick();
        AppDriver.waitFor(() -> rows(list) == 8, 5000);
        list.getmFooterView().performClick();
        AppDriver.waitFor(() -> "没有更多数据了".contentEquals(list.getmFooterView().mHintView.getText()), 5000);
        assertEquals(8, rows(list));
        // a new query pages from its own first page
        search(s, "美食");
        AppDriver.waitFor(() -> rows(list) == 4 && Home.rowOf(list, "美食新品视频") > 0, 5000);
        list.getmFooterView().performClick();
        // The second page of this query adds 2 rows, 4 + 2 = 6.
        AppDriver.waitFor(() -> rows(list) == 6, 5000);
        assertTrue(Home.rowOf(list, "美食限时图片") > 0);

        // back on the search screen the last query is searched again, under the history header
        s.finish();
        // Finishing and reopening the screen shows what it does on a fresh start, with no text
        // typed.
        SearchActivity again = openSearch();
        XListView list2 = again.findViewById(R.id.lv_activity_search_listview);
        AppDriver.waitFor(() -> rows(list2) == 4, 5000);
        // The history section adds a second header view; rows() subtracts it, so the 4 still
        // counts results only.
        assertEquals(2, list2.getHeaderViewsCount());
        AppDriver.tap(list2, Home.rowOf(list2, "美食体验图片"));
        Intent next = AppDriver.nextStarted();
        assertEquals("美食体验图片", ((HeadAdvertisements) next.getSerializableExtra("imageview_string")).name);
    }
}
