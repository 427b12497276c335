package com.torleren.weijifen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
public final class AppDriver {

    private AppDriver() {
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

    /** Opens the activity the app started last (as the system would), or returns null when none was. */
    public static Activity follow() {
        Intent next = nextStarted();
        if (next == null || next.getComponent() == null) {
            return null;
        }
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
