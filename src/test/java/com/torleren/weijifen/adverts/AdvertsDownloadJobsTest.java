/*
 * These tests drive the adverts tab's download buttons through the AdvertsUi helpers. They check
 * four things: the download manager's task state, the file written into the video folder, the stub
 * server's downloadAd.do reports, and the dialogs and toasts the app shows. Each test first drops
 * leftover tasks for its ad ids with forget, then makes a user whose collected ads are those ids.
 * It opens MainActivity on page 2 and taps a row's download button or the tab's cache-all and
 * play-all buttons. Downloads run asynchronously, so results are polled with waitFor, and settle
 * runs before reports are counted.
 */
package com.torleren.weijifen.adverts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.R;
import com.torleren.weijifen.advert.entity.UnfinishedAds;
import com.torleren.weijifen.adverts.adapter.AdvertUfinishListAdapter;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.home.activity.VideoViewPlayingActivity;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.lzy.okserver.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.List;

import lvscore.Ads;
import lvscore.Files;
import lvscore.Store;

/** Downloading ad videos from the lists (one row, or all of a tab) and playing all. */
@RunWith(RobolectricTestRunner.class)
public class AdvertsDownloadJobsTest {

    /**
     * Takes the ad's index among the ads, not its list position: row adds the header count and
     * scrolls the row into view first.
     */
    private static View downloadOf(ListView list, int ad) {
        return AdvertsUi.row(list, ad).findViewById(R.id.iv_dapter_advertis_sencod_down);
    }

    @Test
    public void aRowDownloadsItsVideoIntoTheVideoFolderAndReportsItOnce() {
        // Without forget, a task finished by an earlier test in the same JVM would make the first
        // tap report "already downloaded".
        AdvertsUi.forget("7");
        Store.User u = AdvertsUi.user("13030000201", "7");
        MainActivity main = AdvertsUi.open(u, 2);
        ListView list = AdvertsUi.list(AdvertsUi.page(main, 2));
        // Reports records System.out only inside this block, so the counts below cover only these
        // taps.
        try (AdvertsUi.Reports reports = new AdvertsUi.Reports()) {
            downloadOf(list, 0).performClick();
            // state gives -1 while no task exists, so this waits for the task to be created and
            // then to reach FINISH.
            assertTrue(AppDriver.waitFor(() -> AdvertsUi.state("7") == DownloadManager.FINISH, 10000));
            File video = new File(BaseApplication.getVideoDir(), "ad_7.mp4");
            // 1 << 20 is 1,048,576 bytes, the size every video in these tests is checked against.
            assertEquals(1 << 20, video.length());
            // The task keeps the row's HeadAdvertisements as its data, and its videpath now points
            // at the saved file.
            assertEquals(video.getPath(), ((HeadAdvertisements) AdvertsUi.task("7").getData()).videpath);

            // A second tap on a finished row only shows a toast; no new task starts.
            downloadOf(list, 0).performClick();
            assertEquals("已经下载不能继续下载", AppDriver.toast());
            // Gives the asynchronous report call time to be printed before it is counted.
            AppDriver.settle(300);
            // One report, even though the row was tapped twice.
            assertEquals(1, reports.of(u, "7"));
            // The finished ad also lands in the user's downloaded set in the store.
            assertTrue(Ads.of(Ads.get().downloaded, u.id).contains("7"));
        }
    }

    @Test
    public void aSecondTapPausesTheDownloadAndAThirdGoesOnWithoutReportingAgain() {
        AdvertsUi.forget("8");
        Store.User u = AdvertsUi.user("13030000202", "8");
        MainActivity main = AdvertsUi.open(u, 2);
        ListView list = AdvertsUi.list(AdvertsUi.page(main, 2));
        try (AdvertsUi.Reports reports = new AdvertsUi.Reports()) {
            // The lock is released after the assertion at 77, so these steps run while the file is
            // still held back.
            synchronized (Files.class) { // the server holds the file back until the tap has paused it
                downloadOf(list, 0).performClick();
                assertTrue(AppDriver.waitFor(() -> AdvertsUi.state("8") == DownloadManager.DOWNLOADING, 5000));
                downloadOf(list, 0).performClick();
                assertEquals(DownloadManager.PAUSE, AdvertsUi.state("8"));
            }
            // After the lock is released, the paused task must stay paused and not resume on its
            // own.
            AppDriver.settle(500);
            assertEquals(DownloadManager.PAUSE, AdvertsUi.state("8"));

            // A tap on a paused row resumes the same task and finishes it.
            downloadOf(list, 0).performClick();
            assertTrue(AppDriver.waitFor(() -> AdvertsUi.state("8") == DownloadManager.FINISH, 10000));
            assertEquals(1 << 20, new File(BaseApplication.getVideoDir(), "ad_8.mp4").length());
            AppDriver.settle(300);
            // Still one report across start, pause and resume.
            assertEquals(1, reports.of(u, "8"));
        }
    }

