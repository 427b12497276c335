/*
 * Drives the friends screen end to end under Robolectric. A logged-in user and two friends are
 * seeded in the stub server's Store, and the list is opened from the account-centre tab. One
 * friend's detail is checked, that friend is deleted through the confirm dialog, and the list is
 * reloaded. Every read or write of Store users happens inside synchronized(Store.get()), because
 * the server handles the same objects. The list fills after a server reply, so positionOf is
 * polled with AppDriver.waitFor.
 */
package com.torleren.weijifen.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.integral.activity.UserListActivity;
import com.torleren.weijifen.apply.entity.UserBean;
import com.torleren.weijifen.personalcenter.activity.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import lvscore.Store;

/** A friend's detail, and deleting the friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendDetailTest {

    /**
     * Returns the adapter position of the first Friend row whose name equals name, or -1 if there
     * is none. A null adapter counts as zero rows, so this can be polled before the list has
     * loaded.
     */
    private static int positionOf(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < (a == null ? 0 : a.getCount()); i++) {
            if (name.equals(((UserBean.Friend) a.getItem(i)).name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aDeletedFriendLeavesBothFriendListsAndTheScreen() {
        Store.User me = Personal.login("13060000071", "好友主");
        Store.User gone = Personal.user("13060000072", "要删的");
        Store.User kept = Personal.user("13060000073", "留下的");
        synchronized (Store.get()) {
            gone.area = "杭州";
            gone.sign = "你好";
            // Friendship is recorded on both sides: each of gone and kept goes into me.friends,
            // and me into theirs. The deletion is later checked to undo both sides.
            for (Store.User f : new Store.User[] {gone, kept}) {
                me.friends.add(f.id);
                f.friends.add(me.id);
            }
        }
        Personal.click(Personal.personalTab(), R.id.linearlayout_friend_manager); // 我的好友
        // The click only records the intent. Building the activity from AppDriver.nextStarted()
        // with setup() runs it through create, start and resume, so its load request goes out.
        ActivityController<UserListActivity> friends = Robolectric.buildActivity(UserListActivity.class, AppDriver.nextStarted()).setup();
        ListView list = friends.get().findViewById(R.id.listview);
        assertTrue(AppDriver.waitFor(() -> positionOf(list, "要删的") >= 0 && positionOf(list, "留下的") >= 0, 5000));

        int at = positionOf(list, "要删的");
        // The position is passed as both position and id, with a null view, since the list handles
        // the click by position.
        list.performItemClick(null, at, at);
        UserDetailActivity detail = Personal.next(UserDetailActivity.class);
        String shown = AppDriver.visibleText(detail);
        assertTrue(shown, shown.contains("要删的") && shown.contains(gone.id) && shown.contains("杭州") && shown.contains("你好"));

        Personal.click(detail, R.id.button_delete_friend);
        // The confirmation text embeds the friend's name and id exactly, so any change to the
        // dialog wording breaks this equality.
        assertEquals("你确定要删除好友[要删的](小毛驴号" + gone.id + ")?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
        Personal.clickInDialog(R.id.dialog_sure_button);
        assertTrue(Personal.toastIs("删除好友成功！"));
        assertTrue(detail.isFinishing());
        synchronized (Store.get()) {
            assertFalse(me.friends.contains(gone.id));
            assertFalse(gone.friends.contains(me.id));
        }

        // Pausing and resuming the list makes it reload after the deletion.
        friends.pause().resume(); // back on the list, which reloads
        assertTrue(AppDriver.waitFor(() -> positionOf(list, "要删的") < 0, 5000));
        assertTrue(positionOf(list, "留下的") >= 0);

        // deleting again (the detail screen still open elsewhere) is refused
        detail = AppDriver.launch(UserDetailActivity.class, detail.getIntent());
        Personal.click(detail, R.id.button_delete_friend);
        Personal.clickInDialog(R.id.dialog_sure_button);
        assertTrue(Personal.toastIs("操作失败请重试！"));
    }
}
