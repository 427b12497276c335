/*
 * Shows an advert's images in a swipeable pager and awards points once per user and advert when
 * the last image is reached. onCreate takes the image URLs from the intent list or, failing that,
 * parses the advert's mobileVersionUrl as a JSON string array. It then checks the local read
 * record to set haveRead before the widgets are built, because dialogShow and the page listener
 * both branch on it. Until the advert counts as read, each page selection locks swiping and starts
 * a countdown that unlocks it after three seconds. Reaching the last page stores a read record and
 * reports completion to the server, whose reply message is shown as a toast.
 */
package com.torleren.weijifen.home.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.greendao.HaveReadAdvertDao;
import com.torleren.weijifen.greendao.SqlDBUtils;
import com.torleren.weijifen.home.adapter.CourseListviewDialogAdapter;
import com.torleren.weijifen.home.entity.CompeletFinish;
import com.torleren.weijifen.home.entity.HaveReadAdvert;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.view.ImageViewPager;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.torleren.weijifen.util.Constants;

/**
 * 图文页面
 */

public class ImageviewActivity extends BaseActivity {

    private HeadAdvertisements headAdvertisements;
    private ImageViewPager vp_dialog_notice_activity_photo;
    private TextView tv_imageview_pager;
    private int width;//屏幕宽度
    private int height;//屏幕高度
    private String userId;

    /**
     * Intent extra keys: IMAGE_STRINH carries the serialized HeadAdvertisements, IMAGELIST an
     * optional list of image URLs that overrides the advert's own.
     */
    public static final String IMAGE_STRINH = "imageview_string";
    public static final String IMAGELIST = "imageview_list_string";
    private String imageview_string;

    private List<String> imageList;
    private List<String> imageurl = new ArrayList<>();

    private HaveReadAdvert haveReadAdvert;
    private HaveReadAdvertDao haveReadAdvertDao;
    /**
     * Set from the stored record in onCreate or on reaching the last page; while false, swiping is
     * gated by the countdown.
     */
    private boolean haveRead = false;
    private TextView tv_countdown_time;
    private int countdown_time = 3;

    private boolean isNext ;//判断前一页还是后一页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        headAdvertisements = (HeadAdvertisements) getIntent().getSerializableExtra(IMAGE_STRINH);

        imageList = (List<String>) getIntent().getSerializableExtra(IMAGELIST);
        // A non-empty list from the intent wins; otherwise mobileVersionUrl must hold a JSON array
        // of strings, e.g. ["a.jpg","b.jpg"] gives a two-page pager.
        if (imageList != null && imageList.size() > 0) {
            imageurl = imageList;
        } else {
            imageview_string = headAdvertisements.mobileVersionUrl;
            Gson gson = new Gson();
            Type listType = new TypeToken<List<String>>(){}.getType();
            imageurl = gson.fromJson(imageview_string,listType);
        }
        // An empty user id means not logged in; browsing still works but the last-page check skips
        // the reward.
        userId = PreferencesUtil.getPreferences("login_user_id","",getApplicationContext());
        if(userId.equals("")){
            Toast.makeText(ImageviewActivity.this,"未登录状态下观看视频无法获取积分!",Toast.LENGTH_SHORT).show();
        }