    @Test
    public void cacheAllQueuesTheTabsVideosThroughTheServiceAndPlayAllPlaysTheTab() {
        AdvertsUi.forget("13", "14", "15");
        Store.User u = AdvertsUi.user("13030000203", "13", "14", "15");
        MainActivity main = AdvertsUi.open(u, 2);
        View tab = AdvertsUi.page(main, 2).getView();
        try (AdvertsUi.Reports reports = new AdvertsUi.Reports()) {
            tab.findViewById(R.id.btn_adapter_acvertis_all_down).performClick();
            // dialog taps the confirm text and returns the description. 2MB is two videos (ads 13
            // and 14) of 1 << 20 bytes each.
            assertEquals("总计2MB全部缓存至手机？", AdvertsUi.dialog(R.id.tv_dialog_long_delete_sure));
            // runService skips other started services until it finds BufferAdvertVideoService,
            // then creates it and runs one start command.
            Intent service = AdvertsUi.runService(BufferAdvertVideoService.class);
            assertEquals(1002, service.getIntExtra("action", 0));
            assertTrue(AppDriver.waitFor(() -> AdvertsUi.state("13") == DownloadManager.FINISH
                    && AdvertsUi.state("14") == DownloadManager.FINISH, 10000));
            // No task was ever made for ad 15.
            assertEquals(-1, AdvertsUi.state("15")); // a picture ad
            assertEquals(1 << 20, new File(BaseApplication.getVideoDir(), "ad_14.mp4").length());
            AppDriver.settle(300);
            assertEquals(1, reports.of(u, "13"));
            assertEquals(1, reports.of(u, "14"));
        }

        // Play-all counts all three ads, picture included, unlike cache-all.
        tab.findViewById(R.id.btn_adapter_acvertis_all_play).performClick();
        assertEquals("总计3个广告，你要全部观看吗？", AdvertsUi.dialog(R.id.tv_dialog_long_delete_sure));
        Intent play = AppDriver.nextStarted();
        assertEquals(VideoViewPlayingActivity.class.getName(), play.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<UnfinishedAds> data = (List<UnfinishedAds>) play.getSerializableExtra("data");
        // The first UnfinishedAds of the extra carries all three ads in collected order.
        assertEquals(AdvertsUi.names("13", "14", "15"), names(data.get(0).advertisements));
    }

    @Test
    public void downloadsNeedALoginAskOffWifiAndCacheAllSkipsWhatIsDone() {
        AdvertsUi.forget("1", "2");
        // open with null clears login_user_id, so the tab is shown logged out.
        MainActivity out = AdvertsUi.open(null, 0);
        downloadOf(AdvertsUi.list(AdvertsUi.page(out, 0)), 0).performClick();
        assertEquals("登录后才能下载视频", AppDriver.toast());
        AdvertsUi.page(out, 0).getView().findViewById(R.id.btn_adapter_acvertis_all_down).performClick();
        // Cache-all is gated by login the same way as a single row.
        assertEquals("登录后才能下载视频", AppDriver.toast());
        assertEquals(-1, AdvertsUi.state("1"));

        Store.User u = AdvertsUi.user("13030000204", "1", "2", "3");
        MainActivity main = AdvertsUi.open(u, 2);
        // open always sets Wi-Fi, so the switch to mobile data must come after it.
        AdvertsUi.network(ConnectivityManager.TYPE_MOBILE);
        ListView list = AdvertsUi.list(AdvertsUi.page(main, 2));
        downloadOf(list, 0).performClick();
        // Cancelling the mobile-data warning must leave no task behind.
        assertEquals("您当前不是在WIFI状态是可能会产生流量资费，您要继续下载吗？", AdvertsUi.dialog(R.id.button_cancle));
        assertEquals(-1, AdvertsUi.state("1"));
        downloadOf(list, 0).performClick();
        // Confirming the same warning starts the download.
        AdvertsUi.dialog(R.id.button_ensure);
        assertTrue(AppDriver.waitFor(() -> AdvertsUi.state("1") == DownloadManager.FINISH, 10000));

        // only ad 2 is left to cache
        View allDown = AdvertsUi.page(main, 2).getView().findViewById(R.id.btn_adapter_acvertis_all_down);
        allDown.performClick();
        // Off Wi-Fi, cache-all asks the mobile-data question first; only after it is confirmed
        // does the size dialog appear.
        AdvertsUi.dialog(R.id.button_ensure);
        // 1MB is the one remaining video of 1 << 20 bytes; the size dialog is confirmed so the
        // service gets started.
        assertEquals("总计1MB全部缓存至手机？", AdvertsUi.dialog(R.id.tv_dialog_long_delete_sure));
        @SuppressWarnings("unchecked")
        List<HeadAdvertisements> queued = (List<HeadAdvertisements>) AdvertsUi.runService(BufferAdvertVideoService.class)
                .getSerializableExtra("all_advertisements");
        // The service receives only ad 2, so finished downloads are left out of the queue.
        assertEquals(AdvertsUi.names("2"), names(queued));
        assertTrue(AppDriver.waitFor(() -> AdvertsUi.state("2") == DownloadManager.FINISH, 10000));
        allDown.performClick();
        AdvertsUi.dialog(R.id.button_ensure);
        // With nothing left to cache, the mobile-data dialog is followed by a toast instead of the
        // size dialog.
        assertEquals("没有可以缓存的视频资源", AppDriver.toast());
        // No dialog may still be showing after that toast.
        assertNull(ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).findFirst().orElse(null));
    }

