/*
 * Drives the offline-cache tab end to end against the stub server. Each test clears the download
 * manager and downloads one collected ad to completion. It then starts two more while holding the
 * Files lock, so they stay unfinished, and checks the finished and in-progress lists on the cache
 * page. Between them the tests cover playing a finished file, deleting from both lists, letting an
 * in-progress download finish, and edit-mode selections that are cancelled or that must follow
 * their downloads when rows move.
 */
package com.torleren.weijifen.adverts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.R;
import com.torleren.weijifen.adverts.fragment.AdvertBufferFragment;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.home.activity.VideoViewPlayingActivity;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import lvscore.Files;
import lvscore.Store;

/** The offline cache manager (缓存 tab): finished and running downloads. */
@RunWith(RobolectricTestRunner.class)
public class AdvertBufferJobsTest {

    @Test
    public void finishedVideosPlayFromTheirFileAndDeleteAndRunningOnesGoOn() {
        // Without this, tasks left by an earlier test would show up as extra rows and break the
        // title and count checks.
        for (DownloadInfo task : DownloadService.getDownloadManager().getAllTask()) {
            DownloadService.getDownloadManager().removeTask(task.getUrl()); // as after a fresh install
        }
        // Rows 0, 1 and 2 of the collected page are ads 16, 17 and 19, as the clicks and state
        // checks below rely on.
        Store.User u = AdvertsUi.user("13030000301", "16", "17", "19");
        MainActivity main = AdvertsUi.open(u, 2);
        ListView collected = AdvertsUi.list(AdvertsUi.page(main, 2));
        AdvertsUi.row(collected, 0).findViewById(R.id.iv_dapter_advertis_sencod_down).performClick();
        assertTrue(AppDriver.waitFor(() -> AdvertsUi.state("16") == DownloadManager.FINISH, 10000));
        synchronized (Files.class) { // ads 17 and 19 are paused while the server holds them back
            // Each row is clicked once to start its download and clicked again after DOWNLOADING
            // is seen, so 17 and 19 end up in the in-progress list rather than finished.
            AdvertsUi.row(collected, 1).findViewById(R.id.iv_dapter_advertis_sencod_down).performClick();
            assertTrue(AppDriver.waitFor(() -> AdvertsUi.state("17") == DownloadManager.DOWNLOADING, 5000));
            AdvertsUi.row(collected, 1).findViewById(R.id.iv_dapter_advertis_sencod_down).performClick();
            AdvertsUi.row(collected, 2).findViewById(R.id.iv_dapter_advertis_sencod_down).performClick();
            assertTrue(AppDriver.waitFor(() -> AdvertsUi.state("19") == DownloadManager.DOWNLOADING, 5000));
            AdvertsUi.row(collected, 2).findViewById(R.id.iv_dapter_advertis_sencod_down).performClick();
        }

        AdvertsUi.tabs(main, 3);
        View page = AdvertsUi.page(main, AdvertBufferFragment.class).getView();
        ListView done = (ListView) page.findViewById(R.id.lv_advertis_pager_buffer_fragment);
        // Only ad 16 has finished, so it is the single title in the finished list.
        assertEquals(AdvertsUi.names("16"), titles(done, R.id.tv_dapter_advertis_sencod_title));
        File video = new File(BaseApplication.getVideoDir(), "ad_16.mp4");
        done.performItemClick(AdvertsUi.row(done, 0), 0, 0);
        Intent play = AppDriver.nextStarted();
        assertEquals(VideoViewPlayingActivity.class.getName(), play.getComponent().getClassName());
        // A finished item plays from its local file ad_16.mp4 in the video directory, passed as
        // the intent data, with the buffer extra set.
        assertEquals(video.getPath(), play.getData().toString());
        assertEquals("is_buffer", play.getStringExtra("video_view_buffer"));
        AppDriver.launch(VideoViewPlayingActivity.class, play).findViewById(R.id.tv_show_advert_detail).performClick();
        assertEquals(Files.url("ad_16.html"), AppDriver.nextStarted().getDataString()); // the ad's page

        // A long press followed by confirming the dialog removes the row at once. The service
        // intent carries action 1003, and after a short settle the task is gone (state -1) and its
        // file is deleted.
        AdvertsUi.row(done, 0).performLongClick();
        AdvertsUi.dialog(R.id.tv_dialog_long_delete_sure);
        assertEquals(0, done.getCount());
        assertEquals(1003, AdvertsUi.runService(BufferAdvertVideoService.class).getIntExtra("action", 0));
        AppDriver.settle(100);
        assertEquals(-1, AdvertsUi.state("16"));
        assertFalse(video.exists());

        // later(10) advances the looper clock so that any short delayed work from the tab switch
        // runs before the list is read.
        page.findViewById(R.id.tv_advertis_head_cacheing).performClick();
        AppDriver.later(10);
        ListView running = (ListView) page.findViewById(R.id.slv_buffer_cacheing);
        assertEquals(AdvertsUi.names("17", "19"), titles(running, R.id.tv_dapter_advertis_buffer_title));
        Button button = (Button) AdvertsUi.row(running, 0).findViewById(R.id.btn_down);
        assertEquals("暂停", button.getText().toString());
        // Clicking the row's button lets ad 17 download to the end. It then leaves the in-progress
        // list, and its file is exactly 1 MiB (1 << 20 bytes).
        button.performClick();
        assertTrue(AppDriver.waitFor(() -> AdvertsUi.state("17") == DownloadManager.FINISH && running.getCount() == 1, 10000));
        assertEquals(1 << 20, new File(BaseApplication.getVideoDir(), "ad_17.mp4").length());
        main.findViewById(R.id.tv_main_title_setting).performClick(); // 编辑, tick 19, 删除
        AppDriver.later(10);
        ((CheckBox) AdvertsUi.row(running, 0).findViewById(R.id.iv_dapter_advertis_downing_checkbox)).setChecked(true);
        // Ad 19 is now row 0 because 17 has left; deleting the ticked row empties the list and
        // sends action 1006 to the service.
        page.findViewById(R.id.btn_advertis_all_delete).performClick();
        assertEquals(0, running.getCount());
        assertEquals(1006, AdvertsUi.runService(BufferAdvertVideoService.class).getIntExtra("action", 0));

        page.findViewById(R.id.tv_advertis_head_already_cache).performClick();
        AppDriver.later(10);
        // Ad 17, finished above, now shows in the finished list, which lost 16 earlier.
        assertEquals(AdvertsUi.names("17"), titles(done, R.id.tv_dapter_advertis_sencod_title));
    }

