/*
 * Plays one advertising video, or a queue of unfinished ads, and tracks how far it has been
 * watched so the finished ad can be reported. It also offers praise, step, collect, subscribe,
 * download, share and comment actions for the ad. onCreate reads the ad from Intent extras or from
 * a queue, and initUI binds it to the screen and asks VideoViewPlayingPresenter for details and
 * comments, which come back through the *Result methods. Loading runs on a background
 * HandlerThread (EventHandler) that waits on SYNC_Playing until the player is idle. The player
 * callbacks and mUIHandler on the main thread drive a 500 ms progress tick, a halfway pause and
 * the recording of completion. They coordinate through mPlayerStatus, the VIDEO_IS_PLAY_ING codes,
 * haveRead and isCommit.
 */
package com.torleren.weijifen.home.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.R;
import com.torleren.weijifen.advert.entity.UnfinishedAds;
import com.torleren.weijifen.adverts.BufferAdvertVideoService;
import com.torleren.weijifen.adverts.MyEvent;
import com.torleren.weijifen.adverts.fragment.AdvertChildFragment;
import com.torleren.weijifen.greendao.HaveReadAdvertDao;
import com.torleren.weijifen.greendao.SqlDBUtils;
import com.torleren.weijifen.home.VideoViewPlayingContract;
import com.torleren.weijifen.home.VideoViewPlayingPresenter;
import com.torleren.weijifen.home.adapter.AdaperVideoView;
import com.torleren.weijifen.home.adapter.Adapter_GVshare;
import com.torleren.weijifen.home.entity.ComentPageList;
import com.torleren.weijifen.home.entity.CompeletFinish;
import com.torleren.weijifen.home.entity.CompletAdvert;
import com.torleren.weijifen.home.entity.HaveReadAdvert;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.home.entity.HomeComments;
import com.torleren.weijifen.home.entity.HomeHeadAd;
import com.torleren.weijifen.home.entity.PraiseStepAdvert;
import com.torleren.weijifen.login.activity.LoginFirstActivity;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.LogUtils;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.SimpleDataExample;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.WXUtil;
import com.torleren.weijifen.view.XListView;
import com.koushikdutta.ion.Ion;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import com.torleren.weijifen.util.Constants;

