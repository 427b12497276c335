/*
 * Checks login, and the forced logout that follows when the stub server answers 621 for a user it
 * no longer holds. Login runs through the real login screen, after which the stored preferences
 * and the UserDao account table are read back. The 621 tests remove the user from the Store under
 * its lock and then trigger a request through each of the three network paths named in the test
 * comments. A logout shows as the login_user_id preference turning empty, and the next started
 * Intent must carry FROM set to 4. Each test calls Steps.start() itself, because this class has no
 * shared setup.
 */
package com.torleren.weijifen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.integral.activity.SetPassWordActivity;
import com.torleren.weijifen.login.activity.FixPassword;
import com.torleren.weijifen.login.activity.LoginFirstActivity;
import com.torleren.weijifen.shop.UserDb.UserDao;
import com.torleren.weijifen.shop.entity.UserInfo;
import com.torleren.weijifen.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import lvscore.LvScoreServer;
import lvscore.Store;

/** Logging in, and the forced re-login when the server no longer knows the user. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Reads with an empty default, so an empty string means the key is unset or has been cleared.
     */
    private static String pref(String key) {
        return PreferencesUtil.getPreferences(key, "", AppDriver.app());
    }

    /**
     * A new login screen is launched on each call, so the two passes of the loop below each fill
     * fresh fields.
     */
    private static void logIn(String phone, String password) {
        Activity login = AppDriver.launch(LoginFirstActivity.class);
        Steps.type(login, R.id.edt_frist_login_accout, phone);
        Steps.type(login, R.id.edt_frist_login_password, password);
        Steps.click(login, R.id.btn_frist_login_immediately);
    }

    /** The password (here with characters that have a meaning in URLs) goes in the body, not the query. */
    @Test
    public void logInStoresTheUserAndOpensTheMainScreen() {
        Steps.start();
        Store.User u = AppDriver.user("13010000001", "登录一", "p&ss#1+=");
        for (int i = 0; i < 2; i++) { // the second login updates the stored account instead of adding one
            logIn("13010000001", "p&ss#1+=");
            Steps.toast("登录成功");
            Steps.next(MainActivity.class);
        }
        // The stub server keeps the last query string of each call. It must not name the password,
        // which shows the login sent the password in the body.
        assertFalse(LvScoreServer.LAST_QUERY.get("user_login.do").contains("password"));
        assertEquals(u.id, pref("login_user_id"));
        assertEquals("13010000001", pref("moble_phone_number"));
        assertEquals("登录一", pref("login_user_name"));
        List<UserInfo> accounts = new UserDao(AppDriver.app()).selectAllData();
        // Two logins of one user leave exactly one row, holding the server's user id and name.
        assertEquals(1, accounts.size());
        assertEquals(u.id, accounts.get(0).getUserId());
        assertEquals("登录一", accounts.get(0).getName());
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() {
        Steps.start();
        AppDriver.user("13010000002", "登录二", "pass123");
        // Neither the empty field nor the wrong password starts a screen or stores a user id, as
        // the last two assertions check.
        logIn("13010000002", "");
        Steps.toast("账号和密码不得为空");
        logIn("13010000002", "wrong99");
        Steps.toast("账号或密码错误");
        assertNull(AppDriver.nextStarted());
        assertEquals("", pref("login_user_id"));
    }

    /** The account tab asks (NetUtils.Get) for the profile of a user the server has removed: code 621 brings the notice, once. */
    @Test
    public void answer621BringsTheLoginScreenWithItsNotice() {
        Steps.start();
        Store.User u = AppDriver.user("13010000003", "登录三", "pass123");
        AppDriver.loginAs(u);
        MainActivity main = AppDriver.launch(MainActivity.class);
        // Settling lets the main screen's first requests finish while the user still exists, and
        // nothing has been started yet.
        AppDriver.settle(500);
        assertNull(AppDriver.nextStarted());
        synchronized (Store.get()) {
            Store.get().users.remove(u.id);
        }
        // Switching tab sends requests that now get 621, because the user was removed above.
        Steps.click(main, R.id.rb_main_shopping);
        assertTrue(AppDriver.waitFor(() -> "".equals(pref("login_user_id")), 5000));
        AppDriver.settle(500); // the tab's other calls get 621 too
        // Several calls got 621, yet exactly one Intent was started, and it opens the login
        // screen.
        Intent again = AppDriver.nextStarted();
        assertNull("one login screen", AppDriver.nextStarted());
        assertEquals(LoginFirstActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(4, again.getIntExtra("FROM", -1));
        // Launching the login screen with that Intent shows the notice dialog, and confirming it
        // makes the old main screen finish.
        AppDriver.launch(LoginFirstActivity.class, again);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("用户信息异常,请重新登陆!",
                ((TextView) notice.findViewById(R.id.dialog_show_info_text)).getText().toString());
        notice.findViewById(R.id.dialog_show_info_sure_button).performClick();
        AppDriver.settle(100);
        assertTrue("the old main screen closes", main.isFinishing());
    }

    /** The same answer to a call made through MyFutureCallback (Ion) rather than NetUtils. */
    @Test
    public void answer621ToAnIonCallAlsoLogsOut() {
        Steps.start();
        Store.User u = AppDriver.user("13010000004", "登录四", "pass123");
        AppDriver.loginAs(u);
        synchronized (Store.get()) {
            Store.get().users.remove(u.id);
        }
        // Changing the login password is the request sent here. Its 621 answer must log out just
        // as the NetUtils paths do.
        Activity fix = AppDriver.launch(FixPassword.class);
        Steps.type(fix, R.id.edt_old_login_password, "pass123");
        Steps.type(fix, R.id.edt_fix_password, "pass456");
        Steps.type(fix, R.id.edt_fix_password_sencod, "pass456");
        Steps.click(fix, R.id.btn_fix_password_commit);
        assertTrue(AppDriver.waitFor(() -> "".equals(pref("login_user_id")), 5000));
        assertEquals(4, AppDriver.nextStarted().getIntExtra("FROM", -1));
    }

    /** And to one made through NetUtils.Post (a pay password set in the body). */
    @Test
    public void answer621ToAPostCallAlsoLogsOut() {
        Steps.start();
        Store.User u = AppDriver.user("13010000005", "登录五", "pass123");
        AppDriver.loginAs(u);
        synchronized (Store.get()) {
            Store.get().users.remove(u.id);
        }
        // Matching six-digit entries pass the local checks, so the request is sent and meets the
        // 621.
        Activity set = AppDriver.launch(SetPassWordActivity.class);
        Steps.type(set, R.id.edittext_input_password, "864200");
        Steps.type(set, R.id.edittext_reinput_password, "864200");
        Steps.click(set, R.id.btn_set_pass_word);
        assertTrue(AppDriver.waitFor(() -> "".equals(pref("login_user_id")), 5000));
        assertEquals(4, AppDriver.nextStarted().getIntExtra("FROM", -1));
    }
}
