package com.torleren.weijifen.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import lvscore.Store;

/** Small steps shared by the tests of friends, providers and groups. */
final class Steps {

    private Steps() {
    }

    static void start() {
        AppDriver.startServer();
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static Store.User user(String phone, String name) {
        return AppDriver.user(phone, name, "pass1234");
    }

    static void befriend(Store.User a, Store.User b) {
        synchronized (Store.get()) {
            a.friends.add(b.id);
            b.friends.add(a.id);
        }
    }

    static boolean friends(Store.User a, Store.User b) {
        synchronized (Store.get()) {
            return a.friends.contains(b.id) && b.friends.contains(a.id);
        }
    }

    /** The main screen of the logged-in user on the 仙女矿泉 tab. */
    static MainActivity applyTab(Store.User u) {
        AppDriver.loginAs(u);
        MainActivity main = AppDriver.launch(MainActivity.class);
        main.findViewById(R.id.rb_mian_apply).performClick();
        AppDriver.settle(100);
        return main;
    }

    /** A view of the 仙女矿泉 tab. */
    static View tab(MainActivity main, int id) {
        return main.applayFragment.getView().findViewById(id);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** Waits until the view shows this text. */
    static void shows(Activity a, int id, String text) {
        AppDriver.waitFor(() -> text.equals(text(a, id)), 5000);
        assertEquals(text, text(a, id));
    }

    /** Waits for the toast with this text (the app's answer to the last click). */
    static void toast(String text) {
        AppDriver.waitFor(() -> text.equals(AppDriver.toast()), 5000);
        assertEquals(text, AppDriver.toast());
    }

    /** Opens the activity the app started last, which must be of this class. */
    static <T extends Activity> T next(Class<T> cls) {
        return open(cls, started(cls));
    }

    /** The intent of the activity the app started last, which must be of this class. */
    static Intent started(Class<? extends Activity> cls) {
        AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 5000);
        Intent next = AppDriver.nextStarted();
        assertTrue("expected " + cls.getSimpleName() + ", got " + next,
                next != null && cls.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until the list's adapter holds this many rows (headers and footers included). */
    static void rows(ListView list, int count) {
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 5000);
        assertEquals(count, list.getAdapter().getCount());
    }

    /** A fresh view of the adapter's row, as the list would show it. */
    static View row(ViewGroup list, Adapter adapter, int position) {
        return adapter.getView(position, null, list);
    }

    /** The first row of the list whose texts hold this text. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = row(list, list.getAdapter(), i);
            if (holds(v, text)) {
                return v;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    static boolean holds(View v, String text) {
        if (v instanceof TextView && text.equals(text(v))) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the row at this position of the list. */
    static void tap(ListView list, int position) {
        list.performItemClick(row(list, list.getAdapter(), position), position, position);
    }

    /** The dialog shown last, once it shows a view with this id. */
    static Dialog dialog(int id) {
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null, 5000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog with the view", d != null && d.isShowing() && d.findViewById(id) != null);
        return d;
    }

    /** Types the pay password on the screen's own keypad and confirms. */
    static void pay(Activity a, String password) {
        click(a, R.id.btn_trans);
        ViewGroup keyboard = (ViewGroup) a.findViewById(R.id.KeyboardView_pay);
        for (char c : password.toCharArray()) {
            key(keyboard, String.valueOf(c)).performClick();
        }
        click(a, R.id.button_commide);
    }

    private static View key(ViewGroup group, String value) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button && value.equals(text(v))) {
                return v;
            }
            if (v instanceof ViewGroup && key((ViewGroup) v, value) != null) {
                return key((ViewGroup) v, value);
            }
        }
        return null;
    }
}