public class VideoViewPlayingActivity extends VideoBaseActivity implements
        BVideoView.OnPreparedListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener,
        BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener, View.OnClickListener, BVideoView.OnSeekCompleteListener, SeekBar.OnSeekBarChangeListener, VideoViewPlayingContract.BaseView, IWeiboHandler.Response {
    /**
     * Tag for the screen wake lock built in onCreate; the lock is held from onResume until onPause
     * or onDestroy.
     */
    private static final String POWER_LOCK = "VideoViewPlayingActivity";
    public String advUrl;
    public String video_view_title;
    public String video_view_play_times;
    public String video_view_applyid;
    private String price;
    private String video_view_buffer;
    /**
     * Static, so every instance of this activity shares it. initUI sets it to 1000 and the
     * progress tick sets it to 2000 once an unread ad reaches its end; onResume compares it with
     * ISPLAY to decide between reloading and pausing.
     */
    public static int VIDEO_VIEW_IS_PLAY = 1000;
    public VideoBaseActivity.PLAYER_STATUS mPlayerStatus = VideoBaseActivity.PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Monitor shared by the event thread and the player callbacks: EventHandler waits on it while
     * the player is not idle, and onError and onCompletion notify it.
     */
    private final Object SYNC_Playing = new Object();
    float downX = 0;
    float moveX = 0;
    /**
     * poscurrent and current together make the halfway pause fire once. current is cleared when
     * that pause happens and is set again by the play button, by the center button, or by message
     * 33/33 after completion.
     */
    private int poscurrent = 0;
    private boolean current = true;
    /**
     * Last position seen by the progress tick. It is handed to the comment screen as
     * "currPosition" and zeroed on completion.
     */
    private int currentyposition = 0;
    /**
     * Position saved by onPause while the player was prepared; EventHandler seeks to it on the
     * next load and then clears it.
     */
    private int mLastPos = 0;
    private PowerManager.WakeLock mWakeLock = null;
    private AdaperVideoView adapter;
    private HandlerThread mHandlerThread;
    private EventHandler mEventHandler;
    private long mTouchTime;
    private boolean barShow = true;
    private String userId;
    private VideoViewPlayingPresenter playingPresenter;
    private HomeHeadAd advertDetail;
    private DownloadManager downloadManager;
    private boolean isCommit;
    private HaveReadAdvertDao haveReadAdvertDao;
    private HaveReadAdvert haveReadAdvert;
    public HeadAdvertisements headAdvertisement;
    public List<HeadAdvertisements> headAdvertisements;
    public List<UnfinishedAds> unfinishedAdses;
    private int currentoprition;
    private PopupWindow dialog_share_popup;
    /**
     * Comment page currently shown: 1 after a refresh or a new ad, incremented by load-more.
     */
    private int dataPage=1;
    private IWXAPI WXapi;
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * True when the current ad counts as already watched by this user. While it is true, the
     * progress tick skips the halfway pause and the completion report.
     */
    private boolean haveRead=false;

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after every onStop, so registering only when not already registered
        // avoids a second registration; onDestroy unregisters.
        boolean isregister = EventBus.getDefault().isRegistered(this);
        if (!isregister) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.controllerplaying);
        userId = PreferencesUtil.getPreferences("login_user_id", "", getApplicationContext());
        // An empty stored id means nobody is logged in; playback continues, and the toast warns
        // the user.
        if (userId.equals(""))
        {
            Toast.makeText(VideoViewPlayingActivity.this, "未登录状态下观看视频无法获取积分!", Toast.LENGTH_SHORT).show();
        }
        WXapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        playingPresenter = new VideoViewPlayingPresenter(VideoViewPlayingActivity.this);
        playingPresenter.post();
        initView();
        adapter = new AdaperVideoView(this);
        lv_videoviewplayactivity_listview.setAdapter(adapter);
        // FULL_WAKE_LOCK keeps the screen bright while held, and ON_AFTER_RELEASE lets it stay on
        // a moment after release.
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
				(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), POWER_LOCK);

		Intent intent = getIntent();
		Uri uriPath = intent.getData();
		mIsHwDecode = intent.getBooleanExtra("isHW", false);
		// There are two launch modes. An Intent with a data Uri carries a single ad in its extras;
		// without one, the "data" extra holds a list of UnfinishedAds groups to be played in turn.
		if (uriPath != null) {
			String scheme = uriPath.getScheme();
			// A Uri with a scheme, such as a network stream, is used whole. A Uri without a scheme
			// is treated as a file path, so only its path part is given to the player.
			if (scheme!=null) {
				mVideoSource = uriPath.toString();
			} else {
				mVideoSource = uriPath.getPath();
			}
            video_view_currentposition = getIntent().getStringExtra("video_view_currentposition");
            headAdvertisement = (HeadAdvertisements) getIntent().getSerializableExtra("headadvertisements");
            price = getIntent().getStringExtra("price");
            video_view_title = getIntent().getStringExtra("video_view_title");
            video_view_play_times = getIntent().getStringExtra("video_view_play_times");
            video_view_buffer = getIntent().getStringExtra("video_view_buffer");
            video_view_image_url = getIntent().getStringExtra("video_view_image_url");
            video_view_applyid = getIntent().getStringExtra("video_view_applyid");
            advUrl = getIntent().getStringExtra("VIDEO_VIEW_ADVERT_URL");
		} else {
            // Queue mode: the first group is removed from the list and its first ad becomes
            // current. The remaining ads and groups are consumed later by setContinuPlay.
            unfinishedAdses= (List<UnfinishedAds>) intent.getSerializableExtra("data");
            if (unfinishedAdses!=null && unfinishedAdses.size()>0)
            {
                headAdvertisements = unfinishedAdses.remove(0).advertisements;
                if (headAdvertisements!=null && headAdvertisements.size()>0)
                {
                    HeadAdvertisements remove = headAdvertisements.remove(0);
                    headAdvertisement = remove;
                    mVideoSource = remove.mobileVersionUrl;
                    price = remove.price;
                    video_view_title = remove.name;
                    video_view_play_times = remove.playNum;
                    advUrl = remove.advUrl;
                    video_view_image_url = remove.getAdHomepage();
                    video_view_applyid = remove.adId;
                }
            }
        }
        LogUtils.Log(2,"_________"+video_view_image_url);
        haveReadAdvertDao = BaseApplication.getInstances().getDaoSession().getHaveReadAdvertDao();
        // Both launch branches must have set headAdvertisement, because its adId is read here.
        haveReadAdvert = haveReadAdvertDao.load(headAdvertisement.adId);
        // Provisional value only; initUI recomputes haveRead and falls back to isLook when no
        // stored record exists.
        if (haveReadAdvert!=null && haveReadAdvert.adId.equals(headAdvertisement.adId) && haveReadAdvert.userId.equals(userId))haveRead=true;
        initUI();
        // The background thread hosts EventHandler, so waiting on SYNC_Playing and opening the
        // source do not block the main thread.
        mHandlerThread = new HandlerThread("event handler thread",Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        // Pauses playback when audio output becomes noisy, for example when headphones are
        // unplugged.
        registerHeadsetPlugReceiver();
	}

    /**
     * Binds the current ad to the screen. It runs from onCreate, again before replaying with the
     * center button, and after the comment screen returns, so each call resets the per-ad state
     * from the current fields.
     */
    private void initUI() {
        registerCallbackForControl();
        setViewClick(this);
        // haveRead rules: a stored record for this ad and this user means read. With no record,
        // isLook "0" or "1" means unread, and a null or other isLook means read.
        haveReadAdvert = haveReadAdvertDao.load(headAdvertisement.adId);
        if (haveReadAdvert!=null)
        {
            if (haveReadAdvert.adId.equals(headAdvertisement.adId) && haveReadAdvert.userId.equals(userId))haveRead=true;
            else haveRead=false;
        }else
        {
            if (headAdvertisement.getIsLook()!=null && headAdvertisement.getIsLook().equals("0"))haveRead=false;
            else if (headAdvertisement.getIsLook()!=null && headAdvertisement.getIsLook().equals("1")) haveRead=false;
            else haveRead=true;
        }
        // Re-arms the value that onResume compares with ISPLAY, so this ad can be reloaded on
        // resume.
        VIDEO_VIEW_IS_PLAY = 1000;
        tv_main_title_textview.setText(video_view_title);
        tv_main_title_setting.setText("播放:"+video_view_play_times);
        String number = PreferencesUtil.getPreferences("moble_phone_number", "", getApplicationContext());
        downloadManager = DownloadService.getDownloadManager();
        // Download records are keyed by the ad's mobile video URL. The button shows as selected
        // for WAITING, DOWNLOADING, PAUSE or FINISH, and unselected for any other state or when
        // there is no record.
        DownloadInfo downloadInfo=downloadManager.getDownloadInfo(headAdvertisement.getMobileVersionUrl());
        if (downloadInfo!=null)
        {
            int state=downloadInfo.getState();
            if (state!=DownloadManager.WAITING && state!=DownloadManager.DOWNLOADING && state!=DownloadManager.PAUSE && state!=DownloadManager.FINISH) {
                iv_videoview_activity_down.setSelected(false);
                tv_videoview_activity_down.setTextColor(COLOR_TEXTVIEW_DETAULE);
            }else {
                iv_videoview_activity_down.setSelected(true);
                tv_videoview_activity_down.setTextColor(COLOR_TEXTVIEW);
            }
        }else {
            iv_videoview_activity_down.setSelected(false);
            tv_videoview_activity_down.setTextColor(COLOR_TEXTVIEW_DETAULE);
        }
        // Announces on EventBus which ad is now on screen.
        MyEvent myEvnet2 = new MyEvent(MyEvent.Event.LOOKADVERT_ID);
        myEvnet2.setLookAdvertId(headAdvertisement.adId);
        EventBus.getDefault().post(myEvnet2);
        // Details and the first comment page are requested through the presenter; the answers
        // arrive in getCommentDetailResult and getCommentPageResult.
        getDataDetail(number);
        dataPage=1;
        playingPresenter.getCommentPage(video_view_applyid, dataPage);
        setSilence(1);
        // Restores the praise, step and share states saved locally by noUserPraiseStep under this
        // ad id, so an anonymous user sees their earlier taps.
        PraiseStepAdvert praiseStepAdvert=SqlDBUtils.getInstance().getPraiseStepAdvertDao().load(video_view_applyid);
        if (praiseStepAdvert!=null){
            if (praiseStepAdvert.getPraise()){
               setPraiseClick();
            }
            if (praiseStepAdvert.getStep()){
                setBottomstepClick();
            }
            if (praiseStepAdvert.getShare()){
                setShareClick();
            }
        }
        // Pull-to-refresh starts again at page 1, and load-more asks for the next page;
        // getCommentPageResult passes dataPage on to the adapter.
        lv_videoviewplayactivity_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                 dataPage = 1;
                playingPresenter.getCommentPage(video_view_applyid, dataPage);
            }

            @Override
            public void onLoadMore() {
                dataPage = dataPage + 1;
                playingPresenter.getCommentPage(video_view_applyid, dataPage);
            }
        });
        setRequeOrien();
    }

    private void registerCallbackForControl() {
		// Acts on VIDEO_IS_PLAY_ING: 101 calls start, 102 toggles pause and resume and posts the
		// matching icon message, and 103 (set by onCompletion) resets the halfway-pause state and
		// reloads the same source.
		mPlaybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (VIDEO_IS_PLAY_ING == 101) {
                        mVV.start();
                }else if (VIDEO_IS_PLAY_ING == 102){
                    if (mVV.isPlaying()) {
                        sentMessage(3, 1, mUIHandler);
                        mVV.pause();
                    } else {
                        sentMessage(3, 2, mUIHandler);
                        mVV.resume();
                    }
                }else if (VIDEO_IS_PLAY_ING == 103){
                    current=true;
                    poscurrent=0;
                    currentyposition=0;
                    time=0;
                    iv_videoview_play_default_background.setVisibility(View.GONE);
                    iv_videoview_play_start_center.setVisibility(View.GONE);
                    // sendURL hands the source to the event thread; message 33/22 then switches
                    // the icons to playing and hides the control bar.
                    sendURL(mVideoSource);
                    sentMessage(33,22,mUIHandler);
                }
			}
		});
	}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_videoview_play_start_center:
                // After completion, the center button moves to the next queued ad when there is a
                // queue, rebinds the screen for it and reloads. Otherwise it resumes a paused
                // video and hides the bar.
                if (VIDEO_IS_PLAY_ING == 103){
                    current = true;
                    iv_videoview_play_default_background.setVisibility(View.GONE);
                    iv_videoview_play_start_center.setVisibility(View.GONE);
                    if (unfinishedAdses!=null) setContinuPlay();
                    initUI();
                    sendURL(mVideoSource);
                    // Restarts the progress tick 200 ms later, since onCompletion removed its
                    // pending messages.
                    mUIHandler.sendEmptyMessageDelayed(1,200l);
                    LogUtils.Log(5,"33_____VIDEO_PLAY_COMPLETE_____22______ONE_SENCOD______");
                    sentMessage(33,22,mUIHandler);
                }
                else {
                    mPlaybtn.setImageResource(R.drawable.pause_btn_style);
                    mVV.resume();
                    iv_videoview_play_start_center.setVisibility(View.GONE);
                    iv_videoview_play_start_center.setImageResource(R.drawable.center_pause_btn_style);
                    updateControlBar(false);
                }
                break;
            case R.id.ll_videoviewplay_screen:
               setRequeOrien();
                break;
            case R.id.ll_video_left_layout:
                // Clears any mute on the music stream before leaving the screen.
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                finish();
                break;
            case R.id.ll_video_silence_right_layout:
            case R.id.ll_video_big_silence_right_layout:
                // Flips issilence and passes the matching icon, together with the inverse flag, to
                // setVideoSilence.
                if (issilence) {
                    issilence = false;
                    setVideoSilence(R.mipmap.silence_after, !issilence);
                } else {
                    issilence = true;
                    setVideoSilence(R.mipmap.silence_befre, !issilence);
                }
                break;
            case R.id.tv_show_advert_detail:
                setDetailWebPage();
                break;
            case R.id.ll_videoview_activity_praise:
                // A selection on either praise button means the ad was already praised, so a
                // second request is not sent.
                if (iv_videoview_activity_praise.isSelected() || iv_videoviewplay_praise.isSelected()) {
                    ToastUtils.show(getApplicationContext(), "别闹！您已经成功赞过了！！");
                }else {
                    setPraiseClick();
                    // An anonymous user is sent as userId "-1". Afterwards userId goes back to
                    // empty and the praise is saved locally, so initUI can restore it. The
                    // two-quote value is the form that other methods in this class set
                    // temporarily.
                    if (userId.equals("") || userId.equals("\"\"")) {
                        userId = "-1";
                        String urlpraise = Constants.BASE_URL + "/visit/praiseAd.do?terminalType=MOBILE&os=ANDROID&userId=" + userId + "&adId=" + video_view_applyid;
                        getDataPriase(urlpraise, 111, tv_videoview_activity_praise);
                        userId = "";
                        noUserPraiseStep("praise");
                    }else {
                        String urlpraise = Constants.BASE_URL + "/visit/praiseAd.do?terminalType=MOBILE&os=ANDROID&userId=" + userId + "&adId=" + video_view_applyid;
                        getDataPriase(urlpraise, 111, tv_videoview_activity_praise);
                    }
                }
                break;
            case R.id.ll_videoview_activity_share:
                showDialogShare();
                break;
            case R.id.ll_videoview_activity_down:
                // A selected download button means a download is already queued, running, paused
                // or finished (see initUI).
                if (iv_videoview_activity_down.isSelected()) {
                    Toast.makeText(BaseApplication.context, "已经下载过了，不能继续下载", Toast.LENGTH_SHORT).show();
                } else {
                    String user_id=PreferencesUtil.getPreferences("login_user_id", "", BaseApplication.context);
                    // A download requires a stored login id. The download count is reported, and
                    // BufferAdvertVideoService is started with ACTION_SINGLE_DOWN for this ad.
                    if (!TextUtils.isEmpty(user_id)){
                        setDownClick();
                        if (!userId.equals("")) {
                            String urlDown = Constants.BASE_URL + "/visit/downloadAd.do?terminalType=MOBILE&os=ANDROID&userId=" + userId + "&adId=" + video_view_applyid;
                            getDataPriase(urlDown, 333, tv_videoview_activity_down);
                        }
                        Intent bufferAdvertVideoService=new Intent(BaseApplication.context,BufferAdvertVideoService.class);
                        bufferAdvertVideoService.putExtra("headadvertisements",headAdvertisement);
                        bufferAdvertVideoService.putExtra("action",BufferAdvertVideoService.ACTION_SINGLE_DOWN);
                        startService(bufferAdvertVideoService);
                    }else {
                        Toast.makeText(BaseApplication.context, "登录后才能下载视频", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_videoview_activity_collect:
                // logined is refreshed from the stored login id on every onResume.
                if (!logined){InterfaceUtil.startInterface(VideoViewPlayingActivity.this,LoginFirstActivity.class);return;}
                String delCollecturl = Constants.BASE_URL + "/visit/deletecollectionAd.do?terminalType=MOBILE&os=ANDROID&userId=" + userId + "&adId=" + video_view_applyid;
                String url = Constants.BASE_URL + "/visit/collectionAd.do?terminalType=MOBILE&os=ANDROID&userId=" + userId + "&adId=" + video_view_applyid;
                // The current selection picks between the delete and add endpoints; flag 444
                // routes the result to the collect counter.
                if (iv_videoview_activity_collect.isSelected()) {
                    getDataPriase(delCollecturl, 444, tv_videoview_activity_collect);
                } else {getDataPriase(url, 444, tv_videoview_activity_collect);}
                setCollectionClick();
                break;
            case R.id.ll_videoview_activity_subscribe:
                if (!logined) {InterfaceUtil.startInterface(VideoViewPlayingActivity.this, LoginFirstActivity.class);return;}
                // Subscribing needs the advertiser id from the detail response, so the tap is
                // ignored until that response has arrived.
                if (advertDetail == null) break;
                setSubscribeClick();
                if (!userId.equals("")) {playingPresenter.getSubscribedAdvert(userId, advertDetail.advertiser.id);}
                break;
            case R.id.iv_videoviewplay_comments:
                if (!logined){InterfaceUtil.startInterface(VideoViewPlayingActivity.this,LoginFirstActivity.class);return;}
                IntentComment();
                break;
            case R.id.iv_videoviewplay_praise:
                if (iv_videoview_activity_praise.isSelected() || iv_videoviewplay_praise.isSelected()) {
                    ToastUtils.show(getApplicationContext(), "别闹！您已经成功赞过了！！");
                }else {
                    setBottomPraiseClick();
                    if (userId.equals("") || userId.equals("\"\"")) {
                        userId = "-1";
                        // Unlike the upper praise button, this request also carries the device
                        // IMEI.
                        String urlPriase = Constants.BASE_URL + "/visit/praiseAd.do?terminalType=MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei() + "&userId=" + userId + "&adId=" + video_view_applyid;
                        getDataPriase(urlPriase, 111, tv_videoview_activity_praise);
                        userId = "";
                        noUserPraiseStep("praise");
                    }else {
                        String urlPriase = Constants.BASE_URL + "/visit/praiseAd.do?terminalType=MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei() + "&userId=" + userId + "&adId=" + video_view_applyid;
                        getDataPriase(urlPriase, 111, tv_videoview_activity_praise);
                    }
                }
                break;
            case R.id.iv_videoviewplay_step:
                // A step is sent only once. Flag 555 is sent with no TextView, so no on-screen
                // counter changes.
                if (iv_videoviewplay_step.isSelected()) {
                    ToastUtils.show(getApplicationContext(), "别闹！您已经成功踩过了！！");
                }else {
                    setBottomstepClick();
                    if (!userId.equals("")) {
                        String urlStep = Constants.BASE_URL + "/visit/stepAd.do?terminalType=MOBILE&os=ANDROID&userId=" + userId + "&adId=" + video_view_applyid;
                        getDataPriase(urlStep, 555, null);
                    }else {
                        userId = "-1";
                        String urlStep = Constants.BASE_URL + "/visit/stepAd.do?terminalType=MOBILE&os=ANDROID&userId=" + userId + "&adId=" + video_view_applyid;
                        getDataPriase(urlStep, 555, null);
                        userId = "";
                        noUserPraiseStep("step");
                    }
                }
                break;
            case R.id.ll_left_layout:
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                finish();
                break;
            case R.id.tv_go_main:
                finish();
                break;
            case R.id.rl_comment_header:
                // Opens the first recommended ad in a new instance of this activity with a data
                // Uri, so its onCreate takes the single-ad branch; this instance then finishes.
                if (advertDetail!=null && advertDetail.recommendAds!=null && advertDetail.recommendAds.size()>0) { HeadAdvertisements headAdvertisements = advertDetail.recommendAds.get(0);
                    Intent videoIntent = new Intent(BaseApplication.context, VideoViewPlayingActivity.class);
                    videoIntent.putExtra("headadvertisements", headAdvertisements);
                    videoIntent.putExtra("video_view_applyid", headAdvertisements.adId);
                    videoIntent.putExtra("price", headAdvertisements.price);
                    videoIntent.putExtra("VIDEO_VIEW_ADVERT_URL", headAdvertisements.advUrl);
                    videoIntent.putExtra("video_view_title", headAdvertisements.name);
                    videoIntent.putExtra("video_view_play_times", headAdvertisements.playNum);
                    videoIntent.putExtra("video_view_image_url", headAdvertisements.adHomepage);
                    videoIntent.setData(Uri.parse(headAdvertisements.mobileVersionUrl));
                    startActivity(videoIntent);
                    finish();
                }
                break;
        }
    }

    /**
     * Keeps one local PraiseStepAdvert row per ad id. An existing row gets the new flag and is
     * updated; otherwise a new row with only that flag is inserted. Any kind other than "praise"
     * or "share" sets step. Example: praise and then share on the same ad leave one row with both
     * flags true.
     */
    private void noUserPraiseStep(String kind) {
        PraiseStepAdvert praiseStepAdvert=new PraiseStepAdvert();
        praiseStepAdvert.setAdId(video_view_applyid);
        PraiseStepAdvert load = SqlDBUtils.getInstance().getPraiseStepAdvertDao().load(praiseStepAdvert.adId);
        if (load!=null){
            if (kind.equals("praise")){
                load.setPraise(true);
            }else if (kind.equals("share")){
                load.setShare(true);
            }else {
                load.setStep(true);
            }
        }else {
            if (kind.equals("praise")){
                praiseStepAdvert.setPraise(true);
            }else if (kind.equals("share")){
                praiseStepAdvert.setShare(true);
            }else {
                praiseStepAdvert.setStep(true);
            }
        }
        if (load!=null)SqlDBUtils.getInstance().getPraiseStepAdvertDao().update(load);
        else SqlDBUtils.getInstance().getPraiseStepAdvertDao().insertOrReplace(praiseStepAdvert);
    }

    private void registerHeadsetPlugReceiver() {
		// Only ACTION_AUDIO_BECOMING_NOISY is listened for; headsetPlugReceiver handles it.
		IntentFilter intentFilter = new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(headsetPlugReceiver, intentFilter);
	}
    private View dialog_share;
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showDialogShare() {
        LayoutInflater  inflater= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        dialog_share =inflater.inflate(R.layout.dialog_share,null);
        Button ivQuxiao = (Button) dialog_share.findViewById(R.id.ivQuxiao);
        GridView gv_share= (GridView) dialog_share.findViewById(R.id.gv_share);
        gv_share.setAdapter(new Adapter_GVshare());

        gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The WeChat message carries the current video URL, the ad's name and description,
                // and the launcher icon as its thumbnail.
                WXVideoObject video = new WXVideoObject();
                video.videoUrl=mVideoSource;
                WXMediaMessage msg = new WXMediaMessage(video);
                msg.title=headAdvertisement.name;
                msg.description=headAdvertisement.descr;
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                msg.thumbData = WXUtil.bmpToByteArray(thumb, false);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("video");
                req.message = msg;
                switch (position){
                    case 0:
                        req.scene= SendMessageToWX.Req.WXSceneSession;
                        WXapi.sendReq(req);
                        break;
                    case 1:
                        req.scene= SendMessageToWX.Req.WXSceneTimeline;
                        WXapi.sendReq(req);
                        break;
                    case 2:
                        // getWeiboAppSupportAPI returns -1 when the Weibo client cannot take SDK
                        // shares, so the user only gets a toast.
                        if (mWeiboShareAPI.getWeiboAppSupportAPI()==-1){
                            Toast.makeText(VideoViewPlayingActivity.this, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            wbShareVideo();
                        }
                        break;
                }
                ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(dialog_share, "translationY", 0.0f,600.0f);
                slideAnimator.setDuration(300);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(slideAnimator);
                animatorSet.start();
                dialog_share_popup.update();
            }
        });
        ivQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(dialog_share, "translationY", 0.0f,600.0f);
                slideAnimator.setDuration(300);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(slideAnimator);
                animatorSet.start();
                dialog_share_popup.update();
            }
        });

        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(dialog_share, "translationY", 600.0f, 0.0f);
        slideAnimator.setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(slideAnimator);
        dialog_share.setFocusable(true);
        dialog_share.setFocusableInTouchMode(true);
        dialog_share_popup = new PopupWindow(dialog_share,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog_share_popup.setHeight(BaseApplication.dip2px(BaseApplication.context, 180));
        dialog_share_popup.setFocusable(true);
        dialog_share_popup.setOutsideTouchable(true);
        dialog_share_popup.setBackgroundDrawable(new BitmapDrawable());
        // From Android N on, the y offset is the screen height minus the popup height (180 dp
        // converted to px). For example, 1920 - 540 = 1380 at density 3. Older versions pass 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            width = metric.widthPixels;
            height = metric.heightPixels;
            height-=dialog_share_popup.getHeight();
            dialog_share_popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,0,height);
        }else {
            dialog_share_popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        }
        animatorSet.start();
        dialog_share_popup.update();
    }
    private BaseRequest mBaseRequest=null;
    /**
     * Builds a Weibo video message from the current ad: the mobile URL as action, advUrl as data
     * and adHomepage as the HD data URL. The transaction id is the current time in ms, and the
     * reply arrives in onResponse.
     */
    public void wbShareVideo() {
        WeiboMessage weiboMessage = new WeiboMessage();
        VideoObject videoObject = new VideoObject();
        videoObject.identify = Utility.generateGUID();
        videoObject.title = headAdvertisement.name;
        videoObject.description = headAdvertisement.descr;
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        videoObject.setThumbImage(bitmap);
        videoObject.actionUrl = headAdvertisement.mobileVersionUrl;
        videoObject.dataUrl = headAdvertisement.advUrl;
        videoObject.dataHdUrl = headAdvertisement.adHomepage;
        videoObject.duration = 10;
        videoObject.defaultText = "Vedio 默认文案";
        weiboMessage.mediaObject = videoObject;
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        mWeiboShareAPI.sendRequest(this, request);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private VideoObject getVideoObj() {
        VideoObject videoObject = new VideoObject();
        videoObject.identify = Utility.generateGUID();
        videoObject.title = "tititititiitiititit";
        videoObject.description = "hahahahahahahahs";
        videoObject.setThumbImage(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        videoObject.actionUrl = "http://video.sina.com.cn/p/sports/cba/v/2013-10-22/144463050817.html";
        videoObject.dataUrl = "www.weibo.com";
        videoObject.dataHdUrl = "www.weibo.com";
        videoObject.duration = 10;
        videoObject.defaultText = "Vedio 默认文案";
        return videoObject;
    }

    /**
     * Advances to the next queued ad. It takes the next ad from the current group, skipping ads
     * whose adType is "picture" by calling itself again; when the group is empty, it takes the
     * next UnfinishedAds group. Example: a group of [picture A, video B] removes A, recurses and
     * makes B current. When neither list has anything left, that call changes no field.
     */
    public void setContinuPlay() {
        if (headAdvertisements!=null && headAdvertisements.size()>0) {
            HeadAdvertisements remove = headAdvertisements.remove(0);
            headAdvertisement=remove;
            if ("picture".equals(remove.adType)){
                setContinuPlay();
            }else {
                mVideoSource=remove.mobileVersionUrl;
                price=remove.price;
                video_view_title=remove.name;
                video_view_play_times=remove.playNum;
                video_view_image_url=remove.getAdHomepage();
                video_view_applyid=remove.adId;
                advUrl = remove.advUrl;
                // Clearing isCommit and isFinish lets the new ad's completion be reported again.
                isCommit = false;
                isFinish = false;
            }
        }else if (unfinishedAdses!=null && unfinishedAdses.size()>0){
            headAdvertisements = unfinishedAdses.remove(0).advertisements;
            setContinuPlay();
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
		if (mWakeLock != null && !mWakeLock.isHeld())
			mWakeLock.acquire();
		// The source is reloaded on the event thread and the icons switched to playing only while
		// ISPLAY equals VIDEO_VIEW_IS_PLAY. Otherwise the player stays paused.
		if (ISPLAY == VIDEO_VIEW_IS_PLAY) {
            if ("not_buffer".equals(video_view_buffer)){
                // For sources passed with video_view_buffer "not_buffer", getNetSpeed is started
                // before loading.
                getNetSpeed();
            }
			mEventHandler.sendEmptyMessage(0);
            sentMessage(33,55,mUIHandler);
		} else {
			mVV.pause();
		}
        // Refreshed on each resume so that a login made in LoginFirstActivity takes effect on
        // return.
        logined = !TextUtils.isEmpty(PreferencesUtil.getPreferences("login_user_id", "", this));
	}


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                mTouchTime=System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX() - downX;
                break;
            case MotionEvent.ACTION_UP:
                if(System.currentTimeMillis()-mTouchTime<400){
                    updateControlBar(!barShow);
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Shows or hides the controller and calls setSilence with 1 or 2 to match. barShow records the
     * state for the next tap.
     */
    public void updateControlBar(boolean bShow) {
        if(bShow){
            mController.setVisibility(View.VISIBLE);
            setSilence(1);
        }else{
            mController.setVisibility(View.INVISIBLE);
            setSilence(2);
        }
        barShow=bShow;
    }


    @Override
	public boolean onError(int what, int extra) {
		Log.d("VideoViewPlayActivity", "播放出错");
		synchronized (SYNC_Playing) {
			SYNC_Playing.notify();
		}
		mPlayerStatus = VideoBaseActivity.PLAYER_STATUS.PLAYER_IDLE;
		mUIHandler.removeMessages(1);
        return true;
	}
	@Override
	public  void onCompletion() {
        Log.d("VideoViewPlayActivity", "播放完成以后设置按钮");
        mVV.getCurrentPosition();
        mVV.getDuration();
        currentyposition=0;
        sentMessage(33,33,mUIHandler);
        synchronized (SYNC_Playing) {
            SYNC_Playing.notify();
        }
        mVV.seekTo(0);
        mPlayerStatus = VideoBaseActivity.PLAYER_STATUS.PLAYER_IDLE;
        mUIHandler.removeMessages(1);
        VIDEO_IS_PLAY_ING= 103;
	}
	@Override
	public void onPrepared() {
		mPlayerStatus = VideoBaseActivity.PLAYER_STATUS.PLAYER_PREPARED;
		mUIHandler.sendEmptyMessage(1);
	}


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Locks the requested orientation to the new one and posts message 2 to resize the video
        // and cover: arg1 22 for landscape, 11 for portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            sentMessage(2,22,mUIHandler);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            sentMessage(2,11,mUIHandler);
        }
    }
	public void setRequeOrien() {
		// Toggles between portrait and landscape; any other orientation value changes nothing.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			sentMessage(2,11,mUIHandler);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            sentMessage(2,22,mUIHandler);

		}
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also unmutes the music stream before the default handling, which ends in
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


	@Override
	public void onPlayingBufferCache(int percent) {

	}

    /**
     * Runs on mHandlerThread. Message 0 loads and starts a source. It first blocks while the
     * player is not idle, until onError or onCompletion notifies SYNC_Playing, then takes a
     * non-empty "url" from the message as the new source. onResume sends no url, so the current
     * source is reused.
     */
    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (mPlayerStatus != VideoBaseActivity.PLAYER_STATUS.PLAYER_IDLE) {
                        synchronized (SYNC_Playing) {
                            try {
                                SYNC_Playing.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    String url = msg.getData().getString("url");
                    if (url!=null)
                    {
                        if (!url.equals(""))mVideoSource=url;
                    }
                    mVV.setVideoPath(mVideoSource);
                    // mLastPos is applied first, and then the video_view_currentposition extra if
                    // it is positive, so the extra wins when both are set.
                    if (mLastPos > 0) {
                        mVV.seekTo(mLastPos);
                        mLastPos = 0;
                    }
                    mVV.showCacheInfo(false);
                    // The extra must be a decimal number of milliseconds; it is never cleared, so
                    // every load seeks to it again.
                    if (video_view_currentposition!=null && !video_view_currentposition.equals("") && Integer.valueOf(video_view_currentposition)>0){
                        mVV.seekTo(Integer.valueOf(video_view_currentposition));
                    }
                    mVV.start();
                    // The player stays PREPARING until onPrepared. Code 102 lets the play button
                    // toggle pause and resume, and getDataStart reports the start to the server.
                    mPlayerStatus = VideoBaseActivity.PLAYER_STATUS.PLAYER_PREPARING;
                    poscurrent=0;
                    getDataStart(userId,video_view_applyid);
                    VIDEO_IS_PLAY_ING =102;
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * For an anonymous user, userId is set to two quote characters around the call and reset to
     * empty afterwards; the presenter receives the useid argument as passed.
     */
    public void getDataStart(String useid, String applyid)
    {
        if (!userId.equals("")) playingPresenter.getVideoStart(useid, applyid);
        else { userId = "\"\"";playingPresenter.getVideoStart(useid, applyid);userId = "";}
    }
    public void getVideoStartResult()
    {

    }
    /**
     * A full request needs both the user id and the phone number. Otherwise it is sent with an
     * empty number and the two-quote userId, which is reset afterwards.
     */
    public void getDataDetail(String number)
    {
        if (!userId.equals("") && !number.equals("")) playingPresenter.getCommentDetail(number, userId, video_view_applyid);
        else { userId="\"\"";playingPresenter.getCommentDetail("", userId, video_view_applyid);userId = "";}
    }
    /**
     * Stores the detail, updates the play and subscribe counts, fills the recommended-ad header
     * from its first entry and posts the four counters via message 44 to setFourButtonCount. The
     * server's ifCollected, ifPraised, ifStepped and ifSubscribed flags then select the buttons.
     */
    public void getCommentDetailResult(HomeHeadAd data) {
        advertDetail=data;
        Log.d("VideoViewPlayActivity",advertDetail.toString());
        String collectionNum=data.collectionNum;
        String praiseNum=data.praiseNum;
        String stepNum=data.stepNum;
        String shareNum=data.shareNum;
        String playNum=data.playNum;
        tv_main_title_setting.setText("播放:" + playNum);
        tv_videoview_activity_subscribe.setText(data.subscribeNum);
        String downloadNum=data.downloadNum;
        List<HomeComments> comments=data.comments;
        List<HeadAdvertisements> recommendAds=data.recommendAds;
        if (recommendAds!=null && recommendAds.size()>0){
            tv_correlation_title.setText(recommendAds.get(0).descr);
            tv_correlation_dec.setText(recommendAds.get(0).name);
            ImageLoader.getInstance().displayImage(recommendAds.get(0).adHomepage,iv_correlation);
        }
        Message message=Message.obtain();
        Bundle bundle=new Bundle();
        bundle.putString("collectionNum",collectionNum);
        bundle.putString("downloadNum",downloadNum);
        bundle.putString("praiseNum",praiseNum);
        bundle.putString("shareNum",shareNum);
        message.setData(bundle);
        message.what=44;
        mUIHandler.sendMessage(message);
        if (comments != null && comments.size() != 0) {
            findViewById(R.id.tv_play_no_comment).setVisibility(View.GONE);
        }
        if (data.ifCollected) {
            iv_videoview_activity_collect.setSelected(true);
            tv_videoview_activity_collect.setTextColor(COLOR_TEXTVIEW);
        }
        if (data.ifPraised) {
            // Calls setPraiseClick unless both praise buttons are already selected.
            if ((!iv_videoview_activity_praise.isSelected()) || (!iv_videoviewplay_praise.isSelected())){
                setPraiseClick();
            }
        }
        if (data.ifStepped) {
            if (!iv_videoviewplay_step.isSelected()){
                setBottomstepClick();
            }
        }
        if (data.ifSubscribed) {
            if (!iv_videoview_activity_subscribe.isSelected()) {
                setSubscribeClick();
            }
        }
    }

    /**
     * Passes dataPage together with the list and the total count to the adapter. A null response
     * or a null list leaves the list as it is.
     */
    public void getCommentPageResult(ComentPageList comentPageList)
    {
        SimpleDataExample.setFormat(userId+ AdvertChildFragment.refreshpos, BaseApplication.context);
        SimpleDataExample.getFormat(userId+AdvertChildFragment.refreshpos,BaseApplication.context,lv_videoviewplayactivity_listview);
        if (comentPageList!=null && comentPageList.list!= null)
        adapter.addrest(dataPage, comentPageList.list,comentPageList.totalCount);
    }
    /**
     * Shared by praise, download, collect, step and share: the url, the flag (111, 333, 444 or
     * 555) and the counter TextView go to the presenter, whose result hands the TextView back to
     * handleResult.
     */
    public void getDataPriase(String url,int flag,TextView textView)
    {
        playingPresenter.getPriaseCollectDown(url, flag, textView);
    }

    public void getPriaseCollectDownResult(TextView textView)
    {
         handleResult(textView);
    }
    public void getDataComplete(String useid,String applyid,String price,String finishTime)
    {
        playingPresenter.getAdvertComplete(useid, applyid, price, finishTime);
    }
    /**
     * A non-null response sets isCommit, so later ticks do not report the same ad again; it also
     * detaches the media controller and shows the server message.
     */
    public void getAdvertCompleteResult(CompeletFinish code) {
        if (code != null) {
            isCommit = true;
            Log.d("VideoViewPlayActivity","mVV.setMediaController(null)");
            mVV.setMediaController(null);
            ToastUtils.show(getApplicationContext(), code.message);
        }
    }
    /**
     * Raises the number shown by the given TextView by one; for example, "12" becomes "13". For
     * subscribe, it adds one when advertDetail.ifSubscribed is now true and subtracts one
     * otherwise. Any exception, such as non-numeric text, is swallowed and the text stays as it
     * was.
     */
    private void handleResult(TextView textView)
    {
        try {
            if (textView != null && textView.getId() == R.id.tv_videoview_activity_praise)
        {
            int  temp = Integer.parseInt(textView.getText().toString());
            textView.setText("" + (temp + 1));
        } else if (textView.getId() == R.id.tv_videoview_activity_down)
        {
            int temp = Integer.parseInt(tv_videoview_activity_down.getText().toString());
            tv_videoview_activity_down.setText("" + (temp + 1));
        } else if (textView.getId() == R.id.tv_videoview_activity_share)
        {
            int temp = Integer.parseInt(tv_videoview_activity_share.getText().toString());
            tv_videoview_activity_share.setText("" + (temp + 1));
        }else if (textView.getId() == R.id.tv_videoview_activity_subscribe)
        {
            int temp = Integer.parseInt(tv_videoview_activity_subscribe.getText().toString());
            if (advertDetail.ifSubscribed)
            {
                tv_videoview_activity_subscribe.setText("" + (temp + 1));
            }else {
                tv_videoview_activity_subscribe.setText("" + (temp - 1));
            }
        }
        }catch (Exception e)
        {

        }
    }
    /**
     * Only the exact string "ok" counts as success; ifSubscribed is flipped before handleResult so
     * that the counter moves in the new direction.
     */
    public void getSubscribedAdvertResult(String code)
    {
        if (code.equals("ok")) {
            ToastUtils.show(getApplicationContext(), "成功");
            advertDetail.ifSubscribed=!(advertDetail.ifSubscribed);
            handleResult(tv_videoview_activity_subscribe);
        } else {
            ToastUtils.show(getApplicationContext(), "失败");
        }
    }
    private void setDetailWebPage() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url;
        if (advUrl.contains("http")) {
            content_url = Uri.parse(advUrl);
        }else {
            content_url = Uri.parse("http://" + advUrl);
        }
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Main-thread dispatcher keyed on what: 1 is the progress tick, 33 the play-state icons chosen
     * by arg1, 3 the pause and resume icons, 44 the counters from a Bundle, and 2 the orientation
     * resizing.
     */
    Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each tick updates the time labels and the seek bar, whose max is the
                    // duration in ms. For unread ads it also handles the halfway pause, the hiding
                    // of the cover and the completion report, then reposts itself after 500 ms.
                    int currPosition = mVV.getCurrentPosition();
                    int duration = mVV.getDuration();
                    Log.d("VideoViewPlayActivity", "currPosition___"+currPosition+"__duration__"+duration+"__getProgress()__"+mProgress.getProgress()+"___getMax()____"+mProgress.getMax());
                    currentyposition=currPosition;
                    updateTextViewWithTimeFormat(mCurrPostion, currPosition);
                    updateTextViewWithTimeFormat(mDuration, duration);
                    mProgress.setMax(duration);
                    mProgress.setProgress(currPosition);
                    if (!haveRead && currPosition!=0) {
                            int atHalfway = 0;
                            // Counts as halfway only when the position equals duration / 2 exactly
                            // under integer division; for example, a duration of 30001 ms gives
                            // 15000.
                            if (currPosition == duration / 2) {
                                atHalfway = 1;
                            }

                            if (atHalfway == 0) {
                                poscurrent = 0;
                            }
                            // Pause once at the halfway point of an unread advert
                            if (atHalfway >= 1 && current) {
                                // The halfway pause happens only before duration - 1. Past that,
                                // the state becomes 103 instead.
                                if (currPosition < duration && currPosition != duration - 1) {
                                    if (currPosition != duration) {
                                        poscurrent = atHalfway;
                                        mVV.pause();
                                        sentMessage(33, 11, mUIHandler);
                                        current=false;
                                    }
                                } else {
                                    VIDEO_IS_PLAY_ING=103;
                                }
                            }

                            // current is set again only when atHalfway exceeds poscurrent. After a
                            // pause, poscurrent equals atHalfway, so current stays cleared until
                            // something else resets it.
                            if (atHalfway > poscurrent) {
                                current=true;
                            }
                            // While playing, every tick whose position is not a multiple of 15
                            // posts 33/55 to hide the cover. For example, 4500 posts nothing and
                            // 4501 posts.
                            if (currPosition % 15 == 0 || !mVV.isPlaying()) {
                            } else {
                                sentMessage(33, 55, mUIHandler);
                            }

                            // The ad counts as finished at duration - 1 or later. It is marked
                            // read locally, VIDEO_VIEW_IS_PLAY becomes 2000, and completion is
                            // reported once per ad, guarded by isCommit.
                            if (currPosition >= duration - 1) {
                                isFinish = true;
                                VIDEO_VIEW_IS_PLAY = 2000;
                                SqlDBUtils.getInstance().insertOrReplace(new HaveReadAdvert(video_view_applyid, userId));
                                if (!isCommit) {
                                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String finishTime = sDateFormat.format(new Date());
                                    isstart = true;
                                    // For an anonymous user, the handler returns here, which also
                                    // skips the repost and ends the tick loop.
                                    if (userId.equals("")) {
                                        return;
                                    }
                                    // Without a network connection, the completion is stored as a
                                    // CompletAdvert with its finish time; otherwise it is sent now
                                    // through getDataComplete.
                                    if (NetUtils.checkNetWork() == NetUtils.NETWORK_NOT_CONN) {
                                        Log.d("VideoViewPlayActivity", "完成广告接口存入数据库");
                                        SqlDBUtils.getInstance().insertOrReplace(new CompletAdvert(video_view_applyid, userId, price, finishTime));
                                    } else {
                                        Log.d("VideoViewPlayActivity", "完成广告接口");
                                        getDataComplete(userId, video_view_applyid, price, finishTime);
                                    }
                                }
                            }
                    }
                    if (duration != 0)
                        mUIHandler.sendEmptyMessageDelayed(1, 500);
                    break;
                // arg1 sub-cases: 11 is the halfway pause, 22 the start of playback, 33 completion
                // (the cover is loaded with Ion and shown), 44 playing icons, and 55 playing icons
                // with the cover hidden.
                case 33:
                    switch (msg.arg1) {
                        case 11:
                            VIDEO_IS_PLAY_ING = 102;
                            setPlayComplete(R.mipmap.play_comments_icon, View.VISIBLE, R.drawable.center_play_btn_style);
                            break;
                        case 22:
                            VIDEO_IS_PLAY_ING = 102;
                            setPlayComplete(R.mipmap.allsuspended, View.GONE, R.drawable.center_pause_btn_style);
                            updateControlBar(false);
                            break;
                        case 33:
                            VIDEO_IS_PLAY_ING = 103;
                            current=true;
                            setPlayComplete(R.mipmap.play_comments_icon, View.VISIBLE, R.drawable.center_play_btn_style);
                            updateControlBar(false);
                            Ion.with(BaseApplication.context).load(video_view_image_url).withBitmap().centerCrop().intoImageView(iv_videoview_play_default_background);
                            iv_videoview_play_default_background.setVisibility(View.VISIBLE);
                            setSilence(1);
                            break;
                        case 44:
                            setPlayComplete(R.mipmap.allsuspended, View.GONE, R.drawable.center_pause_btn_style);
                            break;
                        case 55:
                            setPlayComplete(R.mipmap.allsuspended, View.GONE, R.drawable.center_pause_btn_style);
                            iv_videoview_play_default_background.setVisibility(View.GONE);
                            break;
                    }
                    break;
                // Posted by the play button and the noisy-audio receiver: 1 after pausing and 2
                // after resuming.
                case 3:
                    switch (msg.arg1){
                        case 1:
                            setPlayComplete(R.drawable.play_btn_style,View.VISIBLE,R.drawable.center_play_btn_style);
                            break;
                        case 2:
                            setPlayComplete(R.drawable.play_btn_style,View.GONE,R.drawable.center_pause_btn_style);
                            break;
                    }
                    break;
                case 44:
                    Bundle data = msg.getData();
                    setFourButtonCount(data);
                    break;
                case 2:

                    // 11 applies the portrait layout and sizing, 22 the landscape layout and
                    // sizing, to both the video and the cover.
                    if (msg.arg1 == 11) {
                        setverticalScreenPlay();
                        setScreenWidthAndHeight(mVV, 1);
                        setScreenWidthAndHeight(iv_videoview_play_default_background, 1);
                    } else if (msg.arg1 == 22) {
                        setHorizontalScreenPlay();
                        setScreenWidthAndHeight(mVV, 0);
                        setScreenWidthAndHeight(iv_videoview_play_default_background, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onSeekComplete() {
    }
    /**
     * Opens CommentActivity with the ad, the source, the last ticked position and the play info,
     * using request code 101.
     */
    public void IntentComment(){
        Intent intent = new Intent(VideoViewPlayingActivity.this,CommentActivity.class);
        intent.putExtra("headadvertisements",headAdvertisement);
        intent.putExtra("comment_applyid",video_view_applyid);
        intent.putExtra("comment_url",mVideoSource);
        intent.putExtra("currPosition", "" + currentyposition);
        intent.putExtra("title", "" + video_view_title);
        intent.putExtra("times", "" + video_view_play_times);
        intent.putExtra("comment_video_vide_buffer", video_view_buffer);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result changes nothing. Any other result for request 101 re-runs initUI to
        // refresh counters, selections and comments.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 101:
                initUI();
                break;
            default:
                break;
        }
    }
    /**
     * Posts from a short-lived thread: first a what-0 message carrying the url to EventHandler,
     * then initTag, which resets the progress bar and stops playback unless the player is idle.
     */
    public void sendURL(final String url){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = mEventHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("url", url);
                msg.setData(b);
                msg.what = 0;
                mEventHandler.sendMessage(msg);
                initTag();
            }
        }).start();
    }
    public void initTag(){
        mProgress.setProgress(0);
        if (mPlayerStatus != VideoBaseActivity.PLAYER_STATUS.PLAYER_IDLE)
            mVV.stopPlayback();
    }


	@Override
	protected void onPause() {
		super.onPause();
		if (mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();
        if (mPlayerStatus == VideoBaseActivity.PLAYER_STATUS.PLAYER_PREPARED){
        mLastPos = mVV.getCurrentPosition();
        	mVV.stopPlayback();
        }
    }
	@Override
	protected void onStop() {
		super.onStop();
        if (mVV.isPlaying()) {
            mVV.pause();
        }
    }
    /**
     * Sets only what and arg1, on a Message taken from the shared pool.
     */
    public void sentMessage(int msg,int arg ,Handler handler){
        Message message = Message.obtain();
        message.what = msg;
        message.arg1 = arg;
        handler.sendMessage(message);
    }
    /**
     * EventBus calls this on the main thread. SHAREDWX_STUTAS marks the ad shared and reports it
     * with flag 111 and the share counter; the share is also saved locally whether or not a user
     * is logged in.
     */
    public void onEventMainThread(MyEvent myEvnet) {

        MyEvent.Event event = myEvnet.getEvent();
        switch (event) {
            case SHAREDWX_STUTAS:
                setShareClick();
                String urlPriase = Constants.BASE_URL + "/visit/shareAd.do?terminalType=MOBILE&os=ANDROID&userId=" + userId + "&adId=" + video_view_applyid;
                if (!userId.equals(""))
                    getDataPriase(urlPriase, 111, tv_videoview_activity_share);
                else
                {
                    userId = "\"\"";
                    getDataPriase(urlPriase, 111, tv_videoview_activity_share);
                    userId = "";
                }
                noUserPraiseStep("share");
                break;
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onDestroy() {
		super.onDestroy();
		// Releases the wake lock if it is still held, quits the event thread's looper and
		// unregisters from EventBus.
		if (mWakeLock.isHeld()) mWakeLock.release();
        mHandlerThread.quit();
        boolean isregister = EventBus.getDefault().isRegistered(this);
        if (isregister) EventBus.getDefault().unregister(this);

    }

	/**
	 * No info codes are handled; returning true reports each one as consumed.
	 */
	@Override
	public boolean onInfo(int what, int extra) {
		switch (what) {
		}
		return true;
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		        // While the bar is dragged, the time label follows the bar position.
		        updateTextViewWithTimeFormat(mCurrPostion, progress);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		        Log.d("VideoViewPlayActivity", "SeekBar开始seek时停止更新");
		        // Ticks are stopped so that they do not overwrite the bar while it is being
		        // dragged.
		        mUIHandler.removeMessages(1);

	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the bar position in ms, since the tick sets the bar max to the duration, then
        // restarts the tick at once.
        int iseekPos = seekBar.getProgress();
            mVV.seekTo(iseekPos);
        Log.d("VideoViewPlayActivity", "SeekBark完成seek时执行seekTo操作并更新界面");
        mUIHandler.sendEmptyMessage(1);
	}

    private String buildTransaction(final String type) {
        // The transaction id is the type followed by the current time in ms, or only the time when
        // type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        if (baseResponse!= null){
            switch (baseResponse.errCode) {
                case 0:
                    Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(this,
                            "分享失败" + "Error Message: " + baseResponse.errMsg,
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }
    public Boolean checkVersion()
    {
        return  true;
    }
    /**
     * Pauses playback and shows the play icon (message 3/1), but only while the video is playing.
     */
    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                if (mVV.isPlaying()) {
                    sentMessage(3, 1, mUIHandler);
                    mVV.pause();
                }
            }
        }
    };

}
