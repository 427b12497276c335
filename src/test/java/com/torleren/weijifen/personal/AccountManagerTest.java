/*
 * Exercises the accounts stored on the device: each login through LoginFirstActivity saves the
 * account in UserDao. AccountManagerActivity lists those accounts, switches by logging in with the
 * stored password, deletes others after a question, and logs out. Tests log in on the screen so
 * the stored rows exist, and they read the current user from the login_user_id preference. The
 * second test changes a user's password in Store to show that a stale stored password is refused,
 * and restores it in finally.
 */
package com.torleren.weijifen.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.login.activity.LoginFirstActivity;
import com.torleren.weijifen.personalcenter.activity.AccountManagerActivity;
import com.torleren.weijifen.shop.UserDb.UserDao;
import com.torleren.weijifen.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lvscore.LvScoreServer;
import lvscore.Store;

/** The accounts stored at login, switched, deleted, logged out. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    /** Logs in on the login screen, which stores the account. */
    private static void loginOnScreen(Store.User u, String password) {
        // A fresh login screen is used for each call.
        LoginFirstActivity login = AppDriver.launch(LoginFirstActivity.class);
        ((EditText) login.findViewById(R.id.edt_frist_login_accout)).setText(u.phone);
        ((EditText) login.findViewById(R.id.edt_frist_login_password)).setText(password);
        Personal.click(login, R.id.btn_frist_login_immediately);
        // Done once login_user_id equals u.id, waiting up to 5000 ms.
        assertTrue(AppDriver.waitFor(() -> u.id.equals(loginId()), 5000));
        // Takes the home screen's intent so that later nextStarted calls see only later starts.
        AppDriver.nextStarted(); // the home screen
    }

    private static String loginId() {
        return PreferencesUtil.getPreferences("login_user_id", "", AppDriver.app());
    }

    private static AccountManagerActivity openAccounts() {
        Personal.click(Personal.personalTab(), R.id.linearlayout_transfer_manager);
        return Personal.next(AccountManagerActivity.class);
    }

    /**
     * Measuring and laying out at 480 by 2000 makes the ListView create its row views; without
     * this, getChildAt returns null.
     */
    private static ListView list(AccountManagerActivity a) {
        ListView lv = a.findViewById(R.id.listview_account);
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 2000);
        return lv;
    }

    private static void tap(ListView lv, int position) {
        // The position is also passed as the row id.
        lv.performItemClick(lv.getChildAt(position), position, position);
    }

    @Test
    public void switchToAStoredAccountDeleteAnotherAndLogOut() {
        Store.User a = Personal.user("13060000011", "账号甲");
        Store.User b = Personal.user("13060000012", "账号乙");
        loginOnScreen(a, Personal.PASSWORD);
        loginOnScreen(b, Personal.PASSWORD);

        AccountManagerActivity accounts = openAccounts();
        ListView lv = list(accounts);
        // Subtracting footer views leaves only the account rows, one for each login.
        assertEquals(2, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        assertTrue(AppDriver.visibleText(accounts).contains("账号甲"));
        assertTrue(AppDriver.visibleText(accounts).contains("账号乙"));

        tap(lv, 0); // 账号甲: logs in as that user
        assertTrue(AppDriver.waitFor(() -> a.id.equals(loginId()), 5000));
        assertEquals(a.phone, PreferencesUtil.getPreferences("moble_phone_number", "", accounts));
        assertEquals("账号甲", PreferencesUtil.getPreferences("login_user_name", "", accounts));
        assertFalse(LvScoreServer.LAST_QUERY.get("user_login.do").contains(Personal.PASSWORD)); // sent in the body

        // the current account offers no delete; another one is deleted after the question
        Dialog before = ShadowDialog.getLatestDialog();
        // Row 0 is now the current account, so a long press shows nothing: the latest dialog is
        // still the same object.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        assertSame(before, ShadowDialog.getLatestDialog());
        // Row 1 is another account, so a long press asks before deleting.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1);
        assertEquals("确定删除该账号吗?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
        Personal.clickInDialog(R.id.dialog_sure_button);
        assertEquals(1, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        // The database keeps only 账号甲, matching the one remaining row.
        assertEquals(1, new UserDao(accounts).selectAllData().size());
        assertEquals(a.id, new UserDao(accounts).selectAllData().get(0).getUserId());

        // 退出当前帐号
        Personal.click(accounts, R.id.btn_exit_account);
        // Confirming logout starts LoginFirstActivity with login_user_from_account set, clears the
        // id and closes the screen.
        Personal.clickInDialog(R.id.dialog_sure_button);
        Intent next = AppDriver.nextStarted();
        assertEquals(LoginFirstActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("login_user_from_account", false));
        assertEquals("", loginId());
        assertTrue(accounts.isFinishing());
    }

    @Test
    public void aStoredPasswordTheServerNoLongerTakesIsRefusedUntilTheUserLogsInAgain() {
        Store.User a = Personal.user("13060000013", "账号丙");
        Store.User b = Personal.user("13060000014", "账号丁");
        loginOnScreen(a, Personal.PASSWORD);
        loginOnScreen(b, Personal.PASSWORD);
        // The server's password changes, so the one stored on the device is now stale.
        synchronized (Store.get()) {
            a.password = "changed1306";
        }
        try {
            ListView lv = list(openAccounts());
            // The switch to 账号丙 is refused and 账号丁 stays logged in.
            tap(lv, 0);
            assertTrue(Personal.toastIs("切换失败，请重新登录"));
            assertEquals(b.id, loginId());

            loginOnScreen(a, "changed1306"); // the stored password follows the new login
            // Logging 账号丁 in again makes it current, so the next tap switches from it to 账号丙.
            loginOnScreen(b, Personal.PASSWORD);
            lv = list(openAccounts());
            tap(lv, 0);
            assertTrue(AppDriver.waitFor(() -> a.id.equals(loginId()), 5000));
        } finally {
            synchronized (Store.get()) {
                // Restores the shared password so other tests can still log this user in.
                a.password = Personal.PASSWORD;
            }
        }
    }
}
