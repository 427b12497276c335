/*
 * Shows one category of home content as a ViewPager page: a header image carousel with indicator
 * dots above a pull-to-refresh list of advertisements. Once the activity is created, it reads the
 * category from its arguments and the stored phone number and user id. getData then shows any
 * response cached in the greenDAO table, which is keyed by request URL, fetches the same URL
 * through Ion, renders it via analysisData and rewrites the cache. Refresh and load-more go
 * through getPageData, which uses the shared currentPage counter to replace or extend the
 * advertisements list the adapter displays. EventBus registration runs from onStart to onDestroy,
 * so play-count events update rows while the page lives.
 */
package com.torleren.weijifen.home.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.adverts.MyEvent;
import com.torleren.weijifen.adverts.adapter.AdvertListAdapter;
import com.torleren.weijifen.base.BaseFragment;
import com.torleren.weijifen.greendao.DbCacheDao;
import com.torleren.weijifen.home.activity.ImageviewActivity;
import com.torleren.weijifen.home.activity.VideoViewPlayingActivity;
import com.torleren.weijifen.home.activity.ViewPagerLayoutManagerActivity;
import com.torleren.weijifen.home.adapter.AdapterViewPagerHead;
import com.torleren.weijifen.home.adapter.HorizxonAdapter;
import com.torleren.weijifen.home.adapter.MainPagerAdapter;
import com.torleren.weijifen.home.entity.AppMenus;
import com.torleren.weijifen.home.entity.DbCache;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.home.entity.HeadNav;
import com.torleren.weijifen.home.entity.HomeData;
import com.torleren.weijifen.util.ByteAndObjectChangeUtils;
import com.torleren.weijifen.util.LogUtils;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.SimpleDataExample;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;
import com.torleren.weijifen.view.XListView;
import com.koushikdutta.ion.Ion;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.torleren.weijifen.util.Constants;

public class MainChildFragment extends BaseFragment {

    private Context context;
    private FragmentActivity activity;
    private View view;
    private MainPagerAdapter viewpager;
    private GridView horizontalListView;
    private HorizxonAdapter horizxonAdapter;
    private AppMenus maAppMenus;
    private ViewPager viewpagerhead;
    private LinearLayout ll_img;
    /**
     * Indicator dot views, one per header image, handed to AdapterViewPagerHead; kept as an empty
     * array until data arrives so it is never null.
     */
    private ImageView[] tips;
    private AdvertListAdapter listviewadapter;
    private XListView lv_mainviewpager_listview;
    List<String> list = new ArrayList<String>();
    private List<String> listimageurl = new ArrayList<String>();
    private List<HeadNav> mHeadNavs = new ArrayList<>();
    private String userId;
    private HeadNav headNavs;
    TabPageIndicator indicator;
    private String number;
    /**
     * One-based page number sent as the currentPage query parameter. It is reset to 1 on creation
     * and refresh, raised on load-more, and lowered again when a later page request returns no
     * result.
     */
    private int currentPage = 1;
    /**
     * The single list instance shared by reference with AdvertListAdapter. It is only cleared and
     * refilled, never reassigned, so notifyDataSetChanged keeps showing the current contents.
     */
    private List<HeadAdvertisements> advertisements = new ArrayList<>();
    private DownloadManager downloadManager;
    private ViewPager vp_dialog_notice_activity_photo;
    private DbCacheDao dbCacheDao;

    @Override
    public void onStart() {
        super.onStart();
        // Registering the same subscriber twice makes EventBus throw, and onStart runs again each
        // time the page becomes visible, so registration is checked first.
        boolean registered = EventBus.getDefault().isRegistered(this);
        if (!registered) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        // Every later request, dialog and view creation uses this context, so it must be set
        // before onCreateView and onActivityCreated run.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initWidget and the list listeners look up views through it; it
        // must be assigned before initWidget is called below.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.mainviewpagerlsitview, null);

        activity = getActivity();

        initHeader();
        initWidget();
        setWidgetState();

        return view;
    }

