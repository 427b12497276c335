/*
 * A full-screen, vertically paged video player for a list of ads passed in through the launching
 * Intent. A RecyclerView with ViewPagerLayoutManager shows one ad per page. The layout manager's
 * page callbacks start the video on screen and stop the one leaving, and playVideo records the
 * visible ad in headAdvertisement. That field is the shared target of the like, comment, share and
 * detail buttons and of the finish and play reports, all sent as Ion GET requests to
 * Constants.BASE_URL. A once-a-second Timer refreshes the progress text and pauses each video once
 * near its midpoint. A popup pages through the ad's comments using the currentPinglun counter.
 */
package com.torleren.weijifen.home.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.OnViewPagerListener;
import com.torleren.weijifen.home.ViewPagerLayoutManager;
import com.torleren.weijifen.home.adapter.AdaperVideoView;
import com.torleren.weijifen.home.adapter.Adapter_GVshare;
import com.torleren.weijifen.home.entity.ComentPageList;
import com.torleren.weijifen.home.entity.CompeletFinish;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.util.DisplayUtil;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.WXUtil;
import com.torleren.weijifen.view.XListView;
import com.torleren.weijifen.view.redpackage.CustomDialog;
import com.torleren.weijifen.view.redpackage.OnRedPacketDialogClickListener;
import com.torleren.weijifen.view.redpackage.RedPacketEntity;
import com.torleren.weijifen.view.redpackage.RedPacketViewHolder;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.sina.weibo.sdk.utils.UIUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import com.torleren.weijifen.util.Constants;

/***
 * Activity: 包含RecyclerView的Activity
 */
public class ViewPagerLayoutManagerActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private ViewPagerLayoutManager mLayoutManager;
    private MyAdapter mAdapter;
    private static final String TAG = "ViewPagerActivity";
    /**
     * Adapter position of the most recently selected page, set in onPageSelected.
     */
    private int mPosition;
    private CustomDialog mRedPacketDialog;
    private View mRedPacketDialogView;
    private RedPacketViewHolder mRedPacketViewHolder;
    private PLVideoView plVideoView;
    private Button bt_pinglun;
    private EditText et_pinglun;
    /**
     * Ticker behind the progress label; playVideo cancels the previous one before creating a new
     * one, so at most one posts updates at a time.
     */
    Timer mTimer;
    /**
     * Toggled by the play button and cleared by the midpoint auto-pause; it decides whether the
     * next tap on img_play pauses or resumes.
     */
    boolean isPlaying = true;// 判断视频是否正在播放
    /**
     * True once the midpoint auto-pause has fired for the current video, so it fires only once;
     * reset to false in the completion listener.
     */
    boolean isStop = false;
    boolean isHideNav = true;

    private IWXAPI WXapi;

    int currentPosition;
    /**
     * The ad whose page is on screen, assigned in playVideo; every click handler, comment request
     * and finish/play report reads it, so it is null until the first playVideo call.
     */
    private HeadAdvertisements headAdvertisement;// 广告数据
    private List<HeadAdvertisements> headAdvertisements;

    /**
     * 1-based number of the next comment page to request; reset to 1 when the comment popup opens
     * or a comment is posted, and incremented after each successful load.
     */
    private int currentPinglun;
    private AdaperVideoView pingLunAdapter;
    /**
     * Adapter position to open at, read from the "position" Intent extra (default 0).
     */
    private int vPosition;
    private PopupWindow popupWindow_pinglun;
    private XListView recyclerView_pinglun;
    private View dialog_share;
    private PopupWindow dialog_share_popup;
    String userId;
    /**
     * Intent extra key under which the caller passes the serialized List of HeadAdvertisements
     * that this screen pages through.
     */
    public static String HEADADVERTISEMENTS = "HEADADVERTISEMENTS";

    /**
     * Both Intent extras are read before initView because the adapter and the initial scroll
     * position depend on them; initListener must follow initView since it registers on the layout
     * manager created there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        // The immersive flags used here require API 19 (KITKAT); on older devices the system bars
        // stay visible.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {

            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setContentView(R.layout.activity_view_pager_layout_manager);
        WXapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        userId = PreferencesUtil.getPreferences("login_user_id", "", getApplicationContext());
        vPosition = getIntent().getIntExtra("position", 0);
        headAdvertisements = (List<HeadAdvertisements>) getIntent().getSerializableExtra(HEADADVERTISEMENTS);
        initView();
        initListener();
}

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        mAdapter = new MyAdapter(headAdvertisements,onClickListener);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Opens on the ad the caller tapped, aligned to the top of the page with zero offset.
        mLayoutManager.scrollToPositionWithOffset(vPosition, 0);
        mLayoutManager.setStackFromEnd(true);

    }

    /**
     * 弹框
     */
    public void showDialog() {
        // Builds a fixed demo entity and shows it with the red-packet dialog.
        RedPacketEntity entity = new RedPacketEntity("demo_user", "http://upload.example/20171205180511192.png", "大吉大利，今晚吃鸡");
        showRedPacketDialog(entity);
    }

    /**
     * 显示红包弹框
     */
    public void showRedPacketDialog(RedPacketEntity entity) {
        // The dialog view, its holder and the CustomDialog are created on the first call only and
        // reused afterwards; setCancelable(false) means back or an outside tap will not close it,
        // so only the close button dismisses it.
        if (null == mRedPacketDialogView) {
            mRedPacketDialogView = View.inflate(this, R.layout.dialog_red_packet, null);
            mRedPacketViewHolder = new RedPacketViewHolder(this, mRedPacketDialogView);

            mRedPacketDialog = new CustomDialog(this, mRedPacketDialogView, R.style.custom_dialog);
            mRedPacketDialog.setCancelable(false);
        }

        mRedPacketViewHolder.setData(entity);

        // The click listener is replaced on every call, so only the latest registration is active.
        mRedPacketViewHolder.setOnRedPacketDialogClickListener(new OnRedPacketDialogClickListener() {
            @Override
            public void onCloseClick() {
                mRedPacketDialog.dismiss();
            }

            @Override
            public void onOpenClick() {
            }
        });

            mRedPacketDialog.show();
        }


    /**
     * Requests page currentPinglun of the ad's comments and appends it through
     * pingLunAdapter.addrest, which receives the page number and totalCount. recyclerView_pinglun
     * and pingLunAdapter are created only when the comment popup is first opened, so this must run
     * after that.
     */
    public void getCommentPage(String adid) {
        String url = Constants.BASE_URL + "/visit/getCommentsPaged.do?terminalType=MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei() + "&adId=" + adid + "&currentPage=" + currentPinglun;
        Ion.with(this).load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                if (e == null) {
                    // Stops the XListView footer spinner whenever the request succeeds at the
                    // transport level, even if status is not "ok".
                    recyclerView_pinglun.stopLoadMore();
                    if (result.get("status").getAsString().equals("ok")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ComentPageList>() {
                        }.getType();
                        ComentPageList data = gson.fromJson(result.get("data"), type);
                        // An empty or missing list only shows a toast; the adapter is still
                        // updated and the page counter still advances.
                        if (data.list == null || data.list.size() == 0) UIUtils.showToast(ViewPagerLayoutManagerActivity.this, "没有更多评论",Toast.LENGTH_SHORT);
                        pingLunAdapter.addrest(currentPinglun, data.list, data.totalCount);
                        pingLunAdapter.notifyDataSetChanged();
                        currentPinglun++;
                    }

                }
            }
        });
    }

    /**
     * Posts the text as a comment by the current user on the visible ad; content is URL-encoded
     * with the platform default charset via the one-argument URLEncoder.encode. On an "ok" status
     * it resets to page 1 and reloads comments so the new one is shown.
     */
    public void getDataDetail(String content){
        String url = Constants.BASE_URL + "/visit/commentAd.do?terminalType=MOBILE&os=ANDROID&IMEI="+ NetUtils.getImei()+"&userId="+userId+"&adId="+headAdvertisement.adId+"&content="+ URLEncoder.encode(content);
        Ion.with(getApplicationContext()).load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                if(e!=null) ToastUtils.show(getApplicationContext(),"服务器异常");
                else if(result.get("status").getAsString().equals("ok")){
                    ToastUtils.show(getApplicationContext(),"评论成功");
                    // Restarting at page 1 lets addrest receive page 1, which it can use to start
                    // a fresh list instead of appending.
                    currentPinglun=1;
                    getCommentPage(headAdvertisement.adId);
                }
            }
        });
    }

    /**
     * Connects page-change events from ViewPagerLayoutManager to start and stop playback.
     */
    private void initListener() {
        // 监听滑动
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {

            @Override
            public void onInitComplete() {
                // 初始化完成
                Log.e(TAG, "onInitComplete");
                // Plays whichever item is attached first, which is the page currently on screen.
                playVideo(0);// 初始化时播放第一个视频
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
                int index = 0;
                // Moving forward releases child 0 and moving back releases child 1; releaseVideo
                // ignores a missing child.
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                releaseVideo(index);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                mPosition = position;
                Log.e(TAG, "选中位置:" + position + "  是否是滑动到底部:" + isBottom);
                // The position argument is not used by playVideo; it always targets child 0 of the
                // RecyclerView.
                playVideo(0);
            }
        });
    }

    /**
     * 播放视频
     *
     * @param position
     */
    private void playVideo(int position) {
        // Child 0 is the page filling the screen. getChildLayoutPosition maps that view back to
        // its adapter index, so headAdvertisement matches the item actually shown rather than a
        // cached position.
        View itemView = mRecyclerView.getChildAt(0);
        final PLVideoView videoView = (PLVideoView) itemView.findViewById(R.id.video_view);
        headAdvertisement = headAdvertisements.get(mRecyclerView.getChildLayoutPosition(itemView));// 屏幕上的这一条
        plVideoView = videoView;
        final ImageView imgPlay = (ImageView) itemView.findViewById(R.id.img_play);
        final ImageView imgThumb = (ImageView) itemView.findViewById(R.id.img_thumb);
        final TextView tv_curProgress = (TextView)itemView.findViewById(R.id.tv_curProgress);
        RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.root_view);
        // Fades out the thumbnail cover as playback starts; releaseVideo fades it back in when the
        // page leaves.
        imgThumb.animate().alpha(0).start();
        videoView.start();
        new MediaController(this);

        videoView.setDisplayAspectRatio(2);//播放全屏

        if (mTimer != null) {
            mTimer.cancel();
        }

        // 每秒刷新进度，播放到一半时自动暂停一次
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Auto-pauses once inside a 1000 ms window around the midpoint. For
                        // example, with a 30000 ms duration the window is 14500 to 15500 ms, so a
                        // one-second tick normally lands in it once. The duration > 0 check skips
                        // ticks before the stream reports its length, and isStop prevents a second
                        // pause after the user resumes.
                        if(videoView.getDuration() > 0 && videoView.getCurrentPosition() > videoView.getDuration()/2-500 && videoView.getCurrentPosition()<videoView.getDuration()/2+500 && !isStop){
                            imgPlay.animate().alpha(1).start();
                            videoView.pause();
                            isStop = true;
                            isPlaying = false;
                        }

                        Log.e("ceshi",videoView.getCurrentPosition()+"/"+videoView.getDuration());
                        // Shows position/duration as mm:ss, e.g. 65000 ms over 125000 ms becomes
                        // "01:05/02:05".
                        tv_curProgress.setText(format(videoView.getCurrentPosition())+"/"+format(videoView.getDuration()));
                    }
                });
            }
        }, 1000, 1000);

        // When the video ends this clears isStop so the next video can auto-pause, rebinds all
        // items through notifyDataSetChanged (resetting checkboxes and counts from the model), and
        // then sends the finish and play reports for headAdvertisement.
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                isStop=false;
                mAdapter.notifyDataSetChanged();
                getAdvertComplete();
                isPlayedAd();
            }
        });

        // Each tap alternates between pause and resume based on isPlaying, showing the play icon
        // while paused and hiding it while playing.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPlaying){
                    imgPlay.animate().alpha(1).start();
                    videoView.pause();
                    isPlaying = false;
                }else{
                    imgPlay.animate().alpha(0).start();
                    videoView.start();
                    isPlaying = true;
                }
            }
        });
    }

    /**
     * Reports that the current ad was played; the response is not acted on in either branch.
     */
    public void  isPlayedAd(){
        SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String url=Constants.BASE_URL + "/visit/playAd.do?terminalType=MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei() + "&userId=" + userId + "&adId=" + headAdvertisement.adId;
        String area = PreferencesUtil.getPreferences("provinces_id", "", this);
        Ion.with(this).load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                if(e==null&&result.get("status").getAsString().equals("ok")){

                }else{

                }
            }
        });
    }

    /**
     * Reports a completed view of the current ad with its price, the local finish time in
     * "yyyy-MM-dd HH:mm:ss" (URL-encoded because of the space and colons), and the province id
     * saved under "provinces_id" in preferences. On an "ok" status the server's message is shown
     * as a toast.
     */
    public void getAdvertComplete(){
        SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String area = PreferencesUtil.getPreferences("provinces_id", "", this);
        String url=Constants.BASE_URL + "/visit/finishAd.do?terminalType=MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei() + "&userId=" + userId + "&adId=" + headAdvertisement.adId
                + "&price="+ headAdvertisement.price+"&finishTime="+ URLEncoder.encode(sDateFormat.format(new    Date()))+"&area="+area;
        Ion.with(this).load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                if(e==null&&result.get("status").getAsString().equals("ok")){
                    Gson gson=new Gson();
                    Type type=new TypeToken<CompeletFinish>(){}.getType();
                    CompeletFinish data=gson.fromJson(result.get("data"),type);
                    Toast.makeText(ViewPagerLayoutManagerActivity.this, data.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Converts milliseconds to "mm:ss". Whole hours are subtracted before minutes are taken, and
     * only minutes and seconds are printed. For example, 125000 ms gives hour 0, minute 2, second
     * 5, which prints as "02:05". Returns null for null input.
     */
    private static String format(Long time) {
        if (time == null) return  null;
        long hour = time / 1000 / 3600;
        long minute = (time - hour * 60 * 60 * 1000) / 1000 / 60;
        long second = (time - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
        // Pads single digits with a leading "0" and shows zero as "00", so 5 becomes "05" and 12
        // stays "12".
        return (minute == 0 ? "00" : minute > 9 ? minute : "0" + minute) +
                ":" + (second == 0 ? "00" : second > 9 ? second : "0" + second);
    }

    /**
     * Writes "mm:ss/mm:ss" into the given TextView by computing minute and second fields from each
     * millisecond value and formatting them with %02d.
     */
    private void updateTextViewWithTimeFormat(TextView tv_curProgress, long currentPosition,long duration) {
        int mm = (int)(currentPosition / 1000 / 60);

        int ss = (int)(currentPosition / 1000);

        String strTemp = String.format("%02d:%02d", mm,ss );

        int mm1 = (int)(duration / 1000 / 60);

        int ss1 = (int)(duration / 1000);
        String strTemp1 = String.format("%02d:%02d", mm1,ss1);

        tv_curProgress.setText(strTemp + "/" + strTemp1);
    }

    /**
     * Resumes only the last video played; plVideoView stays null until playVideo has run once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(plVideoView!=null){
            plVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(plVideoView!=null){
            plVideoView.pause();
        }
    }

    /**
     * Stops playback of the first attached child and cancels the Timer so no more ticks post to a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseVideo(0);
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 释放资源
     *
     * @param index 位置
     */
    private void releaseVideo(int index) {
        // The try/catch absorbs failures such as an index with no attached child, where getChildAt
        // returns null and findViewById would throw.
        try {
            View itemView = mRecyclerView.getChildAt(index);
            PLVideoView videoView = (PLVideoView) itemView.findViewById(R.id.video_view);
            ImageView imgThumb = (ImageView) itemView.findViewById(R.id.img_thumb);
            ImageView imgPlay = (ImageView) itemView.findViewById(R.id.img_play);
            // Besides stopping the stream, this restores the thumbnail cover and hides the play
            // icon, so a page returned to later starts in its idle look.
            videoView.stopPlayback();
            imgThumb.animate().alpha(1).start();
            imgPlay.animate().alpha(0).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a like request for the current ad. The type argument is not read. On "ok" it
     * increments the ad's stepNum in memory, and the on-screen count changes only when the item is
     * rebound. Any other status is reported as already liked.
     */
    public void getPriaseCollectDown(String url,final int type){
        Ion.with(this).load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                if(e!=null) {
                    ToastUtils.show(ViewPagerLayoutManagerActivity.this,"服务器异常");
                } else if(result.get("status").getAsString().equals("ok")){
                    // stepNum is stored as a String, so it is parsed, incremented and turned back
                    // into text; Integer.parseInt throws NumberFormatException if it is not a
                    // decimal integer.
                    headAdvertisement.stepNum=""+(Integer.parseInt(headAdvertisement.stepNum)+1);
                    UIUtils.showToast(ViewPagerLayoutManagerActivity.this, "点赞成功", Toast.LENGTH_SHORT);
                } else {
                    UIUtils.showToast(ViewPagerLayoutManagerActivity.this, "您已经赞过了", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Builds a new share sheet and PopupWindow on every call, anchors it to the bottom of the
     * screen, and slides it up into view. Choosing a grid item sends the current ad's video link
     * to WeChat.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showDialogShare( ) {
        dialog_share = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_share, null);
        Button ivQuxiao = (Button) dialog_share.findViewById(R.id.ivQuxiao);
        final GridView gv_share = (GridView) dialog_share.findViewById(R.id.gv_share);
        gv_share.setAdapter(new Adapter_GVshare());
        gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The WeChat message carries the ad's advUrl as the video link, its name and
                // description as the title and text, and the app logo as the thumbnail bytes.
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = headAdvertisement.advUrl;

                WXMediaMessage msg = new WXMediaMessage(video);
                msg.title = headAdvertisement.name;
                msg.description = headAdvertisement.descr;
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_03);
                msg.thumbData = WXUtil.bmpToByteArray(thumb, false);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("video");
                req.message = msg;
                // Grid position 0 targets a chat session and 1 targets the Moments timeline; any
                // other position builds the request but sends nothing.
                switch (position) {
                    case 0:
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        WXapi.sendReq(req);
                        break;
                    case 1:
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        WXapi.sendReq(req);
                        break;
                }
                // After a selection the sheet content slides 600 px down over 300 ms, the same
                // animation the cancel button uses.
                ObjectAnimator tankuang = ObjectAnimator.ofFloat(dialog_share, "translationY", 0, 600);
                tankuang.setDuration(300);
                AnimatorSet bouncer = new AnimatorSet();
                bouncer.play(tankuang);
                bouncer.start();
                dialog_share_popup.update();
            }
        });

        ivQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator tankuang = ObjectAnimator.ofFloat(dialog_share, "translationY", 0, 600);
                tankuang.setDuration(300);
                AnimatorSet bouncer = new AnimatorSet();
                bouncer.play(tankuang);
                bouncer.start();
                dialog_share_popup.update();
            }
        });

        // The entry animation runs from 600 px below to its resting place; it starts only after
        // showAtLocation so the view is attached when it plays.
        ObjectAnimator tankuang = ObjectAnimator.ofFloat(dialog_share, "translationY", 600, 0);
        tankuang.setDuration(300);
        AnimatorSet bouncer = new AnimatorSet();
        bouncer.play(tankuang);
        dialog_share.setFocusable(true);
        dialog_share.setFocusableInTouchMode(true);
        dialog_share_popup = new PopupWindow(dialog_share, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The height is fixed at 180 dp converted to pixels, overriding the WRAP_CONTENT passed to
        // the constructor.
        dialog_share_popup.setHeight(BaseApplication.dip2px(BaseApplication.context, 180));
        dialog_share_popup.setFocusable(true);
        dialog_share_popup.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for setOutsideTouchable to close it on an
        // outside tap on older platform versions.
        dialog_share_popup.setBackgroundDrawable(new BitmapDrawable());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int height = metric.heightPixels;   // 屏幕高度（像素）
            height -= dialog_share_popup.getHeight();
            dialog_share_popup.showAtLocation(mRecyclerView, Gravity.BOTTOM, 0, 0);
        } else {
            dialog_share_popup.showAtLocation(mRecyclerView, Gravity.BOTTOM, 0, 0);
        }
        bouncer.start();
        dialog_share_popup.update();
    }

    /**
     * Builds the request's transaction tag from the type and the current time in milliseconds
     * (e.g. "video" followed by the timestamp), giving a fresh tag on each send unless two sends
     * fall in the same millisecond.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * A shared handler for every page's like, comment, share and detail buttons. It switches on
     * the clicked view's id and always acts on headAdvertisement, the ad playVideo last marked as
     * visible.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.cb_attention:
                    String url = Constants.BASE_URL + "/visit/stepAd.do?terminalType=MOBILE&os=ANDROID&userId=" + userId + "&adId=" + headAdvertisement.adId;
                    getPriaseCollectDown(url, 444);
                    // Disables the like checkbox after one tap to block repeat requests;
                    // onBindViewHolder re-enables it when the item is rebound.
                    view.setEnabled(false);
                    break;

                case R.id.tv_pinglu:
                    // The comment popup, its list, adapter and input are built on the first tap
                    // only, then reused for every ad.
                    if (popupWindow_pinglun == null) {
                        popupWindow_pinglun = new PopupWindow(ViewPagerLayoutManagerActivity.this);
                        popupWindow_pinglun.setWidth(DisplayUtil.getScreenWidth(ViewPagerLayoutManagerActivity.this));
                        // Full screen width and four fifths of the screen height.
                        popupWindow_pinglun.setHeight(DisplayUtil.getScreenHeight(ViewPagerLayoutManagerActivity.this) * 4 / 5);
                        popupWindow_pinglun.setOutsideTouchable(true);
                        View popupView = View.inflate(ViewPagerLayoutManagerActivity.this, R.layout.dialog_pinglun, null);
                        popupWindow_pinglun.setFocusable(true);
                        popupWindow_pinglun.setContentView(popupView);
                        recyclerView_pinglun = (XListView) popupView.findViewById(R.id.recycle_pinglun);
                        // Only pull-up load-more is enabled; each load-more fetches the next page
                        // for whichever ad is current at that moment.
                        recyclerView_pinglun.setPullLoadEnable(true);
                        recyclerView_pinglun.setPullRefreshEnable(false);
                        recyclerView_pinglun.setXListViewListener(new XListView.IXListViewListener() {
                            @Override
                            public void onRefresh() {

                            }

                            @Override
                            public void onLoadMore() {
                                getCommentPage(headAdvertisement.adId);
                            }
                        });
                        pingLunAdapter = new AdaperVideoView(ViewPagerLayoutManagerActivity.this);
                        recyclerView_pinglun.setAdapter(pingLunAdapter);
                        bt_pinglun = (Button) popupView.findViewById(R.id.bt_pinglun);
                        et_pinglun = (EditText) popupView.findViewById(R.id.et_pinglun);
                        bt_pinglun.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Posts only non-empty text; the input is cleared either way.
                                if(et_pinglun.getText().toString()!=null && et_pinglun.getText().toString().length()>0){
                                    getDataDetail(et_pinglun.getText().toString());
                                }
                                et_pinglun.setText("");
                            }
                        });
                    }
                    // Every opening restarts at page 1 so the list reflects the ad now on screen.
                    currentPinglun = 1;
                    popupWindow_pinglun.showAtLocation(mRecyclerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    getCommentPage(headAdvertisement.adId);
                    break;
                case R.id.tv_share:
                    showDialogShare();
                    break;
                case R.id.tv_lookDetail:
                    // Opens the ad's advUrl in whatever app handles ACTION_VIEW for that URI;
                    // startActivity throws ActivityNotFoundException if none does.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url;
                    if (headAdvertisement.advUrl.contains("http")){
                        content_url = Uri.parse(headAdvertisement.advUrl);
                    }else {
                        content_url = Uri.parse(headAdvertisement.advUrl);
                    }
                    intent.setData(content_url);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Binds one HeadAdvertisements entry to each full-screen page. It sets the thumbnail, labels
     * and video source, and wires the buttons to the shared listener. Playback itself is started
     * by playVideo.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private List<HeadAdvertisements> headAdvertisements;
        View.OnClickListener onClickListener;

        /**
         * Keeps the caller's list reference without copying it; getItemCount treats a null list as
         * empty.
         */
        public MyAdapter(List<HeadAdvertisements> headAdvertisements,View.OnClickListener onClickListener) {
            this.headAdvertisements = headAdvertisements;
            this.onClickListener=onClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Writes the outer activity's currentPosition with whichever item was bound last;
            // pre-binding of neighbouring pages means this need not be the visible one.
            currentPosition=position;
            HeadAdvertisements headAdvertisement=headAdvertisements.get(position);
            // Loads the ad's cover image asynchronously with Ion, showing the banner resource
            // while loading and on error.
            Ion.with(ViewPagerLayoutManagerActivity.this).load(headAdvertisement.adHomepage).withBitmap().placeholder(R.mipmap.banner).error(R.mipmap.banner).intoImageView(holder.img_thumb);
            holder.tv_advertise_name.setText(headAdvertisement.getName());
            holder.tv_play_count.setText("播放量:" + headAdvertisement.getPlayNum());
            holder.tv_pinglun.setText(headAdvertisement.commentNum);
            holder.attentionTv.setText(headAdvertisement.stepNum);
            // Holders are recycled, so the like checkbox is explicitly unchecked and re-enabled to
            // clear state left by a previous ad.
            holder.cb_attention.setChecked(false);
            holder.cb_attention.setEnabled(true);
            holder.cb_attention.setOnClickListener(onClickListener);
            holder.tv_pinglun.setOnClickListener(onClickListener);
            holder.tv_share.setOnClickListener(onClickListener);
            holder.tvLookDetail.setOnClickListener(onClickListener);
            // The back-to-home label closes this activity.
            holder.tv_go_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            holder.tv_price.setText(headAdvertisement.price);
            // Only sets the source; the stream starts when playVideo calls start on this page.
            holder.videoView.setVideoPath(headAdvertisement.getMobileVersionUrl());
        }

        @Override
        public int getItemCount() {
            return headAdvertisements == null ? 0 : headAdvertisements.size();
        }

        /**
         * Caches each page's view references once so binding and playVideo avoid repeated lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img_thumb;
            PLVideoView videoView;
            ImageView img_play;
            TextView tv_curProgress;
            RelativeLayout rootView;
            TextView tv_advertise_name;
            TextView tv_play_count;
            TextView tv_go_main;
            TextView tv_pinglun;
            TextView tv_price;
            TextView tv_share;
            TextView tvLookDetail;
            CheckBox cb_attention;
            TextView attentionTv;

            public ViewHolder(View itemView) {
                super(itemView);
                img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
                videoView = (PLVideoView) itemView.findViewById(R.id.video_view);
                img_play = (ImageView) itemView.findViewById(R.id.img_play);
                tv_curProgress=(TextView) itemView.findViewById(R.id.tv_curProgress);
                tv_advertise_name = (TextView) itemView.findViewById(R.id.tv_advertise_name);
                tv_play_count = (TextView) itemView.findViewById(R.id.tv_play_count);
                tv_go_main = (TextView) itemView.findViewById(R.id.tv_go_main);
                tv_pinglun = (TextView) itemView.findViewById(R.id.tv_pinglu);
                tv_price = (TextView) itemView.findViewById(R.id.tv_price);
                tv_share = (TextView) itemView.findViewById(R.id.tv_share);
                tvLookDetail = (TextView) itemView.findViewById(R.id.tv_lookDetail);
                rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
                cb_attention = (CheckBox) itemView.findViewById(R.id.cb_attention);
                attentionTv = (TextView) itemView.findViewById(R.id.attention_number);
                videoView.setDisplayAspectRatio(2);//播放全屏
            }
        }
    }

    /**
     * Hides the navigation bar. Between API 11 and 18 it passes View.GONE as the visibility flags;
     * from API 19 it uses HIDE_NAVIGATION with IMMERSIVE_STICKY so the bar hides again after a
     * swipe reveals it.
     */
    private void hideNavigationBar() {
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        }else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Clears all system UI flags, making the status and navigation bars visible again and dropping
     * the immersive mode set in onCreate.
     */
    private void showNavigationBar(){
        int uiOptions =View.SYSTEM_UI_FLAG_VISIBLE;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
}