    @Test
    public void aCancelledSelectionIsNotDeletedAndChecksStayWithTheirDownloads() {
        for (DownloadInfo task : DownloadService.getDownloadManager().getAllTask()) {
            DownloadService.getDownloadManager().removeTask(task.getUrl());
        }
        // Here rows 0, 1 and 2 are ads 5, 10 and 11, and only 10 is allowed to finish.
        Store.User u = AdvertsUi.user("13030000302", "5", "10", "11");
        MainActivity main = AdvertsUi.open(u, 2);
        ListView collected = AdvertsUi.list(AdvertsUi.page(main, 2));
        AdvertsUi.row(collected, 1).findViewById(R.id.iv_dapter_advertis_sencod_down).performClick();
        assertTrue(AppDriver.waitFor(() -> AdvertsUi.state("10") == DownloadManager.FINISH, 10000));
        synchronized (Files.class) { // ads 5 and 11 are paused while the server holds them back
            for (int row : new int[] {0, 2}) {
                String id = row == 0 ? "5" : "11";
                AdvertsUi.row(collected, row).findViewById(R.id.iv_dapter_advertis_sencod_down).performClick();
                assertTrue(AppDriver.waitFor(() -> AdvertsUi.state(id) == DownloadManager.DOWNLOADING, 5000));
                AdvertsUi.row(collected, row).findViewById(R.id.iv_dapter_advertis_sencod_down).performClick();
            }
        }
        AdvertsUi.tabs(main, 3);
        View page = AdvertsUi.page(main, AdvertBufferFragment.class).getView();
        ListView done = (ListView) page.findViewById(R.id.lv_advertis_pager_buffer_fragment);
        // Cancelling edit mode must drop the select-all, so delete removes nothing and ad 10
        // remains.
        selectAllCancelAndDelete(main, page); // 编辑, 全选, 取消, 编辑, 删除 with nothing ticked
        assertEquals(AdvertsUi.names("10"), titles(done, R.id.tv_dapter_advertis_sencod_title));

        page.findViewById(R.id.tv_advertis_head_cacheing).performClick();
        AppDriver.later(10);
        ListView running = (ListView) page.findViewById(R.id.slv_buffer_cacheing);
        selectAllCancelAndDelete(main, page);
        // On the in-progress list the same sequence raises the toast asking for a selection, and
        // both rows stay.
        assertEquals("请选择后再删除", AppDriver.toast());
        assertEquals(AdvertsUi.names("5", "11"), titles(running, R.id.tv_dapter_advertis_buffer_title));

        checkbox(running, 1).setChecked(true); // tick 11, then 5 above it finishes
        AdvertsUi.row(running, 0).findViewById(R.id.btn_down).performClick();
        assertTrue(AppDriver.waitFor(() -> AdvertsUi.state("5") == DownloadManager.FINISH && running.getCount() == 1, 10000));
        AppDriver.later(10);
        // The tick follows ad 11 as it moves from row 1 to row 0 once 5 has finished, rather than
        // staying with the row position.
        assertTrue(checkbox(running, 0).isChecked());
        // Deleting removes 11, the only ticked download, which leaves the list empty.
        page.findViewById(R.id.btn_advertis_all_delete).performClick();
        assertEquals(0, running.getCount());
        AdvertsUi.forget("5", "10", "11");
    }

    /**
     * Clicks the title-bar edit button three times around select-all and then presses delete, so
     * the outcome shows whether the cancel cleared the selection.
     */
    private static void selectAllCancelAndDelete(MainActivity main, View page) {
        main.findViewById(R.id.tv_main_title_setting).performClick();
        page.findViewById(R.id.btn_advertis_all_select).performClick();
        main.findViewById(R.id.tv_main_title_setting).performClick();
        main.findViewById(R.id.tv_main_title_setting).performClick();
        page.findViewById(R.id.btn_advertis_all_delete).performClick();
        AppDriver.later(10);
    }

    private static CheckBox checkbox(ListView list, int row) {
        return (CheckBox) AdvertsUi.row(list, row).findViewById(R.id.iv_dapter_advertis_downing_checkbox);
    }

    /**
     * Joins each row's title text with a trailing ';', so two rows give "A;B;", which is compared
     * against AdvertsUi.names.
     */
    private static String titles(ListView list, int title) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            sb.append(((TextView) AdvertsUi.row(list, i).findViewById(title)).getText()).append(';');
        }
        return sb.toString();
    }
}