    /**
     * 当Activity中的onCreate方法执行完后调用
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with a Serializable HeadNav under the key "HeadNavs";
        // without it, headNavs stays null and reading classifyId throws.
        headNavs = (HeadNav) getArguments().getSerializable("HeadNavs");
        currentPage = 1;
        // An empty stored phone number means no login, which makes getData and getPageData use the
        // anonymous endpoint.
        number = PreferencesUtil.getPreferences("moble_phone_number", "", context);
        userId = PreferencesUtil.getPreferences("login_user_id", "", context);
        downloadManager = DownloadService.getDownloadManager();
        // Must be set before getData, which reads the cache synchronously before starting the
        // network request.
        dbCacheDao = BaseApplication.getInstances().getDaoSession().getDbCacheDao();
        showLoading();//显示加载中
        getData(number, headNavs.classifyId, view, 0, userId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows when the page returns, so changes made meanwhile to the shared
        // advertisement objects, such as play counts, become visible.
        if (listviewadapter != null) {
            listviewadapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initHeader() {
    }

    @Override
    public void initWidget() {
        //初始化组件
        lv_mainviewpager_listview = (XListView) view.findViewById(R.id.lv_mainviewpager_listview);

        // Inflated with the root for layout parameters but attached by hand at index 0, so the
        // carousel sits above the list; this relies on the root view being a ViewGroup.
        View viewhead = LayoutInflater.from(context).inflate(R.layout.viewpager_head, (ViewGroup) view, false);
        viewpagerhead = (ViewPager) viewhead.findViewById(R.id.mian_viewpager_head);
        ll_img = (LinearLayout) viewhead.findViewById(R.id.ll_firstinstall_img);
        ((ViewGroup) view).addView(viewhead, 0);
        tips = new ImageView[0];
        listviewadapter = new AdvertListAdapter(getActivity(), advertisements);
        lv_mainviewpager_listview.setAdapter(listviewadapter);

        lv_mainviewpager_listview.setPullLoadEnable(true);
        lv_mainviewpager_listview.setPullRefreshEnable(true);
        lv_mainviewpager_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes getPageData clear the list before adding the response,
                // so a refresh replaces rather than appends.
                currentPage = 1;
                getPageData(number, headNavs.classifyId, view, 0, userId);
            }

            @Override
            public void onLoadMore() {
                // The counter is raised before the request; if the response is null, getPageData
                // lowers it again.
                currentPage++;
                getPageData(number, headNavs.classifyId, view, 0, userId);
            }
        });
        lv_mainviewpager_listview.setPullLoadEnable(true);
        lv_mainviewpager_listview.setPullRefreshEnable(true);
        lv_mainviewpager_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                             @Override
                                                             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                                 // Position 0 is treated as a non-data header row, so
                                                                 // list index is position minus one, e.g. tapping the
                                                                 // first ad gives position 1 and index 0; the upper
                                                                 // bound drops rows past the data.
                                                                 if (position != 0 && position <= advertisements.size()) {
                                                                     HeadAdvertisements item = advertisements.get(position - 1);
                                                                     // Any adType other than "picture" goes to the video
                                                                     // pager.
                                                                     if (item.adType.equals("picture")) {
                                                                         Intent intent = new Intent(context, ImageviewActivity.class);
                                                                         intent.putExtra("imageview_string", item);
                                                                         startActivity(intent);
                                                                     } else {

                                                                         // The whole list and the index are passed so the
                                                                         // pager opens on the tapped ad and can swipe to the
                                                                         // others.
                                                                         playVideoPageAdvert(advertisements, position - 1);
                                                                     }
                                                                 }
                                                             }
                                                         }

        );
    }


    @Override
    public void setWidgetState() {
    }

    /**
     * 联网请求后台数据
     */

