/*
 * Drives the 喝水群 screens under Robolectric against the in-process store. Groups are made directly
 * through ApplyApi.addGroup, and membership is checked in the group's member ids. Every touch of
 * that data happens inside synchronized blocks on Store.get(), the same lock the tests take around
 * each store read or write. Screens are reached either through the apply tab or by launching
 * GroupDetailsActivity with the extras built in details. Member grids are judged by their tile
 * count, which holds the members followed by the add tile and, for the owner, the remove tile.
 * Tests cover creating, listing, searching and joining, inviting, removing, quitting and
 * dismissing groups, the group's QR code, form checks, and taps on a group the server no longer
 * has.
 */
package com.torleren.weijifen.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.activity.AddFriendToGroupActivity;
import com.torleren.weijifen.apply.activity.DeleteFriendFromGroupActivity;
import com.torleren.weijifen.apply.activity.GroupDetailsActivity;
import com.torleren.weijifen.apply.activity.InitialGroupActivity;
import com.torleren.weijifen.apply.activity.MoreMemberActivity;
import com.torleren.weijifen.apply.activity.NewFriendListActivity;
import com.torleren.weijifen.apply.activity.SearchGroupActivity;
import com.torleren.weijifen.apply.activity.WaterGroupActivity;
import com.torleren.weijifen.apply.entity.GroupDetailsBean;
import com.torleren.weijifen.apply.entity.MoreMemberBean;
import com.torleren.weijifen.personalcenter.activity.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import lvscore.ApplyApi;
import lvscore.Store;

/** 喝水群: creating, finding, joining, inviting, removing, quitting and dismissing groups. */
@RunWith(RobolectricTestRunner.class)
public class GroupsJobsTest {

    /**
     * Creates the group under the store lock, owned by owner and with the given members already in
     * it. It returns the group so tests can use its id, name and owner.
     */
    private static ApplyApi.Group group(Store.User owner, String name, Store.User... members) {
        synchronized (Store.get()) {
            return ApplyApi.addGroup(owner, name, members);
        }
    }

    /**
     * Looks the user up by id in the group's member collection under the lock, so the check sees
     * changes the app made through its requests.
     */
    private static boolean member(ApplyApi.Group g, Store.User u) {
        synchronized (Store.get()) {
            return g.members.contains(u.id);
        }
    }

    /** The group's details as the user's group list opens them. */
    private static GroupDetailsActivity details(Store.User u, ApplyApi.Group g) {
        // Logs in as u first, so the same group can be opened as its owner or as a member, which
        // changes the tiles and the cancel button's text.
        AppDriver.loginAs(u);
        // The group id travels as a String, and the owner's name and id go along with the group's
        // name.
        return AppDriver.launch(GroupDetailsActivity.class, new Intent(AppDriver.app(), GroupDetailsActivity.class)
                .putExtra("group_name", g.name).putExtra("group_id", String.valueOf(g.id))
                .putExtra("group_user_name", g.owner.name).putExtra("group_user_id", g.owner.id));
    }

    /** Waits for the member grid to hold this many tiles (members, then the add and remove tiles). */
    private static GridView grid(Activity a, int tiles) {
        GridView grid = (GridView) a.findViewById(R.id.gridView);
        // waitFor gives the adapter up to 5000 ms to reach the count; the assertEquals after it
        // makes a timeout fail with the actual count instead of going on.
        AppDriver.waitFor(() -> grid.getAdapter().getCount() == tiles, 5000);
        assertEquals(tiles, grid.getAdapter().getCount());
        return grid;
    }

    private static String memberName(GridView grid, int position) {
        // Positions before the add and remove tiles hold GroupDetailsBean.GroupUserBean items, so
        // this is only called with a member position.
        return ((GroupDetailsBean.GroupUserBean) grid.getAdapter().getItem(position)).getName();
    }

    /** Taps the tile's image, which carries the tile's own click. */
    private static void tile(GridView grid, int position) {
        // A fresh view is built for the position, with no convertView, and its img_plus is clicked
        // directly. The GridView's item click is bypassed, so this exercises the image's own
        // listener.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.img_plus).performClick();
    }

