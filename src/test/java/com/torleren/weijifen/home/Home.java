package com.torleren.weijifen.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.entity.HeadNav;
import com.torleren.weijifen.home.fragment.MainChildFragment;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import lvscore.LvScoreServer;
import lvscore.Store;

/** Steps of the home jobs shared by this area's tests (phone numbers 1302xxxxxxx). */
final class Home {

    private Home() {
    }

    /** Starts the server, grants what the screens check, and logs in a user of this area (null: logged out). */
    static Store.User start(String phone) {
        AppDriver.start();
        if (phone == null) {
            return null;
        }
        Store.User u = AppDriver.user(phone, "用户" + phone.substring(7), "pw123456");
        AppDriver.loginAs(u);
        return u;
    }

    /** The home page of the category of that name, once its list has rows. */
    static MainChildFragment page(FragmentActivity main, String category) {
        Fragment[] found = new Fragment[1];
        AppDriver.waitFor(() -> (found[0] = find(main, category)) != null && list(found[0]) != null
                && list(found[0]).getAdapter().getCount() > 2, 5000);
        return (MainChildFragment) found[0];
    }

    private static Fragment find(FragmentActivity main, String category) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("first");
        if (home == null || !home.isAdded()) {
            return null;
        }
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && category.equals(((HeadNav) f.getArguments().getSerializable("HeadNavs")).getName())) {
                return f;
            }
        }
        return null;
    }

    /**
     * Cuts the app off the server (and back): the device reports no network and every request of the
     * app's HTTP client (Ion) goes to a closed port.
     */
    static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (off) {
            shadowOf(cm).setActiveNetworkInfo(null);
            Ion.getDefault(AppDriver.app()).configure().proxy("127.0.0.1", 1);
        } else {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            Ion.getDefault(AppDriver.app()).configure().disableProxy();
        }
    }

    /** Taps the category tab of that name on the home screen. */
    static void tab(FragmentActivity main, String category) {
        View tabs = main.findViewById(R.id.mian_tabpageindicator);
        AppDriver.waitFor(() -> find(tabs, category) != null, 5000);
        find(tabs, category).performClick();
        frames(main, 1000);
    }

    /** Swipes the pager one page on (finger from right to left), as long as it lets itself be swiped. */
    static void swipeLeft(Activity a, ViewGroup pager) {
        int w = pager.getWidth();
        int y = pager.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.08f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        frames(a, 600);
    }

    /** Lets that much time pass, drawing the screen every 16 ms as the device would (animated scrolls move on draw). */
    static void frames(Activity a, int ms) {
        frames(a, ms, false);
    }

    /**
     * The same; paced, the looper's clock goes no faster than real time (for screens that mix the
     * clock with real-time timers).
     */
    static void frames(Activity a, int ms, boolean paced) {
        View decor = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888));
        long start = System.currentTimeMillis();
        for (int t = 0; t < ms; t += 16) {
            long ahead = t - (System.currentTimeMillis() - start);
            if (paced && ahead > 0) {
                try {
                    Thread.sleep(ahead);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            AppDriver.later(16);
            decor.draw(canvas);
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static ListView list(Fragment page) {
        return page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.lv_mainviewpager_listview);
    }

    /** The adapter position of the row whose text holds the words, or -1. */
    static int rowOf(ListView list, String words) {
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            AppDriver.later(10);
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            if (row != null && text(row).contains(words)) {
                return i;
            }
        }
        return -1;
    }

    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Drags the list down from its top by that many pixels and lets go (pull to refresh). */
    static void pull(ListView list, int px) {
        list.setSelection(0);
        AppDriver.later(10);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 10; y <= px; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + px, MotionEvent.ACTION_UP, 10, px, 0));
    }

    /** Runs the steps with the device's clock in the evening (18 h local time): the hour is then past noon. */
    static void evening(Runnable steps) {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(18 - LocalTime.now(ZoneOffset.UTC).getHour())));
        try {
            steps.run();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The hour of the finish time in the app's last report of a finished ad. */
    static int finishHour() {
        return Integer.parseInt(lastParam("finishAd.do", "finishTime").substring(11, 13));
    }

    /** A parameter of the app's last call of that name to the server (decoded), or null. */
    static String lastParam(String call, String name) {
        String q = LvScoreServer.LAST_QUERY.getOrDefault(call, "");
        for (String kv : q.split("&")) {
            if (kv.startsWith(name + "=")) {
                return URLDecoder.decode(kv.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