    public void getData(String number, final String classifyId, final View view, int position, String userId) {
        final String url;
        // Null or empty number selects the anonymous endpoint without IMEI, phone or user id, e.g.
        // classifyId "3" on page 1 ends in
        // "noLoginHomePage.do?terminalType=MOBILE&os=ANDROID&classifyId=3&currentPage=1".
        if (number == null || number.equals("")) {
            url = Constants.BASE_URL + "/visit/noLoginHomePage" +
                    ".do?terminalType=MOBILE&os=ANDROID&classifyId="
                    + classifyId + "&currentPage=" + currentPage;
        } else {
            url = Constants.BASE_URL + "/visit/loginHomePage.do?terminalType=" +
                    "MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei() + "&telNum=" + number + "&classifyId=" + classifyId + "&currentPage=" + currentPage+"&userId="+userId;
        }
        Log.d("MainChildFragment", "classifyId=" + classifyId + "&currentPage=" + currentPage);
        /** Use DbCacheDao to cache request*/
        final DbCache loadResponse = dbCacheDao.load(url);
        if (loadResponse != null) {
            byte[] responseData = loadResponse.getResponseData();
            // An empty byte array counts as no cache, and the loading indicator then stays until
            // the network answers.
            if (responseData != null && responseData.length > 0) {
                final HomeData homeData = (HomeData) ByteAndObjectChangeUtils.byteToObject(responseData);
                analysisData(homeData);
                //关闭加载中
                closeLoading();
            }
        }

        Ion.with(context)
                .load(url)
                .asJsonObject()
                .setCallback(new MyFutureCallback() {
                    @Override
                    protected boolean takesFailures() {
                        return true;
                    }

                    @Override
                    public void onComplet(Exception e, JsonObject result) {
                        if (e == null) {
                            // The response must be a JSON object with a string "status"; only "ok"
                            // is handled as success and its "data" member is read as HomeData.
                            String status = result.get("status").getAsString();

                            if (status.equals("ok")) {
                                SimpleDataExample.setFormat(classifyId, context);
                                SimpleDataExample.getFormat(classifyId, context, lv_mainviewpager_listview);
                                LogUtils.Log(2, result.toString());
                                Gson gson = new Gson();
                                Type type = new TypeToken<HomeData>() {
                                }.getType();

                                HomeData data = gson.fromJson(result.get("data"), type);
                                analysisData(data);
                                // Reuses the loaded row when one existed, otherwise creates one;
                                // insertOrReplace overwrites by URL key in both cases.
                                if (loadResponse != null) {
                                    loadResponse.setRequest(url);
                                    loadResponse.setResponseData(ByteAndObjectChangeUtils.objectToByte(data));
                                    dbCacheDao.insertOrReplace(loadResponse);
                                } else {
                                    DbCache cache = new DbCache(url, ByteAndObjectChangeUtils.objectToByte(data));
                                    dbCacheDao.insertOrReplace(cache);
                                }
                            } else {
                                //关闭加载中
                                closeLoading();
                                // On a non-ok status the loading indicator closes and any cached
                                // render stays on screen.
                                ToastUtils.show(context, "数据加载失败");
                            }
                        } else {
                            closeLoading();
                            ToastUtils.show(context, "数据加载失败");
                        }
                    }
                });

    }

