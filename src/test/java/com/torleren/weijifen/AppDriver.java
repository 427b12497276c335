package com.torleren.weijifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.util.PreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import lvscore.LvScoreServer;
import lvscore.Store;

/** Runs the app under Robolectric against the stub server, as a user would: shared by the tests and StartApp. */
public class AppDriver {

    /** The area test helpers (Steps) extend this class, so its steps read the same in every area. */
    protected AppDriver() {
    }

    /** The stub server, and the permissions the app asks for (the IMEI read needs the phone one). */
    public static void start() {
        startServer();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Starts the stub server on the port of the setting weijifen.server, once per JVM. */
    public static void startServer() {
        try {
            LvScoreServer.ensureStarted(LvScoreServer.portOfSetting(19102));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NetworkInfo network;

    /** Takes the device's network away (false) or gives it back (true). */
    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** Runs the main looper, letting real time pass for the network, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Lets requests in flight finish: runs the main looper for this much real time. */
    public static void settle(long ms) {
        waitFor(() -> false, ms);
    }

    /** Advances the clock of the main looper (delayed tasks, countdowns). */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Opens the activity the app started last (as the system would: with a parcelled copy of the intent), or returns null when none was. */
    public static Activity follow() {
        Intent next = nextStarted();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        next.writeToParcel(p, 0);
        p.setDataPosition(0);
        next = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(cls, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast with this text (the app's answer to the last click), then forgets the toasts shown. */
    public static void toast(String text) {
        waitFor(() -> text.equals(toast()), 5000);
        assertEquals(text, toast());
        ShadowToast.reset();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the view shows this text. */
    public static void shows(Activity a, int id, String text) {
        waitFor(() -> text.equals(text(a, id)), 5000);
        assertEquals(text, text(a, id));
    }

    /** Opens the activity the app started last (waiting for it), which must be of this class. */
    public static <T extends Activity> T next(Class<T> cls) {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null, 5000);
        Activity a = follow();
        assertTrue("expected " + cls.getSimpleName() + ", got " + a, cls.isInstance(a));
        return cls.cast(a);
    }

    /** Waits until the list holds this many rows (header and footer rows included). */
    public static void rows(ListView list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 5000);
        assertEquals(count, list.getAdapter().getCount());
    }

    /** Taps the row at this position of the list. */
    public static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Types the pay password on the pay screen's own keypad and confirms. */
    public static void pay(Activity a, String password) {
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

    /** Makes the two users friends of each other in the stub server. */
    public static void befriend(Store.User a, Store.User b) {
        synchronized (Store.get()) {
            a.friends.add(b.id);
            b.friends.add(a.id);
        }
    }

    /** A user of the stub server, made as registering would. */
    public static Store.User user(String phone, String name, String password) {
        synchronized (Store.get()) {
            Store.User u = Store.get().userByPhone(phone);
            return u != null ? u : Store.get().addUser(phone, name, password);
        }
    }

    /** Stores the login as LoginFirstActivity does on success. */
    public static void loginAs(Store.User u) {
        PreferencesUtil.putPreferences("login_user_id", u.id, app());
        PreferencesUtil.putPreferences("moble_phone_number", u.phone, app());
        PreferencesUtil.putPreferences("login_user_name", u.name, app());
    }

    /** The text of every shown TextView (buttons and fields included) of the activity, one per line. */
    public static String visibleText(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            if (t != null && t.length() > 0) {
                sb.append(t).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
