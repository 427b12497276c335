/*
 * Checks WelcomeActivity's start: it asks the stub server for the version and, unless a newer
 * versionCode is offered, starts MainActivity within the 1600 ms that AppDriver.later advances
 * here. The tests change Store.get().versionCode under the store's monitor, the same lock
 * Steps.code takes. They set it back to 4 in a finally block so later tests see it unchanged.
 */
package com.torleren.weijifen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.login.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lvscore.Store;

/** The start screen checks the version and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void sameVersionOpensTheMainScreenWithoutTheUpdateDialog() {
        Steps.start();
        AppDriver.launch(WelcomeActivity.class);
        AppDriver.settle(500);
        // With the default version, no dialog appears after 500 ms.
        assertNull(ShadowDialog.getLatestDialog());
        AppDriver.later(1600);
        Steps.next(MainActivity.class);
    }

    @Test
    public void newerVersionOffersTheUpdateAndCancelOpensTheMainScreenOnce() {
        Steps.start();
        // Both fields are written in one locked block so they change together.
        synchronized (Store.get()) {
            Store.get().versionCode = 5;
            Store.get().versionContent = "新版本：更快更稳";
        }
        try {
            AppDriver.launch(WelcomeActivity.class);
            // The dialog shows versionContent as it was set above.
            assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("新版本：更快更稳", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
            AppDriver.later(1600);
            // While the dialog is showing, the start delay passes without starting anything.
            assertNull("the update dialog holds the start", AppDriver.nextStarted());
            // Cancel starts MainActivity, and only once.
            dialog.findViewById(R.id.button_cancle).performClick();
            AppDriver.later(100);
            Intent main = AppDriver.nextStarted();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertNull("MainActivity started once", AppDriver.nextStarted());
        } finally {
            synchronized (Store.get()) {
                Store.get().versionCode = 4;
            }
        }
    }

    /** A newer version answered after the start has opened the main screen shows no dialog (its dismissal would open it again). */
    @Test
    public void aLateVersionAnswerShowsNoDialog() {
        Steps.start();
        synchronized (Store.get()) { // the server answers once the start has moved on
            Store.get().versionCode = 5;
            AppDriver.launch(WelcomeActivity.class);
            AppDriver.later(1600);
        }
        try {
            // The first start is MainActivity. Settling 1000 ms then lets the held-back version
            // answer arrive, and it must show no dialog.
            assertEquals(MainActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
            AppDriver.settle(1000);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            synchronized (Store.get()) {
                Store.get().versionCode = 4;
            }
        }
    }
}