    /**
     * Closes the loading indicator, rebuilds the header dots and carousel from the header ad, and
     * replaces the list contents.
     */
    private void analysisData(HomeData data) {
        //关闭加载中
        closeLoading();
        // The header ad's mobileVersionUrl holds a JSON array of image URL strings, e.g.
        // ["a.jpg","b.jpg"] gives two carousel images and two dots.
        String imageurl = data.headAd.mobileVersionUrl;
        Type type1 = new TypeToken<List<String>>() {
        }.getType();
        List<String> iamgeurllist = new Gson().fromJson(imageurl, type1);
        if (iamgeurllist != null) {
            // A fresh dot array sized to the image count replaces the old one, and the old dots
            // are removed from the container before new ones are added.
            tips = new ImageView[iamgeurllist.size()];
            ll_img.removeAllViews();
            for (int j = 0; j < iamgeurllist.size(); j++) {
                ImageView imageview = new ImageView(context);
                imageview.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                tips[j] = imageview;
                // Only the first dot starts selected, matching the carousel's starting image.
                if (j == 0) {
                    //第一个指示点设为选中
                    tips[j].setBackgroundResource(R.mipmap.activity_item_select);
                } else {
                    tips[j].setBackgroundResource(R.mipmap.activity_item_no_select);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                ll_img.addView(imageview, layoutParams);
            }
        }
        // The adapter is built even when no image list was parsed; it then receives the previous
        // dot array and a null list.
        AdapterViewPagerHead headadapter = new AdapterViewPagerHead(context, viewpagerhead, tips, iamgeurllist, data.headAd);
        viewpagerhead.setAdapter(headadapter);
        // Contents are replaced in place, keeping the adapter's reference valid; a response
        // without advertisements leaves the current rows.
        if (data.advertisements != null) {
            advertisements.clear();
            advertisements.addAll(data.advertisements);
            listviewadapter.notifyDataSetChanged();
        }
        if (iamgeurllist != null && iamgeurllist.size() > 0) {
            // Moves the carousel to item 50000 only when at least one image exists; the item count
            // that makes this index valid comes from AdapterViewPagerHead.
            viewpagerhead.setCurrentItem(50000);
        }
    }

    /**
     * Same URL scheme as getData but without the cache or header update; it only replaces or
     * extends the advertisement list.
     */
    public void getPageData(String number, final String classifyId, final View view, int position, String userId) {
        final String url;
        if (number == null || number.equals("")) {
            url = Constants.BASE_URL + "/visit/noLoginHomePage" +
                    ".do?terminalType=MOBILE&os=ANDROID&classifyId="
                    + classifyId + "&currentPage=" + currentPage;
        } else {
            url = Constants.BASE_URL + "/visit/loginHomePage.do?terminalType=" +
                    "MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei() + "&telNum=" + number + "&classifyId=" + classifyId + "&currentPage=" + currentPage+"&userId=" + userId;
        }
        Ion.with(context)
                .load(url)
                .asJsonObject()
                .setCallback(new MyFutureCallback() {
                    @Override
                    protected boolean takesFailures() {
                        return true;
                    }

                    @Override
                    public void onComplet(Exception e, JsonObject result) {
                        // These format calls run for every outcome, including a failed request.
                        SimpleDataExample.setFormat(classifyId, context);
                        SimpleDataExample.getFormat(classifyId, context, lv_mainviewpager_listview);
                        // A null result stands for a failed request and shows no message.
                        if (result != null) {
                            String status = result.get("status").getAsString();

                            if (status.equals("ok")) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<HomeData>() {
                                }.getType();
                                HomeData data = gson.fromJson(result.get("data"), type);
                                // Page 1 replaces the list and later pages append, e.g. refresh
                                // sets page 1 and clears, while load-more from page 1 requests
                                // page 2 and adds to the existing rows.
                                if (currentPage == 1) {
                                    advertisements.clear();
                                }
                                if (data.advertisements != null) {
                                    advertisements.addAll(data.advertisements);
                                    listviewadapter.notifyDataSetChanged();
                                }

                            } else {
                                ToastUtils.show(context, "数据加载失败");
                            }
                        } else if (currentPage > 1) {
                            currentPage--; // the page failed: the next load-more asks for it again
                        }
                    }
                });

    }

