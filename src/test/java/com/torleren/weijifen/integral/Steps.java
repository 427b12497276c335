package com.torleren.weijifen.integral;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import lvscore.LvScoreServer;
import lvscore.Store;

/** Small steps shared by the points (integral) tests. */
final class Steps extends AppDriver {

    private Steps() {
    }

    /** The call's last request reached the server without the secret in its address. */
    static void notInAddress(String call, String secret) {
        assertFalse(call + " sent " + secret + " in its address", LvScoreServer.LAST_QUERY.get(call).contains(secret));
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
