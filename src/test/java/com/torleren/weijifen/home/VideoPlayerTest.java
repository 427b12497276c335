/*
 * Robolectric tests of the full video player screen for one ad. open() walks the home list to the
 * ad, takes the ad from the Intent the list built for the feed, has the home page start the player
 * for it, and builds the player with Robolectric. It then turns the simulated device to whatever
 * orientation the player asks for, both before and after the player's screen button is pressed.
 * The tests cover playback with its halfway stop, the upright layout, each action button's effect
 * on server data, WeChat share answers, comment paging and posting, offline finishes kept locally,
 * the wake lock in the evening and a logged-out step.
 */
package com.torleren.weijifen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.weijifen.AppDriver;
import com.torleren.weijifen.R;
import com.torleren.weijifen.adverts.BufferAdvertVideoService;
import com.torleren.weijifen.greendao.SqlDBUtils;
import com.torleren.weijifen.home.activity.CommentActivity;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.home.activity.VideoViewPlayingActivity;
import com.torleren.weijifen.home.entity.CompletAdvert;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.home.fragment.MainChildFragment;
import com.torleren.weijifen.view.XListView;
import com.torleren.weijifen.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import lvscore.Ads;
import lvscore.LvScoreServer;
import lvscore.Store;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private ActivityController<VideoViewPlayingActivity> player;

    /** Opens the player on the video ad of that name (on the first page of its category), with the Intent the home list makes for it. */
    private VideoViewPlayingActivity open(String category, String ad) {
        return open(category, ad, false);
    }

    /** The same, with the app cut off the server (offline) just before the player opens. */
    private VideoViewPlayingActivity open(String category, String ad, boolean offline) {
        MainActivity main = AppDriver.launch(MainActivity.class);
        MainChildFragment page = Home.page(main, "推荐");
        // For 推荐 the page fetched first is used as is; any other category switches tab and then
        // fetches that category's page.
        if (!category.equals("推荐")) {
            Home.tab(main, category);
            page = Home.page(main, category);
        }
        ListView list = Home.list(page);
        AppDriver.tap(list, Home.rowOf(list, ad));
        // The tap starts the feed activity. The test does not launch it; it reads the ad list and
        // index from its Intent and hands the chosen ad to the page's player-start method, so the
        // player gets the Intent the home page makes.
        Intent feed = AppDriver.nextStarted();
        List<HeadAdvertisements> ads = (List<HeadAdvertisements>) feed.getSerializableExtra("HEADADVERTISEMENTS");
        HeadAdvertisements h = ads.get(feed.getIntExtra("position", -1));
        page.startVedioPlayActivity(h, false, h.mobileVersionUrl);
        // Going offline after the player's Intent is sent but before the activity is built makes
        // the player's own requests at start-up fail.
        if (offline) {
            Home.offline(true);
        }
        // setup() runs the activity through create, start, resume and visible. The Intent is taken
        // from the app's started queue, so the player sees exactly what the page sent.
        player = Robolectric.buildActivity(VideoViewPlayingActivity.class, AppDriver.nextStarted()).setup();
        rotate();
        // the player opens full screen; the screen button turns it back upright, with its buttons and comments
        player.get().findViewById(R.id.ll_videoviewplay_screen).performClick();
        rotate();
        // The related description fills in only once the ad's details arrive, so non-empty text
        // marks the player as ready; the wait caps at 5000 ms and its result is not checked.
        AppDriver.waitFor(() -> text(R.id.tv_correlation_dec).length() > 0, 5000);
        return player.get();
    }

    /** Closes the player, so that it hears no later test's events. */
    @After
    public void close() {
        // Runs the remaining lifecycle steps down to destroy, in their normal order.
        player.pause().stop().destroy();
    }

    /** The device turns to the orientation the screen asked for, as a phone does. */
    private void rotate() {
        // Only SCREEN_ORIENTATION_LANDSCAPE maps to land; any other request counts as portrait.
        // The "+" prefix changes only the orientation qualifier and keeps the rest of the
        // configuration, and configurationChange then delivers it to the activity as a rotation
        // would. When the device already matches nothing changes, so a second call in a row does
        // nothing more.
        int asked = player.get().getRequestedOrientation();
        String now = RuntimeEnvironment.getQualifiers().contains("land") ? "land" : "port";
        String want = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "land" : "port";
        if (!want.equals(now)) {
            RuntimeEnvironment.setQualifiers("+" + want);
            player.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        }
        // The 10 ms step lets work posted by the rotation run.
        AppDriver.later(10);
    }

    /** Plays on for that long, letting the network answer between the player's ticks. */
    private static void play(int ms) {
        // Each step moves on 100 ms, then settles for 30 ms so responses can be delivered.
        // play(1200) is 12 such steps and play(2500) is 25.
        for (int t = 0; t < ms; t += 100) {
            AppDriver.later(100);
            AppDriver.settle(30);
        }
    }

    private String text(int id) {
        return ((TextView) player.get().findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        player.get().findViewById(id).performClick();
        // The 300 ms settle gives the request a click sends time to answer before the caller
        // asserts.
        AppDriver.settle(300);
    }

    private static int rows(XListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void playingAnAdShowsPositionAndDurationPausesHalfwayAndPaysOnceAtTheEnd() {
        Store.User u = Home.start("13020000005");
        double balance = u.balance;
        Ads.Ad ad = Ads.get().ads.get("1");
        int plays = ad.playNum;
        VideoViewPlayingActivity a = open("推荐", "推荐新品视频");
        assertEquals("推荐新品视频", text(R.id.tv_main_title_textview));
        assertTrue(AppDriver.waitFor(() -> a.mVV.isPlaying(), 5000));
        // After 1200 ms the clock reads 00:01 of a 00:03 ad, past the middle at about 1.5 s, so
        // the player has made its one stop.
        play(1200);
        assertEquals("00:01", text(R.id.tv_videoview_curr_position));
        assertEquals("00:03", text(R.id.tv_videoview_duration));
        // halfway the ad stops once, until the user goes on
        assertFalse(a.mVV.isPlaying());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_videoview_play_start_center).getVisibility());
        // Another second of play leaves the position at 00:01, which shows the stop holds until
        // the centre button is tapped.
        play(1000);
        assertEquals("00:01", text(R.id.tv_videoview_curr_position));
        tap(R.id.iv_videoview_play_start_center);
        // 2500 ms more covers the rest of the 3 s ad. The reward is paid once, the ad joins the
        // user's finished set, and its play count rises by one.
        play(2500);
        assertEquals("恭喜您获得0.50积分", AppDriver.toast());
        assertEquals(balance + 0.5, u.balance, 1e-6);
        assertTrue(Ads.get().finished.get(u.id).contains("1"));
        assertEquals(plays + 1, ad.playNum);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_videoview_play_start_center).getVisibility());
    }

    /**
     * A 360 × 640 dp xhdpi upright phone screen, so the layout gets real sizes to measure.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onAPhoneHeldUprightTheActionsAndCommentsShowBelowTheVideo() {
        Home.start("13020000014");
        VideoViewPlayingActivity a = open("推荐", "推荐新品视频");
        Home.frames(a, 100);
        // The container wraps the video exactly, and the action row and comment list below it must
        // each be laid out with some height.
        assertEquals(a.mVV.getHeight(), a.findViewById(R.id.rl_videoview_container).getHeight());
        View praise = a.findViewById(R.id.ll_videoview_activity_praise);
        View comments = a.findViewById(R.id.lv_videoviewplayactivity_listview);
        assertTrue(praise.isShown() && praise.getHeight() > 0 && comments.getHeight() > 0);
    }

    @Test
    public void eachActionReachesTheServerAndUpdatesItsLabel() {
        Store.User u = Home.start("13020000006");
        Ads.Ad ad = Ads.get().ads.get("2");
        VideoViewPlayingActivity a = open("推荐", "推荐优惠视频");

        // The labelled row and the icon both send a praise. The second attempt is refused with a
        // toast and the count stays at 1, so a praise counts once per user.
        tap(R.id.ll_videoview_activity_praise);
        assertEquals("1", text(R.id.tv_videoview_activity_praise));
        assertEquals(1, ad.praiseNum);
        tap(R.id.iv_videoviewplay_praise);
        assertEquals("别闹！您已经成功赞过了！！", AppDriver.toast());
        assertEquals(1, ad.praiseNum);

        // A step selects its icon and is counted in stepNum.
        tap(R.id.iv_videoviewplay_step);
        assertTrue(a.findViewById(R.id.iv_videoviewplay_step).isSelected());
        assertEquals(1, ad.stepNum);

        // Collect and subscribe toggle: a second tap undoes the first, both on the icon and in the
        // server's per-user set.
        tap(R.id.ll_videoview_activity_collect);
        assertTrue(a.findViewById(R.id.iv_videoview_activity_collect).isSelected());
        assertTrue(Ads.get().collected.get(u.id).contains("2"));
        tap(R.id.ll_videoview_activity_collect);
        assertFalse(a.findViewById(R.id.iv_videoview_activity_collect).isSelected());
        assertFalse(Ads.get().collected.get(u.id).contains("2"));

        tap(R.id.ll_videoview_activity_subscribe);
        assertEquals("成功", AppDriver.toast());
        assertEquals("1", text(R.id.tv_videoview_activity_subscribe));
        // Subscriptions are kept per advertiser, not per ad.
        assertTrue(Ads.get().subscribed.get(u.id).contains(ad.advertiserId));
        tap(R.id.ll_videoview_activity_subscribe);
        assertEquals("0", text(R.id.tv_videoview_activity_subscribe));
        assertFalse(Ads.get().subscribed.get(u.id).contains(ad.advertiserId));

        // A download raises downloadNum and starts the buffering service. Other services may have
        // started first, so the started services are drained until that one appears; its action
        // extra must be 1001.
        tap(R.id.ll_videoview_activity_down);
        assertEquals("1", text(R.id.tv_videoview_activity_down));
        assertEquals(1, ad.downloadNum);
        Intent download;
        do {
            download = shadowOf(AppDriver.app()).getNextStartedService();
        } while (!download.getComponent().getClassName().equals(BufferAdvertVideoService.class.getName()));
        assertEquals(1001, download.getIntExtra("action", 0));
        // A second download of the same ad is refused.
        tap(R.id.ll_videoview_activity_down);
        assertEquals("已经下载过了，不能继续下载", AppDriver.toast());
    }

    /** WeChat hands its answer to the app's callback screen, as it does after a share. */
    private void wechatAnswers(int code) {
        // Launches the WeChat callback activity directly, with the answer kind and code extras
        // that the factory defines, as if WeChat had returned a share result.
        AppDriver.launch(WXEntryActivity.class, new Intent(AppDriver.app(), WXEntryActivity.class)
                .putExtra(WXAPIFactory.ANSWER_KIND, "share").putExtra(WXAPIFactory.ANSWER_CODE, code));
        AppDriver.settle(300);
    }

    @Test
    public void aShareIsReportedOnlyWhenWeChatAnswersThatItWentThrough() {
        Home.start("13020000015");
        Ads.Ad ad = Ads.get().ads.get("1");
        int shares = ad.shareNum;
        open("推荐", "推荐新品视频");
        String label = text(R.id.tv_videoview_activity_share);
        tap(R.id.ll_videoview_activity_share);
        GridView targets = shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_share);
        // Taps position 0 of the share grid; nothing is reported until an answer arrives.
        targets.performItemClick(null, 0, 0);
        // A cancelled answer leaves shareNum unchanged. Only ERR_OK adds one, and the label then
        // rises by one from the value it showed.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(shares, ad.shareNum);
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals(shares + 1, ad.shareNum);
        assertEquals(String.valueOf(Integer.parseInt(label) + 1), text(R.id.tv_videoview_activity_share));
    }

    @Test
    public void commentsArePagedAndAPostedCommentShowsOnReturn() {
        Store.User u = Home.start("13020000007");
        Ads.Ad ad = Ads.get().ads.get("4");
        // Adds six comments on top of whatever the ad already has; the posted comment is read at
        // index 6, so the ad must start with none.
        synchronized (Store.get()) {
            for (int i = 1; i <= 6; i++) {
                ad.comments.add(LvScoreServer.map("userName", "观众" + i, "content", "评论" + i,
                        "createTime", "2024-01-0" + i + " 10:00:00", "imageUrl", ""));
            }
        }
        VideoViewPlayingActivity a = open("推荐", "推荐推荐视频");
        XListView comments = a.findViewById(R.id.lv_videoviewplayactivity_listview);
        // Pages hold five: the first shows five including 评论6, and a footer click brings the
        // sixth, 评论1.
        AppDriver.waitFor(() -> rows(comments) == 5, 5000);
        assertTrue(Home.rowOf(comments, "评论6") >= 0);
        comments.getmFooterView().performClick();
        AppDriver.waitFor(() -> rows(comments) == 6, 5000);
        assertTrue(Home.rowOf(comments, "评论1") >= 0);

        // Posting happens on a separate comment screen, started for a result.
        tap(R.id.iv_videoviewplay_comments);
        CommentActivity c = (CommentActivity) AppDriver.follow();
        ((EditText) c.findViewById(R.id.et_comment_content)).setText("好看的广告");
        c.findViewById(R.id.bt_comment_send).performClick();
        assertTrue(AppDriver.waitFor(() -> "评论成功".equals(AppDriver.toast()), 5000));
        assertEquals("好看的广告", ad.comments.get(6).get("content"));
        assertEquals(u.name, ad.comments.get(6).get("userName"));
        // Under Robolectric, finishing the comment screen does not deliver its result to the
        // player, so the result code is handed back through the player's shadow together with the
        // Intent it started.
        c.finish();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, shadowOf(c).getResultCode(), null);
        // rotate() here also moves on 10 ms and reapplies the orientation the player now asks for.
        rotate();
        AppDriver.waitFor(() -> Home.rowOf(comments, "好看的广告") >= 0, 5000);
        // The list reloads from its first page: the new comment is among five rows, not added as a
        // seventh.
        assertEquals(5, rows(comments));
    }

    @Test
    public void offlineTheFinishIsStoredForLaterInsteadOfReported() {
        Store.User u = Home.start("13020000008");
        VideoViewPlayingActivity a = open("美食", "美食优惠视频");
        AppDriver.waitFor(() -> a.mVV.isPlaying(), 5000);
        // Plays up to the halfway stop and taps on, so only the second half, and with it the
        // finish, runs offline.
        play(1200);
        tap(R.id.iv_videoview_play_start_center);
        try {
            Home.offline(true);
            play(2500);
        } finally {
            Home.offline(false);
        }
        // The unreported finish is saved in the local database under the ad id, with the user and
        // the price as the text 0.60, while neither the server's finished set nor the balance
        // changes.
        CompletAdvert stored = (CompletAdvert) SqlDBUtils.getInstance().getCompletAdvertDao().load("8");
        assertNotNull(stored);
        assertEquals(u.id, stored.userId);
        assertEquals("0.60", stored.price);
        assertFalse(Ads.of(Ads.get().finished, u.id).contains("8"));
        assertEquals(0, u.balance, 1e-6);
    }

    @Test
    public void inTheEveningTheFinishHourIsPastNoonAndTheScreenIsKeptOnOnlyWhileShown() {
        Home.start("13020000063");
        // The player opens and plays to its finish inside the evening block; the toast and finish
        // hour are read after it.
        Home.evening(() -> {
            VideoViewPlayingActivity a = open("推荐", "推荐推荐视频");
            AppDriver.waitFor(() -> a.mVV.isPlaying(), 5000);
            play(1200);
            tap(R.id.iv_videoview_play_start_center);
            play(2500);
        });
        assertEquals("恭喜您获得0.80积分", AppDriver.toast());
        assertTrue(Home.finishHour() >= 13);
        // Robolectric records the latest wake lock created. The player holds it while resumed,
        // releases it on pause and takes it again on resume.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        player.pause();
        assertFalse(lock.isHeld());
        player.resume();
        assertTrue(lock.isHeld());
    }

    @Test
    public void beforeTheAdsDetailsArriveSubscribeIsIgnored() {
        Home.start("13020000064");
        try {
            // Offline from the player's start, its ad details never load, and a subscribe tap then
            // leaves the icon unselected.
            VideoViewPlayingActivity a = open("推荐", "推荐新品视频", true);
            tap(R.id.ll_videoview_activity_subscribe);
            assertFalse(a.findViewById(R.id.iv_videoview_activity_subscribe).isSelected());
        } finally {
            // Reconnects whatever happens, as the offline finish test does.
            Home.offline(false);
        }
    }

    @Test
    public void aLoggedOutViewerWhoSharedStepsOnAnAdAsAnonymous() {
        // With no user logged in, the share answer and the step still go through, and the step
        // request carries -1 as its userId parameter.
        Home.start(null);
        open("推荐", "推荐优惠视频");
        tap(R.id.ll_videoview_activity_share);
        GridView targets = shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_share);
        targets.performItemClick(null, 0, 0);
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        tap(R.id.iv_videoviewplay_step);
        assertEquals("-1", Home.lastParam("stepAd.do", "userId"));
    }
}