    /**
     * Called by EventBus on the main thread. For a LOOKADVERT_ID event, it raises the play count
     * of every advertisement whose adId matches; playNum is a numeric string, e.g. "12" becomes
     * "13".
     */
    public void onEventMainThread(MyEvent event) {
        MyEvent.Event eventEvent = event.getEvent();

        switch (eventEvent) {
            case LOOKADVERT_ID:
                String lookAdvertId = event.getLookAdvertId();
                for (int i = 0; i < advertisements.size(); i++) {
                    HeadAdvertisements headAdvertisements = advertisements.get(i);
                    if (headAdvertisements.adId.equals(lookAdvertId)) {
                        headAdvertisements.playNum = "" + (Integer.parseInt(headAdvertisements.playNum) + 1);
                    }
                }
                // One notify after the loop redraws all updated rows at once.
                listviewadapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog held by Utils so it is not left showing after the page is
        // destroyed.
        Dialog listdialog = Utils.getDialog();
        if (listdialog != null) {
            listdialog.dismiss();
        }
        // Pairs with the registration in onStart so events stop reaching a destroyed page.
        boolean registered = EventBus.getDefault().isRegistered(this);
        if (registered) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 视频页面广告播放
     */
    public void playVideoPageAdvert(List<HeadAdvertisements> headAdvertisements, int position) {
        // The list is passed as Serializable, which the advertisements ArrayList satisfies,
        // together with the start index.
        Intent intent = new Intent(context, ViewPagerLayoutManagerActivity.class);
        intent.putExtra("position", position);
        intent.putExtra(ViewPagerLayoutManagerActivity.HEADADVERTISEMENTS, (Serializable) headAdvertisements);
        startActivity(intent);

    }

    /**
     * 视频广告播放
     */
    public void playVideoAdvert(HeadAdvertisements headAdvertisements) {
        // Prefers a downloaded copy: when the download manager has an entry for the ad's
        // mobileVersionUrl with attached data, that data's video path is the source; otherwise the
        // remote URL is used.
        String source = null;//视频地址
        boolean isexist = false;//视频是否已经下载，true下载过

        DownloadInfo downloadInfo = downloadManager.getDownloadInfo(headAdvertisements.getMobileVersionUrl());
        if (downloadInfo != null) {
            Object data = downloadInfo.getData();
            if (data != null) {
                source = ((HeadAdvertisements) data).getVidepath();
                isexist = true;
            }
        }
        if (!isexist) {
            source = headAdvertisements.mobileVersionUrl;
            int netWorktype = NetUtils.checkNetWork();
            // Without a local copy, any non-zero network type asks for confirmation before
            // playing; a zero type starts playback directly below.
            if (netWorktype != 0) {//没有缓存时先弹框确认再播放
                final boolean finalIsexist = isexist;
                final String finalSource = source;
                Utils.showDialog(context, Constants.DIALOG_ENSURE_PLAY_VIDEO, new Utils.DialogButtonListener() {
                    @Override
                    public void onEnsureClick() {
                        Utils.closeDialog();
                        startVedioPlayActivity(headAdvertisements, finalIsexist, finalSource);
                    }

                    @Override
                    public void onCancleClick() {
                        Utils.closeDialog();

                    }

                    @Override
                    public void onSelectData(String day) {

                    }
                });
                // Returning here means playback starts only from the dialog's confirm button.
                return;
            }
        }
        startVedioPlayActivity(headAdvertisements, isexist, source);
    }

    /**
     * Starts the video player with the ad itself plus its id, price, link, title, play count and
     * image as separate extras.
     */
    public void startVedioPlayActivity(HeadAdvertisements headAdvertisements, boolean isexist, String source) {
        Intent intent = new Intent(context, VideoViewPlayingActivity.class);
        intent.putExtra("headadvertisements", headAdvertisements);
        intent.putExtra("video_view_applyid", headAdvertisements.adId);
        intent.putExtra("price", headAdvertisements.price);
        intent.putExtra("VIDEO_VIEW_ADVERT_URL", headAdvertisements.advUrl);
        intent.putExtra("video_view_title", headAdvertisements.name);
        intent.putExtra("video_view_play_times", headAdvertisements.playNum);
        intent.putExtra("video_view_image_url", headAdvertisements.adHomepage);

        // The buffer flag tells the player whether the source is a downloaded local copy or the
        // remote URL.
        if (!isexist) {//视频没下载
            intent.putExtra("video_view_buffer", "not_buffer");
        } else {
            intent.putExtra("video_view_buffer", "is_buffer");
        }
        // The source, local path or remote URL, is passed as the intent data.
        intent.setData(Uri.parse(source));
        startActivity(intent);
    }
}
