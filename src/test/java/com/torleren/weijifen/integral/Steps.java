package com.torleren.weijifen.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import lvscore.Store;

/** Small steps shared by the points (integral) tests. */
final class Steps {

    private Steps() {
    }

    /** The stub server, and the permissions the app asks for (the IMEI read needs the phone one). */
    static void start() {
        AppDriver.startServer();
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A user of the stub server with this balance and pay password (null: none set). */
    static Store.User user(String phone, String name, double balance, String payPassword) {
        Store.User u = AppDriver.user(phone, name, "pass1234");
        synchronized (Store.get()) {
            u.balance = balance;
            u.payPassword = payPassword;
        }
        return u;
    }

    static void befriend(Store.User a, Store.User b) {
        synchronized (Store.get()) {
            a.friends.add(b.id);
            b.friends.add(a.id);
        }
    }

    /** A bank card as addBankAccount.do keeps it. */
    static void card(Store.User u, String id, String bank, String number) {
        synchronized (Store.get()) {
            u.cards.add(lvscore.LvScoreServer.map("id", id, "userId", u.id, "bankName", bank, "accountUserName", u.name,
                    "accountNum", number, "status", "1", "createTime", "2024-01-01 10:00:00"));
        }
    }

    static double balance(Store.User u) {
        synchronized (Store.get()) {
            return u.balance;
        }
    }

    /** The main screen of the logged-in user, on the points tab. */
    static MainActivity pointsTab(Store.User u) {
        AppDriver.loginAs(u);
        MainActivity main = AppDriver.launch(MainActivity.class);
        click(main, R.id.rb_main_integrate);
        AppDriver.settle(200);
        return main;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the view shows this text. */
    static void shows(Activity a, int id, String text) {
        AppDriver.waitFor(() -> text.equals(text(a, id)), 5000);
        assertEquals(text, text(a, id));
    }

    /** Waits for the toast with this text (the app's answer to the last click), then forgets the toasts shown. */
    static void toast(String text) {
        AppDriver.waitFor(() -> text.equals(AppDriver.toast()), 5000);
        assertEquals(text, AppDriver.toast());
        ShadowToast.reset();
    }

    /** Opens the activity the app started last, which must be of this class. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> cls) {
        AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 5000);
        Activity a = AppDriver.follow();
        assertTrue("expected " + cls.getSimpleName() + ", got " + a, cls.isInstance(a));
        return (T) a;
    }

    /** Waits until the list holds this many rows (header and footer rows included). */
    static void rows(ListView list, int count) {
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 5000);
        assertEquals(count, list.getAdapter().getCount());
    }

    /** Taps the row at this position of the list. */
    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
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
            if (v instanceof Button && value.equals(((Button) v).getText().toString())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                View k = key((ViewGroup) v, value);
                if (k != null) {
                    return k;
                }
            }
        }
        return null;
    }

    /** Waits for a shown dialog whose view holds this id, and returns its text there. */
    static String dialogText(int id) {
        AppDriver.waitFor(() -> dialog(id) != null, 5000);
        Dialog d = dialog(id);
        assertTrue("no dialog with the text view", d != null);
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static Dialog dialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
    }

    /** The newest transfer record of the user. */
    static Map<String, Object> lastRecord(Store.User u) {
        synchronized (Store.get()) {
            return u.records.isEmpty() ? null : u.records.get(0);
        }
    }
}
