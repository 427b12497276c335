package com.torleren.weijifen.apply;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import lvscore.Store;

/** Small steps shared by the tests of friends, providers and groups. */
final class Steps extends AppDriver {

    private Steps() {
    }

    static Store.User user(String phone, String name) {
        return AppDriver.user(phone, name, "pass1234");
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

    static String text(View v) {
        return ((TextView) v).getText().toString();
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

    /** The dialog shown last, once it shows a view with this id. */
    static Dialog dialog(int id) {
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null, 5000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog with the view", d != null && d.isShowing() && d.findViewById(id) != null);
        return d;
    }

}
