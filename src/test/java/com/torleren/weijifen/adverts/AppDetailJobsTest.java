/*
 * These tests cover AppDetailActivity: opening it from an app's logo in the provider list
 * (UserListActivity with FROM 2), and installing its package. The install request goes through the
 * system DownloadManager, which Robolectric shadows. A completion broadcast then makes the detail
 * start the package installer intent. The second test checks the failure toasts for a missing app
 * list and for an app id the server does not answer.
 */
package com.torleren.weijifen.adverts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.base.fragment.ShopFragment;
import com.torleren.weijifen.integral.activity.UserListActivity;
import com.torleren.weijifen.shop.activity.AppDetailActivity;
import com.torleren.weijifen.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;

import lvscore.Files;
import lvscore.Store;

/** An app's detail, opened from its row in the provider list, and its package download. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailJobsTest {

    @Test
    public void aProvidersLogoOpensItsDetailAndInstallDownloadsItsPackage() {
        Store.User u = AdvertsUi.user("13030000401");
        // The expected download count is every store user holding app 3, counted under the Store
        // lock after this user is given it.
        int users = 0;
        synchronized (Store.get()) {
            u.apps.put("1", "a" + u.id);
            u.apps.put("3", "c" + u.id);
            for (Store.User other : Store.get().users.values()) {
                users += other.apps.containsKey("3") ? 1 : 0;
            }
        }
        AppDriver.loginAs(u);
        Activity providers = AppDriver.launch(UserListActivity.class,
                new Intent(AppDriver.app(), UserListActivity.class).putExtra("FROM", 2));
        ListView list = (ListView) providers.findViewById(R.id.listview);
        // Waits for the server-fed list to show two items.
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 2, 5000));
        AdvertsUi.row(list, 1).findViewById(R.id.imageview_app_image).performClick();
        // follow moves to the activity the tap started.
        Activity detail = AppDriver.follow();
        assertEquals(AppDetailActivity.class, detail.getClass());
        assertTrue(AppDriver.waitFor(() -> "乐玩游戏".equals(text(detail, R.id.textview_manager_app_name)), 5000));
        assertEquals("休闲游戏", text(detail, R.id.textview_product_introduce));
        assertEquals("25.0MB", text(detail, R.id.textview_detail_size));
        // The detail's download number must match the count taken from the store.
        assertEquals(String.valueOf(users), text(detail, R.id.textview_app_down_number));

        detail.findViewById(R.id.button_install).performClick();
        DownloadManager dm = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        // The install button queues exactly one request.
        assertEquals(1, shadowOf(dm).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(dm).getRequest(0)); // the first id
        assertEquals(Files.url("app_3.apk"), request.getUri().toString());
        // The shadow request is marked successful before the broadcast, so the receiver finds a
        // finished download.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Id 0 matches the first request's id.
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        AppDriver.settle(100);
        Intent install = AppDriver.nextStarted();
        // A finished download makes the detail start a view intent with the Android package mime
        // type.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void theDetailNeedsTheAppListAndAnAppTheServerKnows() {
        AppDriver.startServer();
        AppDriver.loginAs(AdvertsUi.user("13030000402"));
        ShopFragment.applications = null; // as before any app list was shown
        Intent intent = new Intent(AppDriver.app(), AppDetailActivity.class).putExtra(Constants.COMMEN_KEY, "1");
        AppDriver.launch(AppDetailActivity.class, intent);
        // Without the app list, the detail fails with a toast at once.
        assertEquals("获取信息失败！", AppDriver.toast());

        ShopFragment.applications = new ArrayList<>();
        // An empty list lets the request go out; the server has no app 99, so the failure toast
        // comes asynchronously, hence waitFor.
        AppDriver.launch(AppDetailActivity.class, intent.putExtra(Constants.COMMEN_KEY, "99"));
        assertTrue(AppDriver.waitFor(() -> "获取应用详情失败！".equals(AppDriver.toast()), 5000));
    }

    /**
     * Reads a TextView's current text from the activity by id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