    @Test
    public void videosUnderAMegabyteAddUpAndAnUnfinishedRowShowsItsSize() {
        AdvertsUi.forget("22", "23");
        // 300 << 10 is 307,200 bytes and 400 << 10 is 409,600 bytes.
        Files.put("ad_22.mp4", new byte[300 << 10]); // "300.0KB" and "400.0KB"
        Files.put("ad_23.mp4", new byte[400 << 10]);
        try {
            MainActivity main = AdvertsUi.open(AdvertsUi.user("13030000205", "22", "23"), 2);
            AdvertsUi.page(main, 2).getView().findViewById(R.id.btn_adapter_acvertis_all_down).performClick();
            // The two sizes add up to 700 KB, shown with one decimal as 0.7MB. Cancel is tapped,
            // so nothing is queued.
            assertEquals("总计0.7MB全部缓存至手机？", AdvertsUi.dialog(R.id.tv_dialog_long_delete_canle));

            UnfinishedAds ads = new UnfinishedAds();
            ads.logo_url = Files.url("ad_22_cover.png");
            ads.adSize = "300.0KB";
            ads.num = "2";
            // The adapter is built directly, with no parent view, to check one row's binding of
            // adSize.
            View row = new AdvertUfinishListAdapter(main, Collections.singletonList(ads)).getView(0, null, null);
            // The size text is bound into the view named first_times.
            assertEquals("300.0KB", ((TextView) row.findViewById(R.id.tv_dapter_advertis_first_times)).getText().toString());
        } finally {
            // The finally block runs even when an assertion fails, putting null back for both
            // names.
            Files.put("ad_22.mp4", null);
            Files.put("ad_23.mp4", null);
        }
    }

    /**
     * Uses the same name-plus-semicolon format as AdvertsUi.names, so the two strings compare
     * directly.
     */
    private static String names(List<HeadAdvertisements> ads) {
        StringBuilder sb = new StringBuilder();
        for (HeadAdvertisements ad : ads) {
            sb.append(ad.name).append(';');
        }
        return sb.toString();
    }
}