    private static void confirm() {
        // The open dialog is located by its sure button, and that same button is then clicked.
        Steps.dialog(R.id.dialog_sure_button).findViewById(R.id.dialog_sure_button).performClick();
    }

    @Test
    public void newGroupWithAPickedFriendOpensItsDetails() {
        Steps.start();
        Store.User owner = Steps.user("13040000301", "建群主");
        Steps.befriend(owner, Steps.user("13040000302", "群友一"));
        Steps.befriend(owner, Steps.user("13040000303", "群友二"));
        Steps.tab(Steps.applyTab(owner), R.id.tv_initial_group).performClick();
        InitialGroupActivity init = Steps.next(InitialGroupActivity.class);
        Steps.type(init, R.id.et_group_name, "晨跑喝水群");
        Steps.type(init, R.id.et_group_bullet, "每天早上一起喝水");
        Steps.type(init, R.id.et_group_payable, "3");
        GridView tiles = grid(init, 3); // own tile, add, remove
        // With only the owner's tile present, position 1 is the add tile; an item click on it must
        // start the friend picker.
        tiles.performItemClick(tiles.getAdapter().getView(1, null, tiles), 1, 1);
        Intent pick = Steps.started(AddFriendToGroupActivity.class);
        AddFriendToGroupActivity add = Steps.open(AddFriendToGroupActivity.class, pick);
        ListView friends = (ListView) add.findViewById(R.id.listview);
        Steps.rows(friends, 2);
        Steps.row(friends, "群友二").performClick();
        Steps.click(add, R.id.tv_confirm_add);
        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are handed back to the creation screen here. The grid must then grow
        // from 3 to 4 tiles with the picked friend.
        shadowOf(init).receiveResult(pick, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        grid(init, 4);
        Steps.click(init, R.id.btn_sure);

        GroupDetailsActivity details = Steps.next(GroupDetailsActivity.class);
        Steps.shows(details, R.id.tv_group_name, "晨跑喝水群");
        // The payable amount typed as 3 must come back as the text 3 on the details screen.
        assertEquals("3", Steps.text(details, R.id.tv_payable));
        GridView members = grid(details, 4); // owner and friend, add, remove
        assertEquals("建群主", memberName(members, 0));
        assertEquals("群友二", memberName(members, 1));
        // The creator is the owner, so the cancel button reads 解散群 rather than 退出群.
        assertEquals("解散群", Steps.text(details, R.id.tv_cancel_group));
    }

    @Test
    public void myGroupsListsOwnedAndJoinedGroupsAndARowOpensTheGroup() {
        Steps.start();
        Store.User u = Steps.user("13040000311", "有群者");
        group(u, "自建测试水群");
        group(Steps.user("13040000312", "别人群主"), "加入测试水群", u);
        Steps.tab(Steps.applyTab(u), R.id.tv_water_group).performClick();
        WaterGroupActivity water = Steps.next(WaterGroupActivity.class);
        ListView own = (ListView) water.findViewById(R.id.listview);
        ListView joined = (ListView) water.findViewById(R.id.xlistview);
        Steps.rows(own, 4); // the list's own header, the section header, the group, the list's footer
        Steps.rows(joined, 4);
        // This call is made only to check that the owned list holds the self-made group; its
        // result is not used.
        Steps.row(own, "自建测试水群");
        Steps.tap(own, 1); // the section headers open nothing
        // Row 1 of the joined list is its section header and starts nothing, so the details screen
        // that follows can only come from row 2.
        Steps.tap(joined, 1);
        Steps.tap(joined, 2);
        GroupDetailsActivity details = Steps.next(GroupDetailsActivity.class);
        Steps.shows(details, R.id.tv_group_name, "加入测试水群");
        // A member who is not the owner is offered 退出群 on the same button the owner sees as 解散群.
        assertEquals("退出群", Steps.text(details, R.id.tv_cancel_group));
    }

    @Test
    public void searchedGroupIsAskedToJoinAndTheOwnerApprovesFromTheNotifications() {
        Steps.start();
        Store.User owner = Steps.user("13040000321", "审批群主");
        Store.User asker = Steps.user("13040000322", "申请入群者");
        ApplyApi.Group g = group(owner, "申请测试水群");
        Steps.tab(Steps.applyTab(asker), R.id.tv_search_group).performClick();
        SearchGroupActivity search = Steps.next(SearchGroupActivity.class);
        Steps.type(search, R.id.et_user_list_search, "申请测试");
        // The search runs on the button, not on typing, so the result list is checked after the
        // click.
        Steps.click(search, R.id.btn_search);
        ListView found = (ListView) search.findViewById(R.id.list);
        Steps.rows(found, 1);
        Steps.row(found, "申请测试水群").findViewById(R.id.btn_add).performClick();
        GroupDetailsActivity details = Steps.next(GroupDetailsActivity.class);
        Steps.shows(details, R.id.tv_group_name, "申请测试水群");
        assertEquals("审批群主", memberName(grid(details, 2), 0)); // the owner, the add tile
        // To a non-member, agree_to_add is the join-request button; the same view is reused for
        // approval below.
        assertEquals("申请加群", Steps.text(details, R.id.agree_to_add));
        Steps.click(details, R.id.agree_to_add);
        // The join request goes through a confirm dialog before the toast is shown.
        confirm();
        Steps.toast("申请已发送，请等待群主同意");

        AppDriver.loginAs(owner);
        NewFriendListActivity news = AppDriver.launch(NewFriendListActivity.class);
        ListView messages = (ListView) news.findViewById(R.id.group_invite_list);
        Steps.rows(messages, 2);
        // The owner's row is picked by its 申请加入群 text among the group messages.
        Steps.row(messages, "申请加入群").performClick();
        details = Steps.next(GroupDetailsActivity.class);
        // Opened from the request, the owner's details show the approval text 同意入群 on
        // agree_to_add.
        assertEquals("同意入群", Steps.text(details, R.id.agree_to_add));
        Steps.click(details, R.id.agree_to_add);
        Steps.toast("已同意申请入群者入群");
        assertTrue(member(g, asker));
    }

    @Test
    public void friendInvitedFromTheDetailsJoinsByAcceptingTheInvitation() {
        Steps.start();
        Store.User owner = Steps.user("13040000331", "邀请群主");
        Store.User friend = Steps.user("13040000332", "受邀好友");
        Steps.befriend(owner, friend);
        ApplyApi.Group g = group(owner, "邀请测试水群");
        GroupDetailsActivity details = details(owner, g);
        tile(grid(details, 3), 1); // owner, add, remove
        AddFriendToGroupActivity add = Steps.next(AddFriendToGroupActivity.class);
        ListView friends = (ListView) add.findViewById(R.id.listview);
        Steps.rows(friends, 1);
        // Confirming with nobody picked must show a toast and keep the picker open.
        Steps.click(add, R.id.tv_confirm_add);
        Steps.toast("请选择要邀请的好友");
        assertFalse(add.isFinishing());
        Steps.row(friends, "受邀好友").performClick();
        Steps.click(add, R.id.tv_confirm_add);
        Steps.toast("已邀请1位好友入群");
        // After a valid pick the picker closes, yet the friend is not a member until they accept.
        assertTrue(add.isFinishing());
        assertFalse(member(g, friend));

        AppDriver.loginAs(friend);
        NewFriendListActivity news = AppDriver.launch(NewFriendListActivity.class);
        ListView messages = (ListView) news.findViewById(R.id.group_invite_list);
        Steps.rows(messages, 2);
        // The invited friend finds the row by its 邀请你加入群 text and accepts on the details screen.
        Steps.row(messages, "邀请你加入群").performClick();
        details = Steps.next(GroupDetailsActivity.class);
        Steps.shows(details, R.id.tv_group_name, "邀请测试水群");
        Steps.click(details, R.id.agree_to_add);
        Steps.toast("你已加入邀请测试水群");
        assertTrue(member(g, friend));
    }

    @Test
    public void allMembersAreListedAndTheOwnerRemovesMembers() {
        Steps.start();
        Store.User owner = Steps.user("13040000341", "移除群主");
        Store.User one = Steps.user("13040000342", "成员甲");
        Store.User two = Steps.user("13040000343", "成员乙");
        Store.User three = Steps.user("13040000344", "成员丙");
        ApplyApi.Group g = group(owner, "移除测试水群", one, two, three);
        GroupDetailsActivity details = details(owner, g);
        // Owner plus three members is 4, and with the add and remove tiles that makes 6.
        GridView members = grid(details, 6);
        Steps.click(details, R.id.linear_see_more);
        MoreMemberActivity more = Steps.next(MoreMemberActivity.class);
        // The title counts members only, 4, while the grid on that screen still has 6 tiles.
        Steps.shows(more, R.id.tv_main_title_textview, "群成员(4)");
        GridView all = grid(more, 6);
        assertEquals("移除群主", ((MoreMemberBean.GroupBean) all.getAdapter().getItem(0)).getName());
        tile(all, 4); // the add tile: it invites to this group
        assertEquals(String.valueOf(g.id), Steps.started(AddFriendToGroupActivity.class).getStringExtra("group_id"));

        // An item click on position 1, 成员甲's tile, on the owner's grid asks to remove that member
        // through a dialog that names them.
        members.performItemClick(members.getAdapter().getView(1, null, members), 1, 1);
        assertEquals("确定将群成员 成员甲 移除本群吗？?",
                Steps.text(Steps.dialog(R.id.dialog_text).findViewById(R.id.dialog_text)));
        confirm();
        Steps.toast("已移除1位群成员");
        // One member gone leaves 3 members plus 2 tiles; position 4 is then the remove tile.
        members = grid(details, 5);
        tile(members, 4); // the remove tile
        Intent pick = Steps.started(DeleteFriendFromGroupActivity.class);
        DeleteFriendFromGroupActivity remove = Steps.open(DeleteFriendFromGroupActivity.class, pick);
        ListView list = (ListView) remove.findViewById(R.id.listview);
        // Only the two remaining members, 成员乙 and 成员丙, are offered for removal; both are picked
        // before confirming.
        Steps.rows(list, 2);
        Steps.row(list, "成员乙").performClick();
        Steps.row(list, "成员丙").performClick();
        Steps.click(remove, R.id.tv_confirm_delete);
        Steps.toast("已移除2位群成员");
        assertFalse(member(g, one) || member(g, two) || member(g, three));
        // The result is delivered as cancelled with no data, yet the grid must still drop to 3
        // tiles. The details screen therefore reloads its members whatever the result.
        shadowOf(details).receiveResult(pick, Activity.RESULT_CANCELED, null);
        grid(details, 3);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTapAnywhereInTheAddTileOpensTheInvitation() {
        Steps.start();
        Store.User owner = Steps.user("13040000381", "格子群主");
        GroupDetailsActivity details = details(owner, group(owner, "格子测试水群", Steps.user("13040000382", "格子成员")));
        GridView grid = grid(details, 4); // owner and member, add, remove
        // Waits for the grid to lay out its children; before that, getChildAt and the tile bounds
        // could not be used.
        AppDriver.later(100);
        // Child 2 is the add tile, after the owner's and the member's tiles.
        View add = grid.getChildAt(2);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up are sent at 2 px inside the tile's top-left corner rather than on its
            // image, so the grid's own touch handling has to open the invitation too.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, add.getLeft() + 2, add.getTop() + 2, 0));
        }
        AppDriver.later(500);
        Steps.started(AddFriendToGroupActivity.class);
    }

    @Test
    public void tapsOnAGroupGoneFromTheServerOrBeforeTheFriendsLoadDoNoHarm() {
        Steps.start();
        Store.User owner = Steps.user("13040000391", "旧群群主");
        ApplyApi.Group g = group(owner, "已散测试水群", Steps.user("13040000392", "旧群成员"));
        synchronized (Store.get()) {
            ApplyApi.GROUPS.remove(g.id); // dismissed on another phone: the server finds no such group
        }
        GroupDetailsActivity details = details(owner, g);
        // Gives the failed group request time to come back before tapping.
        AppDriver.settle(300);
        Steps.click(details, R.id.linear_see_more);
        Steps.toast("没有更多成员");
        // Without members only the add and remove tiles are left, and tapping remove must start no
        // screen.
        tile(grid(details, 2), 1); // the remove tile (no members shown)
        assertEquals(null, AppDriver.nextStarted());

        // Clearing the active network info makes the app see no connection, so the friend list it
        // requests cannot arrive.
        shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AddFriendToGroupActivity add = AppDriver.launch(AddFriendToGroupActivity.class); // the friend list cannot load
        // The side bar is touched while the picker has no friends loaded; no assertion follows, so
        // it only has to pass without throwing.
        add.findViewById(R.id.sidrbar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Steps.click(add, R.id.tv_confirm_add);
        assertTrue(add.isFinishing()); // with nobody picked
        MoreMemberActivity more = AppDriver.launch(MoreMemberActivity.class, new Intent(AppDriver.app(),
                MoreMemberActivity.class).putExtra("group_id", "1").putExtra("group_user_id", owner.id));
        tile(grid(more, 2), 1); // the remove tile, before any member has loaded
        assertEquals(null, AppDriver.nextStarted());
    }

    @Test
    public void memberQuitsAndTheOwnerDismissesTheGroup() {
        Steps.start();
        Store.User owner = Steps.user("13040000351", "解散群主");
        Store.User quitter = Steps.user("13040000352", "退群成员");
        ApplyApi.Group g = group(owner, "退出测试水群", quitter);
        GroupDetailsActivity details = details(quitter, g);
        grid(details, 3); // owner and member, add
        Steps.shows(details, R.id.tv_cancel_group, "退出群");
        Steps.click(details, R.id.tv_cancel_group);
        confirm();
        Steps.toast("退出群成功");
        assertFalse(member(g, quitter));

        // The group is reopened as the owner, whose cancel button now offers dismissal.
        details = details(owner, g);
        Steps.shows(details, R.id.tv_cancel_group, "解散群");
        Steps.click(details, R.id.tv_cancel_group);
        confirm();
        Steps.toast("解散群成功");
        synchronized (Store.get()) {
            // Dismissing takes the whole group out of the map, not just its members.
            assertFalse(ApplyApi.GROUPS.containsKey(g.id));
        }
    }

    @Test
    public void groupQrCodeIsShownForTheGroup() {
        Steps.start();
        Store.User owner = Steps.user("13040000361", "二维码群主");
        ApplyApi.Group g = group(owner, "二维码测试水群");
        GroupDetailsActivity details = details(owner, g);
        grid(details, 3);
        Steps.click(details, R.id.linear_group_code);
        MipcaActivityCapture code = Steps.next(MipcaActivityCapture.class);
        // The expected hint keeps the exact run of spaces between the text and the group name.
        assertEquals("扫描二维码加入    二维码测试水群", Steps.text(code, R.id.tv_hint));
        ImageView picture = (ImageView) code.findViewById(R.id.iv_code);
        // The picture may appear after the screen opens, so the test waits for a drawable and
        // asserts the wait succeeded.
        assertTrue(AppDriver.waitFor(() -> picture.getDrawable() != null, 5000));
        assertFalse(code.isFinishing());
    }

    @Test
    public void newGroupNeedsEveryFieldAndGroupSearchNeedsAKeywordThatMatches() {
        Steps.start();
        AppDriver.loginAs(Steps.user("13040000371", "填表者"));
        InitialGroupActivity init = AppDriver.launch(InitialGroupActivity.class);
        Steps.type(init, R.id.et_group_name, "缺项水群");
        // Notice and payable are left empty, which must block creation with 请正确填写信息.
        Steps.click(init, R.id.btn_sure);
        Steps.toast("请正确填写信息");
        assertEquals(null, AppDriver.nextStarted());

        SearchGroupActivity search = AppDriver.launch(SearchGroupActivity.class);
        Steps.click(search, R.id.btn_search);
        Steps.toast("请输入关键字");
        Steps.type(search, R.id.et_user_list_search, "没有这个名字的群");
        Steps.click(search, R.id.btn_search);
        AppDriver.settle(500);
        // When nothing matches, the no-data view is shown and the result list is hidden.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.list).getVisibility());
    }
}
