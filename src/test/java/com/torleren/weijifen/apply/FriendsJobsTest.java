/*
 * Drives the friend screens under Robolectric against the in-process lvscore store. Each test
 * calls Steps.start, creates users by phone and name, then logs in or opens MainActivity's apply
 * tab and works on views found by id. The tests cover the friend list's order and its search, and
 * a search and side-bar touch made before the list arrives. They also cover a request found by
 * search and accepted, and a refused request next to requests to an already-asked user and to a
 * friend. Row checks read UserBean.Friend items straight from the list adapter.
 */
package com.torleren.weijifen.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.activity.NewFriendListActivity;
import com.torleren.weijifen.apply.activity.SearchUserActivity;
import com.torleren.weijifen.apply.activity.UserVertifyActivity;
import com.torleren.weijifen.apply.adapter.AllUserAdapter;
import com.torleren.weijifen.apply.entity.UserBean;
import com.torleren.weijifen.apply.entity.UsersBean;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.integral.activity.FriendInvalidateActivity;
import com.torleren.weijifen.personalcenter.activity.UserDetailActivity;
import com.torleren.weijifen.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import lvscore.Store;

/** Friends: the 仙女矿泉 tab's friend list, finding a user, friend requests and their answers. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

    /**
     * Positions count the rows the ListView puts before the friends, so the first friend is read
     * at position 1, not 0.
     */
    private static String name(ListView list, int position) {
        return ((UserBean.Friend) list.getAdapter().getItem(position)).name;
    }

    @Test
    public void friendsTabListsFriendsByPinyinSearchesThemAndOpensOne() {
        Steps.start();
        Store.User me = Steps.user("13040000101", "好友表主");
        Store.User zhang = Steps.user("13040000102", "张好友");
        Steps.befriend(me, zhang);
        Steps.befriend(me, Steps.user("13040000103", "李好友"));
        MainActivity main = Steps.applyTab(me);
        ListView list = (ListView) Steps.tab(main, R.id.listview);
        Steps.rows(list, 3); // the header (notifications, groups, providers), then the friends from A to Z
        assertEquals("李好友", name(list, 1));
        assertEquals("张好友", name(list, 2));

        EditText search = (EditText) Steps.tab(main, R.id.et_user_list_search);
        // No friend name contains 张X, so the test expects only the header row to be left.
        search.setText("张X");
        Steps.rows(list, 1);
        // Deleting the range from 1 to 2 leaves just 张, and the list must filter again on this
        // edit alone, giving the header plus one friend, 2 rows.
        search.getText().delete(1, 2); // one character taken back: the rest is searched
        Steps.rows(list, 2);
        assertEquals("张好友", name(list, 1));
        // Row 1 is the only match after filtering, so the started detail screen must carry that
        // friend's id under FRIEND_ID.
        Steps.tap(list, 1);
        assertEquals(zhang.id, Steps.started(UserDetailActivity.class).getStringExtra("FRIEND_ID"));
    }

    @Test
    public void friendsTabSearchesAndTakesSideBarTouchesBeforeItsListArrives() {
        Steps.start();
        Store.User me = Steps.user("13040000177", "先搜表主");
        Steps.befriend(me, Steps.user("13040000178", "王先搜"));
        AppDriver.network(false); // the friend list asked for at start never arrives
        MainActivity main = Steps.applyTab(me);
        long t = SystemClock.uptimeMillis();
        // A touch-down at x 5, y 0 is sent to the side bar while it has no friends to jump to; no
        // assertion follows, so it only has to pass without throwing.
        Steps.tab(main, R.id.sidrbar).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 0, 0));
        // The network is turned back on before typing, so the search on 王 has to produce the
        // friend even though the first list request never came back.
        AppDriver.network(true);
        ((EditText) Steps.tab(main, R.id.et_user_list_search)).setText("王");
        ListView list = (ListView) Steps.tab(main, R.id.listview);
        Steps.rows(list, 2);
        assertEquals("王先搜", name(list, 1));
    }

    @Test
    public void requestFoundUserWhoAgreesFromTheNotificationsAndBothListEachOther() {
        Steps.start();
        Store.User asker = Steps.user("13040000111", "请求甲");
        Store.User asked = Steps.user("13040000112", "应答乙");
        AppDriver.loginAs(asker);
        // FROM 1 is passed to the search screen, and the wait below then expects a user adapter
        // inside the list.
        SearchUserActivity search = AppDriver.launch(SearchUserActivity.class,
                new Intent(AppDriver.app(), SearchUserActivity.class).putExtra("FROM", 1));
        ListView found = (ListView) search.findViewById(R.id.listview_search);
        // The ListView has a header and footer, so its adapter is a HeaderViewListAdapter; waiting
        // for the wrapped adapter to be an AllUserAdapter keeps typing from running before the
        // user list is in place.
        AppDriver.waitFor(() -> ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter() instanceof AllUserAdapter, 5000);
        Steps.type(search, R.id.eidttext_input, "13040000112");
        Steps.rows(found, 3); // the list's own header and footer around the one user found
        // The add button inside the found user's row, not the row itself, opens the request
        // screen.
        Steps.row(found, "应答乙").findViewById(R.id.button_add_user).performClick();
        FriendInvalidateActivity invalidate = Steps.next(FriendInvalidateActivity.class);
        Steps.type(invalidate, R.id.edittext_invalidate_info, "一起喝水吧");
        // The title bar's setting view sends the request together with the typed message.
        Steps.click(invalidate, R.id.tv_main_title_setting);
        Steps.toast("好友请求已发送");

        // The asked user's tab is opened, and its new-friend entry leads to the incoming requests.
        Steps.tab(Steps.applyTab(asked), R.id.tv_new_friend).performClick();
        NewFriendListActivity news = Steps.next(NewFriendListActivity.class);
        ListView requests = (ListView) news.findViewById(R.id.friend_invite_list);
        Steps.rows(requests, 2);
        // The request row is picked by the message the asker typed, which the list must show.
        Steps.row(requests, "一起喝水吧").performClick();
        UserVertifyActivity verify = Steps.next(UserVertifyActivity.class);
        Steps.shows(verify, R.id.textview_detail_name, "请求甲");
        assertEquals("13040000111", Steps.text(verify, R.id.textview_detail_number));
        assertEquals("一起喝水吧", Steps.text(verify, R.id.textview_detail_from));
        // Accepting on the verify screen has to write the friendship to the store for both sides,
        // which the next checks read back.
        Steps.click(verify, R.id.button_add_friend);
        Steps.toast("已添加请求甲为好友");
        assertTrue(Steps.friends(asker, asked));
        // The asker's own tab, opened fresh, must now list the asked user as its only friend at
        // row 1.
        ListView friends = (ListView) Steps.tab(Steps.applyTab(asker), R.id.listview);
        Steps.rows(friends, 2);
        assertEquals("应答乙", name(friends, 1));
    }

    @Test
    public void refusedRequestLeavesStrangersAndAFriendIsNotAskedAgain() {
        Steps.start();
        Store.User asker = Steps.user("13040000121", "请求丙");
        Store.User asked = Steps.user("13040000122", "应答丁");
        Store.User friend = Steps.user("13040000123", "老友戊");
        // Being friends beforehand is what makes the second request end in the already-friends
        // toast.
        Steps.befriend(asker, friend);
        AppDriver.loginAs(asker);
        // The request screen is opened straight with FRIEND_ID and nothing is typed, so a request
        // with an empty message must still be sent.
        FriendInvalidateActivity invalidate = AppDriver.launch(FriendInvalidateActivity.class,
                new Intent(AppDriver.app(), FriendInvalidateActivity.class).putExtra("FRIEND_ID", asked.id));
        Steps.click(invalidate, R.id.tv_main_title_setting);
        Steps.toast("好友请求已发送");
        invalidate = AppDriver.launch(FriendInvalidateActivity.class,
                new Intent(AppDriver.app(), FriendInvalidateActivity.class).putExtra("FRIEND_ID", friend.id));
        Steps.click(invalidate, R.id.tv_main_title_setting);
        Steps.toast("你们已经是好友了");
        for (int i = 0; i < 6; i++) { // more users than one page holds
            Steps.user("1304000019" + i, "路人" + i);
        }
        // Built through an ActivityController rather than AppDriver.launch, so the test can pause
        // and resume the same screen later.
        ActivityController<SearchUserActivity> c = Robolectric.buildActivity(SearchUserActivity.class,
                new Intent(AppDriver.app(), SearchUserActivity.class).putExtra("FROM", 3)).setup();
        SearchUserActivity search = c.get();
        XListView found = (XListView) search.findViewById(R.id.listview_search);
        // Twelve rows is the first page as this list shows it; the footer then asks for more.
        Steps.rows(found, 12);
        found.getmFooterView().performClick(); // 查看更多
        AppDriver.waitFor(() -> found.getAdapter().getCount() > 12, 5000);
        // scrolled, the list shows another user in a row it made for the first one: its button asks that user
        View recycled = found.getAdapter().getView(2, found.getAdapter().getView(1, null, found), found);
        recycled.findViewById(R.id.button_add_user).performClick();
        assertEquals(((UsersBean.UserBeanInfo) found.getAdapter().getItem(2)).friendid,
                Steps.started(FriendInvalidateActivity.class).getStringExtra("FRIEND_ID"));
        c.pause().resume(); // back from the request screen: the first page, no row twice
        Steps.rows(found, 12);
        // This prefix matches the phones 13040000121 to 13040000123, which are the asker, the
        // asked user and the friend, and none of the 1304000019x users.
        Steps.type(search, R.id.eidttext_input, "1304000012");
        Steps.rows(found, 4);
        for (String name : new String[] {"应答丁", "老友戊"}) { // asked already, and a friend
            Button add = (Button) Steps.row(found, name).findViewById(R.id.button_add_user);
            assertEquals("已添加", add.getText().toString());
            assertFalse(add.isClickable());
        }

        AppDriver.loginAs(asked);
        NewFriendListActivity news = AppDriver.launch(NewFriendListActivity.class);
        ListView requests = (ListView) news.findViewById(R.id.friend_invite_list);
        Steps.rows(requests, 2);
        Steps.row(requests, "请求丙").performClick();
        UserVertifyActivity verify = Steps.next(UserVertifyActivity.class);
        Steps.shows(verify, R.id.textview_detail_name, "请求丙");
        // The delete button on the verify screen refuses the request, and the toast names the
        // asker.
        Steps.click(verify, R.id.button_delete_friend);
        Steps.toast("已拒绝请求丙的好友请求");
        // A refusal must not create a friendship in the store.
        assertFalse(Steps.friends(asker, asked));
        news = AppDriver.launch(NewFriendListActivity.class);
        // The screen is launched again and given time to load, so the hint is judged on a fresh
        // request list.
        AppDriver.settle(500);
        assertEquals(View.VISIBLE, news.findViewById(R.id.tv_hint).getVisibility()); // no request is left
    }
}