        haveReadAdvertDao = BaseApplication.getInstances().getDaoSession().getHaveReadAdvertDao();
        // The record is keyed by adId, so it only counts as read if it also belongs to the current
        // user; another user's record leaves haveRead false.
        haveReadAdvert =   haveReadAdvertDao.load(headAdvertisements.adId);
        //判断积分是否已经领取过
        if(haveReadAdvert!=null && haveReadAdvert.adId.equals(headAdvertisements.adId) && haveReadAdvert.userId.equals(userId)){
            haveRead = true;
        }
        // haveRead must be settled before initWidget, since dialogShow decides there whether to
        // start the countdown.
        initHeader();
        initWidget();
        setWidgetState();
    }


    @Override
    public void initHeader() {
        inittHeaderWidget();
        setTitle("看图");
        addIMGLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initWidget() {
        tv_imageview_pager = (TextView) findViewById(R.id.tv_imageview_pager);
        tv_countdown_time = (TextView) findViewById(R.id.tv_countdown_time);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        height = metric.heightPixels;
        // dialogShow assigns the pager and uses the two text views found just above, so it must
        // run before the listener is attached.
        dialogShow(imageurl);
       ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
           @Override
           public void onPageScrolled(int i, float v, int i1) {
           }

           @Override
           public void onPageSelected(int i) {
               // With 3 images, only position 2 takes the reward path.
               if(i == imageurl.size()-1){


               /*(int i) position – Position index of the new selected page.
               The user has navigated to the last page, give it a reward.
               获取当前时间*/
               SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
               String finishTime = sDateFormat.format(new Date());
               // 未登录时不领取积分
               if(!userId.equals("") && headAdvertisements.adId!=null && !haveRead) {
                   haveRead = true;
                   SqlDBUtils.getInstance().insertOrReplace(new HaveReadAdvert(headAdvertisements.adId,userId));
                   getAdvertComplete(userId, headAdvertisements.adId, headAdvertisements.price, finishTime);
               }
           }
               // Positions are zero-based, so position 0 of 3 shows "1/3".
               tv_imageview_pager.setText(i+1+"/"+imageurl.size());
               // While unread, every page change locks the pager again and starts a fresh
               // three-second wait; once read, swiping stays free and the countdown is hidden.
               if(!haveRead){
                   vp_dialog_notice_activity_photo.setScrollable(false);
                   setViewPagerScroll();
               }else{
                   vp_dialog_notice_activity_photo.setScrollable(true);
                   tv_countdown_time.setVisibility(View.GONE);
               }
           }

           @Override
           public void onPageScrollStateChanged(int i) {
           }
       };
       vp_dialog_notice_activity_photo.setOnPageChangeListener(pageChangeListener);
       // 只有一张图时首页即是最后一页，不会再有翻页回调
       if (imageurl.size() == 1) pageChangeListener.onPageSelected(0);
    }
    /**
     * 上报广告浏览完成，并提示返回的消息
     *
     * @param useid
     * @param applyid
     * @param price
     * @param finishTime
     */
    public void getAdvertComplete(String useid, String applyid, String price, String finishTime){
        // Only finishTime is URL-encoded, as its yyyy-MM-dd HH:mm:ss form holds a space and
        // colons; the other values enter the query string as they are.
        String area = PreferencesUtil.getPreferences("provinces_id","",this);
        String url = Constants.BASE_URL + "/visit/finishAd.do"
                +"?terminalType=MOBILE"
                + "&os=ANDROID"
                + "&IMEI=" + NetUtils.getImei()
                +"&userId="+ useid
                +"&adId="+ applyid
                + "&price=" + price
                +"&finishTime="+ URLEncoder.encode(finishTime)
                +"&area="+ area;
        Ion.with(this)
                .load(url)
                .asJsonObject()
                .setCallback(new MyFutureCallback() {
                    @Override
                    public void onComplet(Exception e, JsonObject result) {
                        // The toast appears only when the request succeeds and the status field is
                        // "ok"; other outcomes are dropped silently.
                        if (e==null && result.get("status").getAsString().equals("ok")){
                            Gson gson = new Gson();
                            Type type = new TypeToken<CompeletFinish>(){}.getType();
                            CompeletFinish data = gson.fromJson(result.get("data"), type);
                            Toast.makeText(ImageviewActivity.this,data.message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 设置viewpager滚动3秒之后
     */
    public void setViewPagerScroll(){
        tv_countdown_time.setVisibility(View.VISIBLE);
        setViewPagerTime();

        // The unlock happens on a plain background thread after 3000 ms, independent of the
        // visible timer.
        new Thread(){
            @Override
            public void run() {
                SystemClock.sleep(3000);
                vp_dialog_notice_activity_photo.setScrollable(true);
            }
        }.start();
    }

    public void setViewPagerTime(){
        // Runs 4000 ms with 1000 ms ticks; the label uses integer division, so a tick with 2500 ms
        // left shows "2s", and onFinish sets "0s".
        new CountDownTimer(4000,1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_countdown_time.setText("剩余观看时间"+millisUntilFinished/1000+"s");
            }

            @Override
            public void onFinish() {
                tv_countdown_time.setText("剩余观看时间0s");
            }
        }.start();
    }


    @Override
    public void setWidgetState() {
    }

    @Override
    public void onClick(View v) {

    }

    private View[] mview;

    /**
     * 弹出公告窗口
     */
    public void dialogShow(List<String> attachImg) {
        // One inflated view per URL, kept in mview and passed to the adapter with the URLs, so
        // page i shows attachImg.get(i).
        mview = new View[attachImg.size()];
        isNext = true;
        for (int i = 0; i < attachImg.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_notice_showdialog_imageview, null);
            mview[i] = view;
            CourseListviewDialogAdapter dialogAdapter = new CourseListviewDialogAdapter();
            CourseListviewDialogAdapter.ViewHolder dialogviewholder = dialogAdapter.new ViewHolder();

            dialogviewholder.iv_notice_showdialog_imageview = (ImageView) view.findViewById(R.id.iv_notice_showdialog_imageview);

            // The placeholder is set at once so a page is never blank; Ion then loads the image
            // asynchronously and falls back to the same resource on error.
            dialogviewholder.iv_notice_showdialog_imageview.setImageResource(R.mipmap.pic_screen);
            view.setTag(dialogviewholder);
            Ion.with(this).load(attachImg.get(i))
                    .withBitmap()
                    .placeholder(R.mipmap.pic_screen)
                    .error(R.mipmap.pic_screen)
                    .intoImageView(dialogviewholder.iv_notice_showdialog_imageview);
        }
        vp_dialog_notice_activity_photo = (ImageViewPager) findViewById(R.id.vp_dialog_notice_activity_photo);
        CourseListviewDialogAdapter adapter = new CourseListviewDialogAdapter(this, mview, attachImg);

        vp_dialog_notice_activity_photo.setAdapter(adapter);
        // Covers the first page, for which no page-selected callback arrives; the listener treats
        // later pages the same way.
        if(!haveRead){
            setViewPagerScroll();
        }else{
            vp_dialog_notice_activity_photo.setScrollable(true);
            tv_countdown_time.setVisibility(View.GONE);
        }
        // The counter starts at 1 because the pager opens on its first page.
        tv_imageview_pager.setText(1+"/"+imageurl.size());

    }
}
