/*
 * Checks the main screen's tab bar: each RadioButton swaps the fragment held in fl_mian_frag, and
 * the advertising and integral tabs ask a logged-out user to log in. Every fragment check goes
 * through shown(), which settles the looper and then asserts that the container's fragment has a
 * view on screen. On the login path the chosen tab travels in the MAIN_TOLOGIN extra, so a
 * successful login reopens MainActivity on that same tab.
 */
package com.torleren.weijifen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.adverts.fragment.AdvertsFragment;
import com.torleren.weijifen.base.fragment.ApplayFragment;
import com.torleren.weijifen.base.fragment.IntegralFragment;
import com.torleren.weijifen.base.fragment.MainFragment;
import com.torleren.weijifen.base.fragment.PersonCenterFragment;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.login.activity.LoginFirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's five tabs, and the login that a logged-out user is sent to. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /** The fragment the tab shows, once its view is on screen. */
    private static Fragment shown(MainActivity main) {
        // 200 ms lets the fragment transaction commit and its view attach. The assertion message
        // prints the fragment, or null, when it fails.
        AppDriver.settle(200);
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fl_mian_frag);
        assertTrue(String.valueOf(f), f != null && f.getView() != null && f.getView().isShown());
        return f;
    }

    @Test
    public void eachTabShowsItsFragment() {
        Steps.start();
        AppDriver.loginAs(AppDriver.user("13010000031", "主页一", "main1234"));
        MainActivity main = AppDriver.launch(MainActivity.class);
        // A logged-in user starts on MainFragment.
        assertEquals(MainFragment.class, shown(main).getClass());
        // tab, its fragment, and a text it shows once loaded (the account centre shows the user's name)
        Object[][] tabs = {{R.id.rb_mian_advertising, AdvertsFragment.class, null}, {R.id.rb_mian_apply, ApplayFragment.class, null},
                {R.id.rb_main_integrate, IntegralFragment.class, null}, {R.id.rb_main_shopping, PersonCenterFragment.class, "主页一"},
                {R.id.rb_main_group, MainFragment.class, "旅游"}};
        // Each row holds the button id, the expected fragment class, and either a text to wait for
        // or null. The last row, rb_main_group, returns to MainFragment.
        for (Object[] tab : tabs) {
            Steps.click(main, (Integer) tab[0]);
            assertEquals(tab[1], shown(main).getClass());
            assertTrue(((RadioButton) main.findViewById((Integer) tab[0])).isChecked());
            // A null text skips the wait; otherwise the text must appear within 5000 ms.
            assertTrue(tab[2] == null || AppDriver.waitFor(() -> AppDriver.visibleText(main).contains((String) tab[2]), 5000));
            AppDriver.settle(500); // the tab's requests answer before the user moves on
        }
    }

    @Test
    public void loggedOutUserIsSentToLogInAndComesBackToTheTab() {
        Steps.start();
        AppDriver.user("13010000032", "主页二", "main1234");
        MainActivity main = AppDriver.launch(MainActivity.class);
        Steps.click(main, R.id.rb_mian_advertising);
        // The latest dialog is the login question raised by the tab click.
        Dialog ask = ShadowDialog.getLatestDialog();
        AppDriver.settle(200);
        assertEquals("您还未登录，是否前往登录?", ((TextView) ask.findViewById(R.id.dialog_text)).getText().toString());
        // Cancel leaves the user on MainFragment.
        ask.findViewById(R.id.dialog_cancle_button).performClick();
        assertEquals(MainFragment.class, shown(main).getClass());

        Steps.click(main, R.id.rb_main_integrate);
        // Confirming closes MainActivity and starts the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_button).performClick();
        assertTrue(main.isFinishing());
        LoginFirstActivity login = Steps.next(LoginFirstActivity.class);
        // The login screen receives MAIN_TOLOGIN3 when opened from the integral tab.
        assertEquals("MAIN_TOLOGIN3", login.getIntent().getStringExtra("MAIN_TOLOGIN"));
        Steps.type(login, R.id.edt_frist_login_accout, "13010000032");
        Steps.type(login, R.id.edt_frist_login_password, "main1234");
        Steps.click(login, R.id.btn_frist_login_immediately);
        MainActivity back = Steps.next(MainActivity.class);
        // After the login, MainActivity shows IntegralFragment with its button checked.
        assertEquals(IntegralFragment.class, shown(back).getClass());
        assertTrue(((RadioButton) back.findViewById(R.id.rb_main_integrate)).isChecked());
    }
}
