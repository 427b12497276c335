/*
 * Checks that ad completions stored while offline are uploaded once connectivity returns, and are
 * kept if the upload fails. The test writes two rows straight into the greenDAO table, then drives
 * the connectivity receiver by changing the shadow network and broadcasting CONNECTIVITY_ACTION. A
 * drop rule on the stub server makes the first reconnection's requests fail, so both rows must
 * survive. A second broadcast with the rule lifted must mark both ads finished for the user in the
 * server's Ads state and leave the table empty.
 */
package com.torleren.weijifen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.greendao.CompletAdvertDao;
import com.torleren.weijifen.home.entity.CompletAdvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Set;

import lvscore.Ads;
import lvscore.LvScoreServer;
import lvscore.Store;

/**
 * Ads finished while offline are kept as CompletAdvert rows (greenDAO, through
 * BaseApplication.getDaoSession()) and sent to finishAd.do by the receiver that BaseApplication
 * registers for connectivity changes, once the network is back.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineUploadJobTest {

    /**
     * Setting the shadow's active network alone notifies nobody, so the broadcast is what makes
     * the registered receiver read the new state. A null info stands for no network.
     */
    private static void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        AppDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void adsFinishedOfflineAreSentWhenTheNetworkComesBack() {
        Steps.start();
        Store.User u = AppDriver.user("13010000041", "离线一", "off1234");
        CompletAdvertDao dao = BaseApplication.getInstances().getDaoSession().getCompletAdvertDao();
        // Rows are looked up by ad id, so load("3") finds the second row. Its date shows that the
        // last constructor argument is stored as the date.
        dao.insertOrReplace(new CompletAdvert("2", u.id, "0.60", "2024-05-01 10:00:00"));
        dao.insertOrReplace(new CompletAdvert("3", u.id, "0.70", "2024-05-01 10:05:00"));
        assertEquals("2024-05-01 10:05:00", dao.load("3").getDate());

        // With no network the toast is shown and both rows stay.
        network(null);
        Steps.toast("当前网络无连接！");
        assertEquals(2, dao.loadAll().size());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        LvScoreServer.DROP.add("finishAd.do"); // the network is back, but the requests fail: the ads are kept
        network(wifi);
        AppDriver.settle(1500);
        // The rule is lifted only after settling, so it stays in force for every request of that
        // reconnection.
        LvScoreServer.DROP.remove("finishAd.do");
        assertEquals(2, dao.loadAll().size());

        // Broadcasting the same wifi state again starts another upload of the kept rows.
        network(wifi);
        Set<String> finished = Ads.of(Ads.get().finished, u.id);
        // The finished set is read under the Store lock, as the other Store reads in these tests
        // are.
        assertTrue(AppDriver.waitFor(() -> {
            synchronized (Store.get()) {
                return finished.contains("2") && finished.contains("3");
            }
        }, 5000));
        AppDriver.waitFor(() -> dao.loadAll().isEmpty(), 5000); // each is deleted once the server has answered
        assertEquals(0, dao.loadAll().size());
    }
}
