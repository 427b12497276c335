/*
 * Holds the shared widgets and helpers for a video playing page built around a BVideoView player.
 * A subclass sets the controllerplaying layout and calls initView, which looks up the widgets and
 * registers the subclass as whichever player and seek bar listeners it implements. It then calls
 * setViewClick to send every tappable control to one click handler. The other methods only change
 * view state: the selection and text colour of the praise, share, download, collect and subscribe
 * buttons, the mute icons and stream mute, the portrait and landscape layouts, time text, and a
 * logged download speed. onCreate must run first, because it sets up the audio manager and colours
 * these helpers use.
 */
package com.torleren.weijifen.home.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.torleren.weijifen.R;
import com.torleren.weijifen.view.XListView;

/**
 * 视频播放页的基类：绑定 controllerplaying 布局的控件，给播放器和进度条注册监听，
 * 以及按钮选中状态、静音、横竖屏的切换。
 */
public class VideoBaseActivity extends Activity {

    /*播放器状态*/
    public enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
    }

    /*页面可以自动播放的标志，与 VideoViewPlayingActivity.VIDEO_VIEW_IS_PLAY 比较*/
    public int ISPLAY = 1000;
    /*播放按钮的状态：101 未开始，102 播放中，103 播放完成*/
    public int VIDEO_IS_PLAY_ING = 101;

    public BVideoView mVV;
    public String mVideoSource;
    public boolean mIsHwDecode = false;
    public String video_view_image_url;
    public String video_view_currentposition;

    public boolean issilence = false;//是否静音
    public boolean logined;
    public boolean isFinish;
    public boolean isstart;
    /**
     * The time in milliseconds of the last getNetSpeed sample; it is 0 until the first sample.
     */
    public long time;
    public int width;
    public int height;
    public AudioManager audioManager;

    /*按钮选中和默认时的文字颜色*/
    public int COLOR_TEXTVIEW;
    public int COLOR_TEXTVIEW_DETAULE;

    public ImageView mPlaybtn;
    public View mController;
    public SeekBar mProgress;
    public TextView mCurrPostion;
    public TextView mDuration;
    public ImageView iv_videoview_play_default_background;
    public ImageView iv_videoview_play_start_center;
    public ImageView iv_videoview_activity_down;
    public ImageView iv_videoview_activity_praise;
    public ImageView iv_videoview_activity_collect;
    public ImageView iv_videoview_activity_subscribe;
    public ImageView iv_videoview_activity_share;
    public ImageView iv_videoviewplay_praise;
    public ImageView iv_videoviewplay_step;
    public TextView tv_videoview_activity_down;
    public TextView tv_videoview_activity_praise;
    public TextView tv_videoview_activity_collect;
    public TextView tv_videoview_activity_subscribe;
    public TextView tv_videoview_activity_share;
    public XListView lv_videoviewplayactivity_listview;
    public TextView tv_main_title_textview;
    public TextView tv_main_title_setting;
    public TextView tv_correlation_title;
    public TextView tv_correlation_dec;
    public ImageView iv_correlation;

    private View video_title_bar;
    private View rl_videoview_container;
    private View ll_videoview_detail;
    private View ll_video_left_layout;
    private View ll_video_silence_right_layout;
    private View ll_video_big_silence_right_layout;
    private ImageView iv_video_silence;
    private ImageView iv_video_big_silence;

    /**
     * The received-byte count at the last getNetSpeed sample, paired with time.
     */
    private long lastRxBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved once here: setVideoSilence uses the audio manager and setSelected uses the two
        // colours, so both need onCreate to have run.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        COLOR_TEXTVIEW = getResources().getColor(R.color.home_video_text_selected);
        COLOR_TEXTVIEW_DETAULE = getResources().getColor(R.color.home_video_text_default);
    }

    /**
     * 绑定控件（setContentView(R.layout.controllerplaying) 之后调用），
     * 本页实现了哪些播放器/进度条监听就注册哪些
     */
    public void initView() {
        mVV = (BVideoView) findViewById(R.id.bvv_videoview);
        mPlaybtn = (ImageView) findViewById(R.id.iv_videoview_play_btn);
        mController = findViewById(R.id.ll_videoview_controller);
        mProgress = (SeekBar) findViewById(R.id.sb_videoview_progress);
        mCurrPostion = (TextView) findViewById(R.id.tv_videoview_curr_position);
        mDuration = (TextView) findViewById(R.id.tv_videoview_duration);
        iv_videoview_play_default_background = (ImageView) findViewById(R.id.iv_videoview_play_default_background);
        iv_videoview_play_start_center = (ImageView) findViewById(R.id.iv_videoview_play_start_center);
        iv_videoview_activity_down = (ImageView) findViewById(R.id.iv_videoview_activity_down);
        iv_videoview_activity_praise = (ImageView) findViewById(R.id.iv_videoview_activity_praise);
        iv_videoview_activity_collect = (ImageView) findViewById(R.id.iv_videoview_activity_collect);
        iv_videoview_activity_subscribe = (ImageView) findViewById(R.id.iv_videoview_activity_subscribe);
        iv_videoview_activity_share = (ImageView) findViewById(R.id.iv_videoview_activity_share);
        iv_videoviewplay_praise = (ImageView) findViewById(R.id.iv_videoviewplay_praise);
        iv_videoviewplay_step = (ImageView) findViewById(R.id.iv_videoviewplay_step);
        tv_videoview_activity_down = (TextView) findViewById(R.id.tv_videoview_activity_down);
        tv_videoview_activity_praise = (TextView) findViewById(R.id.tv_videoview_activity_praise);
        tv_videoview_activity_collect = (TextView) findViewById(R.id.tv_videoview_activity_collect);
        tv_videoview_activity_subscribe = (TextView) findViewById(R.id.tv_videoview_activity_subscribe);
        tv_videoview_activity_share = (TextView) findViewById(R.id.tv_videoview_activity_share);
        lv_videoviewplayactivity_listview = (XListView) findViewById(R.id.lv_videoviewplayactivity_listview);
        lv_videoviewplayactivity_listview.setPullLoadEnable(true);//评论可上拉加载更多
        tv_main_title_textview = (TextView) findViewById(R.id.tv_main_title_textview);
        tv_main_title_setting = (TextView) findViewById(R.id.tv_main_title_setting);
        tv_correlation_title = (TextView) findViewById(R.id.tv_correlation_title);
        tv_correlation_dec = (TextView) findViewById(R.id.tv_correlation_dec);
        iv_correlation = (ImageView) findViewById(R.id.iv_correlation);

        video_title_bar = findViewById(R.id.video_title_bar);
        rl_videoview_container = findViewById(R.id.rl_videoview_container);
        ll_videoview_detail = findViewById(R.id.ll_videoview_detail);
        ll_video_left_layout = findViewById(R.id.ll_video_left_layout);
        ll_video_silence_right_layout = findViewById(R.id.ll_video_silence_right_layout);
        ll_video_big_silence_right_layout = findViewById(R.id.ll_video_big_silence_right_layout);
        iv_video_silence = (ImageView) findViewById(R.id.iv_video_silence);
        iv_video_big_silence = (ImageView) findViewById(R.id.iv_video_big_silence);

        // Makes the title bar's right-hand text and left icon visible for this page.
        tv_main_title_setting.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_left_view).setVisibility(View.VISIBLE);

        // Each listener is registered only if the subclass implements that interface, so a
        // subclass opts in just by declaring it.
        if (this instanceof BVideoView.OnPreparedListener)
            mVV.setOnPreparedListener((BVideoView.OnPreparedListener) this);
        if (this instanceof BVideoView.OnCompletionListener)
            mVV.setOnCompletionListener((BVideoView.OnCompletionListener) this);
        if (this instanceof BVideoView.OnErrorListener)
            mVV.setOnErrorListener((BVideoView.OnErrorListener) this);
        if (this instanceof BVideoView.OnInfoListener)
            mVV.setOnInfoListener((BVideoView.OnInfoListener) this);
        if (this instanceof BVideoView.OnPlayingBufferCacheListener)
            mVV.setOnPlayingBufferCacheListener((BVideoView.OnPlayingBufferCacheListener) this);
        if (this instanceof BVideoView.OnSeekCompleteListener)
            mVV.setOnSeekCompleteListener((BVideoView.OnSeekCompleteListener) this);
        if (this instanceof SeekBar.OnSeekBarChangeListener)
            mProgress.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) this);
    }

    /**
     * 给页面上所有可点击的控件设置同一个监听
     */
    public void setViewClick(View.OnClickListener listener) {
        // One listener handles all of these ids, so the handler has to tell taps apart by view id.
        int[] ids = {R.id.iv_videoview_play_start_center, R.id.ll_videoviewplay_screen, R.id.ll_video_left_layout,
                R.id.ll_video_silence_right_layout, R.id.ll_video_big_silence_right_layout, R.id.tv_show_advert_detail,
                R.id.ll_videoview_activity_praise, R.id.ll_videoview_activity_share, R.id.ll_videoview_activity_down,
                R.id.ll_videoview_activity_collect, R.id.ll_videoview_activity_subscribe, R.id.iv_videoviewplay_comments,
                R.id.iv_videoviewplay_praise, R.id.iv_videoviewplay_step, R.id.ll_left_layout, R.id.tv_go_main,
                R.id.rl_comment_header};
        for (int id : ids) {
            View view = findViewById(id);
            // findViewById returns null for ids that are not in the current layout, and those are
            // skipped.
            if (view != null) view.setOnClickListener(listener);
        }
    }

    /**
     * 静音按钮：1 控制栏显示时用控制栏里的按钮，2 控制栏隐藏时显示视频右上角的按钮
     */
    public void setSilence(int type) {
        // Any type other than 1 takes the else branch and shows the button over the video.
        if (type == 1) {
            ll_video_silence_right_layout.setVisibility(View.VISIBLE);
            ll_video_big_silence_right_layout.setVisibility(View.GONE);
        } else {
            ll_video_silence_right_layout.setVisibility(View.GONE);
            ll_video_big_silence_right_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置静音图标；voice 为 false 时静音
     */
    public void setVideoSilence(int imageRes, boolean voice) {
        // Both icons are updated together, so whichever one setSilence shows next already matches.
        iv_video_silence.setImageResource(imageRes);
        iv_video_big_silence.setImageResource(imageRes);
        // setStreamMute acts on the whole music stream, not only this player; voice false mutes
        // it.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, !voice);
    }

    private void setSelected(ImageView imageView, TextView textView, boolean selected) {
        imageView.setSelected(selected);
        // A null textView leaves only the image changed; selected text gets COLOR_TEXTVIEW and
        // unselected text gets COLOR_TEXTVIEW_DETAULE.
        if (textView != null) textView.setTextColor(selected ? COLOR_TEXTVIEW : COLOR_TEXTVIEW_DETAULE);
    }

    /*上方的赞*/
    public void setPraiseClick() {
        // Praise only ever selects and never toggles; the top and bottom praise icons both end up
        // selected, whichever one was tapped.
        setSelected(iv_videoview_activity_praise, tv_videoview_activity_praise, true);
        iv_videoviewplay_praise.setSelected(true);
    }

    /*下方的赞*/
    public void setBottomPraiseClick() {
        iv_videoviewplay_praise.setSelected(true);
        // The same end state as setPraiseClick, reached in the other order.
        setSelected(iv_videoview_activity_praise, tv_videoview_activity_praise, true);
    }

    /*下方的踩*/
    public void setBottomstepClick() {
        // Only the bottom step icon changes; it has no counter text.
        iv_videoviewplay_step.setSelected(true);
    }

    public void setShareClick() {
        setSelected(iv_videoview_activity_share, tv_videoview_activity_share, true);
    }

    public void setDownClick() {
        setSelected(iv_videoview_activity_down, tv_videoview_activity_down, true);
    }

    /*收藏：点一次收藏，再点取消*/
    public void setCollectionClick() {
        // Toggles by reading the icon's own selected state, so the icon is the only record here of
        // whether the ad is collected: a selected icon becomes unselected with the default colour,
        // and the reverse.
        setSelected(iv_videoview_activity_collect, tv_videoview_activity_collect, !iv_videoview_activity_collect.isSelected());
    }

    /*订阅：点一次订阅，再点取消*/
    public void setSubscribeClick() {
        // Toggles the same way as collection, from the subscribe icon's own state.
        setSelected(iv_videoview_activity_subscribe, tv_videoview_activity_subscribe, !iv_videoview_activity_subscribe.isSelected());
    }

    /**
     * 收藏、下载、赞、分享的数量
     */
    public void setFourButtonCount(Bundle data) {
        // Each count is read from the bundle by key; a missing or empty value is shown as 0.
        tv_videoview_activity_collect.setText(count(data.getString("collectionNum")));
        tv_videoview_activity_down.setText(count(data.getString("downloadNum")));
        tv_videoview_activity_praise.setText(count(data.getString("praiseNum")));
        tv_videoview_activity_share.setText(count(data.getString("shareNum")));
    }

    private String count(String num) {
        // null and "" both become "0"; any other string, such as "12", is shown unchanged and is
        // never parsed.
        return (num == null || num.equals("")) ? "0" : num;
    }

    /**
     * 控制栏播放按钮的图片，中间大按钮的显示和图片
     */
    public void setPlayComplete(int playImage, int centerVisibility, int centerImage) {
        // The caller supplies both images and the centre visibility, so one method serves every
        // play state.
        mPlaybtn.setImageResource(playImage);
        iv_videoview_play_start_center.setVisibility(centerVisibility);
        iv_videoview_play_start_center.setImageResource(centerImage);
    }

    /*竖屏：显示标题栏和下面的详情、评论*/
    public void setverticalScreenPlay() {
        // Leaving fullscreen, showing the title bar and details, hiding the left layout and
        // letting the container wrap its content undo setHorizontalScreenPlay step by step.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        video_title_bar.setVisibility(View.VISIBLE);
        ll_videoview_detail.setVisibility(View.VISIBLE);
        ll_video_left_layout.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = rl_videoview_container.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rl_videoview_container.setLayoutParams(params);
    }

    /*横屏：只显示视频*/
    public void setHorizontalScreenPlay() {
        // The fullscreen flag and a MATCH_PARENT container let the video area fill the window; the
        // left layout shown here is hidden again in portrait.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        video_title_bar.setVisibility(View.GONE);
        ll_videoview_detail.setVisibility(View.GONE);
        ll_video_left_layout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = rl_videoview_container.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rl_videoview_container.setLayoutParams(params);
    }

    /**
     * 视频区域的大小：1 竖屏（屏宽，16:9），0 横屏（铺满）
     */
    public void setScreenWidthAndHeight(View view, int type) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (type == 1) {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            // Taking the smaller side gives the portrait width even if the metrics are reported in
            // landscape; for example, 1080 x 1920 gives a width of 1080 and a height of 1080 * 9 /
            // 16 = 607 after integer division.
            int screenWidth = Math.min(metric.widthPixels, metric.heightPixels);
            params.width = screenWidth;
            params.height = screenWidth * 9 / 16;
        } else {
            // Any type other than 1 fills the parent in both directions.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        view.setLayoutParams(params);
    }

    /**
     * 把秒数显示成 mm:ss（超过一小时为 hh:mm:ss）
     */
    public void updateTextViewWithTimeFormat(TextView view, int second) {
        // Integer division splits the seconds: 3725 gives hh 1, mm 125 / 60 = 2 and ss 5, which is
        // shown as "01:02:05".
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;
        String strTemp;
        // Hours appear only when they are non-zero, so 125 seconds is shown as "02:05".
        if (hh != 0) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format("%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }

    /**
     * 在线播放时记录当前的下载网速
     */
    public void getNetSpeed() {
        // Bytes received by this app's uid since boot; the speed comes from the difference between
        // two calls.
        long nowRxBytes = TrafficStats.getUidRxBytes(getApplicationInfo().uid);
        long nowTime = System.currentTimeMillis();
        // The calculation is skipped, and only the sample is recorded, on the first call (time 0),
        // when the clock did not move forward, when the counter is unavailable (TrafficStats
        // returns -1) or zero, or when the counter went backwards.
        if (time > 0 && nowTime > time && lastRxBytes > 0 && nowRxBytes >= lastRxBytes) {
            // The byte change times 1000 over the elapsed milliseconds gives bytes per second, and
            // dividing by 1024 gives kilobytes: 512000 bytes over 2000 ms is 512000 * 1000 / 2000
            // / 1024 = 250.
            long speed = (nowRxBytes - lastRxBytes) * 1000 / (nowTime - time) / 1024;
            Log.d("VideoBaseActivity", "网速:" + speed + "kb/s");
        }
        // The sample is stored on every call, so the next call measures from now.
        lastRxBytes = nowRxBytes;
        time = nowTime;
    }
}
