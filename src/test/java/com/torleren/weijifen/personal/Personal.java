package com.torleren.weijifen.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.base.fragment.PersonCenterFragment;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.widget.WeiWenLocusPasswordView;

import org.robolectric.shadows.ShadowDialog;

import lvscore.Store;

/** Steps shared by the personal-area tests (phones 1306xxxxxxx). */
final class Personal extends AppDriver {

    static final String PASSWORD = "pw1306";

    private Personal() {
    }

    /** A user of the stub server with this area's phone prefix, made once per run. */
    static Store.User user(String phone, String name) {
        AppDriver.start();
        return AppDriver.user(phone, name, PASSWORD);
    }

    /** The user, logged in (as LoginFirstActivity stores it). */
    static Store.User login(String phone, String name) {
        Store.User u = user(phone, name);
        AppDriver.loginAs(u);
        return u;
    }

    /** The home screen with its fifth tab (账户中心) chosen, once it shows the logged-in user's profile. */
    static MainActivity personalTab() {
        MainActivity main = AppDriver.launch(MainActivity.class);
        main.findViewById(R.id.rb_main_shopping).performClick();
        String id = PreferencesUtil.getPreferences("login_user_id", "", main);
        if (id.isEmpty()) {
            AppDriver.settle(300);
        } else {
            assertTrue(AppDriver.waitFor(() -> PersonCenterFragment.data != null && id.equals(PersonCenterFragment.data.userId), 5000));
        }
        return main;
    }

    /** Waits for the app to start an activity (after a server reply) and returns its intent, which must name the class. */
    static Intent awaitStarted(Class<? extends Activity> cls) {
        assertTrue("nothing started, expected " + cls.getSimpleName(),
                AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 5000));
        Intent next = AppDriver.nextStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Clicks the button of the last dialog shown. */
    static void clickInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        assertTrue(d.findViewById(id).performClick());
    }

    static boolean toastIs(String text) {
        return AppDriver.waitFor(() -> text.equals(AppDriver.toast()), 5000);
    }

    /** Draws the pattern (digits 1-9 over the 3x3 grid, row by row) on the gesture view with one stroke. */
    static void draw(WeiWenLocusPasswordView v, String pattern) {
        float size = Math.min(v.getWidth(), v.getHeight());
        assertTrue("gesture view not laid out", size > 0);
        float cell = size / 3;
        float left = (v.getWidth() - size) / 2;
        float top = (v.getHeight() - size) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int p = pattern.charAt(i) - '1';
            float x = left + cell * (p % 3) + cell / 2;
            float y = top + cell * (p / 3) + cell / 2;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == pattern.length() - 1) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Hands the result back to the request the activity (or one of its fragments) made for it. */
    static void answer(Activity a, Intent request, int resultCode, Intent result) {
        shadowOf(a).receiveResult(request, resultCode, result);
    }
}
