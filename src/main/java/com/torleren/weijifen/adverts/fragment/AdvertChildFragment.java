/*
 * Shows one tab of advert listings, loaded page by page from the server with pull-to-refresh and
 * load-more, and lets the user open single adverts, play them all, cache all videos to the phone
 * or delete saved ones. Each server response is parsed into headAdvertisementses, which the list
 * adapter, the item click handlers, the dialogs and the delete code all share. The same list is
 * also wrapped in an UnfinishedAds object in unfinishedAdses, which the play-all path sends on.
 * Edit mode is a static flag plus per-item collectSelectstate flags, and setCancle is the one
 * place that turns edit mode off and redraws the list. Play counts are kept in step with EventBus
 * events received while the fragment is registered.
 */
package com.torleren.weijifen.adverts.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.advert.entity.UnfinishedAds;
import com.torleren.weijifen.adverts.BufferAdvertVideoService;
import com.torleren.weijifen.adverts.MyEvent;
import com.torleren.weijifen.adverts.adapter.AdvertListAdapter;
import com.torleren.weijifen.adverts.entity.AdvertsListBean;
import com.torleren.weijifen.home.activity.ImageviewActivity;
import com.torleren.weijifen.home.activity.VideoViewPlayingActivity;
import com.torleren.weijifen.home.activity.ViewPagerLayoutManagerActivity;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.home.entity.HomeData;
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

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import com.torleren.weijifen.util.Constants;

/**
 * Needs arguments "pos" (which tab this is) and "url" (the path appended to the base URL) before
 * onActivityCreated runs. Tab 1 is parsed as HomeData; tab 3 is the only one where a long click
 * offers deletion.
 */
public class AdvertChildFragment extends Fragment implements View.OnClickListener {
    protected ImageView ivAdapterAcvertisAllPlay;
    protected Button btnAdapterAcvertisAllPlay;
    protected LinearLayout llAdapterAcvertisAllPlay;
    protected ImageView ivAdapterAcvertisAllDown;
    protected Button btnAdapterAcvertisAllDown;
    protected XListView lvAdvertisPagerFragment;
    protected LinearLayout rlAdapterAdvertisHeadAllPlay;
    protected LinearLayout llAdapterAcvertisAllDown;
    protected Button btnAdvertisAllCollectSelect;
    protected Button btnAdvertisAllCollectDelete;
    protected LinearLayout llCollectAll;
    private TextView tv_main_collect_title_setting;
    public int currentPosition;
    public String childurl;
    private String useid;
    public int dataPage = 1;
    private DownloadManager downloadManager;
    private AdvertListAdapter advertListAdapter;
    private List<UnfinishedAds> unfinishedAdses = new ArrayList<>();
    private List<HeadAdvertisements> headAdvertisementses = new ArrayList<>();//把广告数据放在这里面
    /**
     * Static, so its value is shared by every instance; it is joined to the user id to form the
     * key passed to SimpleDataExample after each load.
     */
    public static int refreshpos = 0;
    private UnfinishedAds unfinishedAds;
    private Context context;
    /**
     * Static and shared by every instance of this fragment; while true, item clicks do not open
     * the player and long clicks do not open the delete dialog.
     */
    public static boolean collct_edit_state = false;
    private String adId = "";
    /**
     * Static list of advert ids chosen for batch deletion; deleteAdverts rebuilds it from the
     * selection flags on each call.
     */
    public static List<String> alldelete = new ArrayList<String>();
    /**
     * Reused by every dialog this fragment shows; initDialog replaces it with a new instance each
     * time, and the show methods check isShowing so only one is open at once.
     */
    private List<UnfinishedAds> unfinishedAdsList = new ArrayList<UnfinishedAds>();
    private TextView tv_dialog_long_delete_canle;
    private TextView tv_dialog_long_delete_sure;
    private Dialog dialog;
    private LinearLayout ll_dialog_long_delete;
    private TextView tv_dialog_decription;

    /**
     * Registers with EventBus so onEventMainThread gets play events; the isRegistered check avoids
     * registering twice, since onStart runs again each time the fragment returns to the
     * foreground.
     */
    @Override
    public void onStart() {
        super.onStart();
        boolean registered = EventBus.getDefault().isRegistered(this);
        if (!registered) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.advertis_pager_fragment, container, false);
        context = getActivity();
        initViewIDS(inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must not be null here; a fragment created without arguments fails on this
        // line.
        currentPosition = getArguments().getInt("pos");
        Log.d("AdvertChildFragment", "currentposition:" + currentPosition);
        childurl = getArguments().getString("url");
        useid = PreferencesUtil.getPreferences("login_user_id", "", getActivity());
        // downloadManager must be set before any dialog or play method runs, because they query it
        // by each advert's mobile version URL.
        downloadManager = DownloadService.getDownloadManager();
        initViewSetting();
        dataPage = 1;
        // Loads the first page; the listeners set by initViewSetting above then drive later pages.
        initData(dataPage);
        // Starts the tab outside edit mode, whatever state the static flag was left in by another
        // instance.
        setCancle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return, so changes made elsewhere while this fragment was hidden,
        // such as download progress, show up; the adapter is null until the first successful load.
        if (advertListAdapter != null) {
            advertListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 初始化view的事件
     */
    private void initViewSetting() {
        // Clears the static batch-delete list, which other instances of this fragment may have
        // filled.
        alldelete.clear();
        tv_main_collect_title_setting.setText("编辑");
        lvAdvertisPagerFragment.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh resets paging to page 1, so the response replaces the list instead of
                // appending to it.
                dataPage = 1;
                initData(dataPage);
            }

            @Override
            public void onLoadMore() {
                // The counter is raised before the request is sent, so a page that returns nothing
                // still leaves dataPage at the higher number.
                dataPage++;
                initData(dataPage);
            }
        });

        lvAdvertisPagerFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and the rest are shifted down by one so that they index
                // headAdvertisementses; for example, row 3 opens the advert at index 2.
                if (position == 0) {
                    return;
                }
                int pos = position - 1;
                if (!collct_edit_state) {
                    Intent intent = new Intent(context, ViewPagerLayoutManagerActivity.class);
                    intent.putExtra("position", pos);
                    // Sends the whole list as a Serializable extra, so the pager activity gets
                    // every advert and starts at the tapped index.
                    intent.putExtra(ViewPagerLayoutManagerActivity.HEADADVERTISEMENTS, (Serializable) headAdvertisementses);
                    context.startActivity(intent);
                }

            }
        });
        /**
         * 长按出现对话框，删除元素*/
        lvAdvertisPagerFragment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                int pos = position - 1;
                // Deletion by long click is offered only on tab 3 and only outside edit mode; the
                // listener returns true in every case, so a long click never also fires the normal
                // click.
                if (currentPosition == 3) {
                    if (!collct_edit_state) {
                        setDialog(pos);
                    }
                }
                return true;
            }
        });

    }

    /**
     * Asks for confirmation before deleting one advert. On confirm it marks that advert's
     * collectSelectstate so that the shared removal loop in deleteSingleAndMultiAdvert drops it
     * once the server replies "ok".
     */
    public void setDialog(final int pos) {
        if (dialog == null || !dialog.isShowing()) {
            initDialog();
            tv_dialog_decription.setText("确定要删除？");
            //取消
            tv_dialog_long_delete_canle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    dialog.dismiss();
                }
            });
            //删除
            tv_dialog_long_delete_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is the list position minus one, so it indexes headAdvertisementses
                    // directly.
                    String url = Constants.BASE_URL + "/visit/deletecollectionAd.do?" +
                            "terminalType=MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei() + "&userId=" + useid + "&adId=" + headAdvertisementses.get(pos).adId.trim();
                    headAdvertisementses.get(pos).collectSelectstate = true;
                    deleteSingleAndMultiAdvert(useid, url);
                }
            });

            dialog.show();
        }
    }

    /**
     * 全部缓存到手机，出现对话框*/
    public void setLoadDialog(final List<HeadAdvertisements> downTempList) {
        if (dialog == null || !dialog.isShowing()) {
            //判断可以缓存的元素的大小
            double size = 0;
            // Items with a missing or empty size are skipped in the sum but stay in the list and
            // are still sent for download.
            for (int i = 0; i < downTempList.size(); i++) {
                if (downTempList.get(i).getAdSize() == null || downTempList.get(i).getAdSize().isEmpty()) {
                    continue;
                }
                DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downTempList.get(i).getMobileVersionUrl());
                if (downloadInfo != null) {
                    // Only paused or never-started downloads are counted; items with no download
                    // record at all are counted in the else branch further down.
                    if (downloadInfo.getState() == DownloadManager.PAUSE || downloadInfo.getState() == DownloadManager.NONE) {
                        //用来计算缓存文件的大小
                        if (downTempList.get(i).getAdSize().contains("KB")) {
                            double parseDouble = Double.parseDouble(downTempList.get(i).getAdSize().replace("KB", ""));
                            size += parseDouble / 1000;
                        } else {
                            double parseDouble = Double.parseDouble(downTempList.get(i).getAdSize().replace("MB", ""));
                            size += parseDouble;
                        }
                    } else {
                        //其他下载状态的元素去掉，下标回退一位
                        downTempList.remove(i);
                        // Moves the index back after removing an item, so the element that slides
                        // into slot i is not skipped.
                        i--;
                    }
                } else {
                    //用来计算缓存文件的大小
                    if (downTempList.get(i).getAdSize().contains("KB")) {
                        double parseDouble = Double.parseDouble(downTempList.get(i).getAdSize().replace("KB", ""));
                        size += parseDouble / 1000;
                    } else {
                        double parseDouble = Double.parseDouble(downTempList.get(i).getAdSize().replace("MB", ""));
                        size += parseDouble;
                    }
                }
            }
            // A total of zero, because no item had a size or every counted size was zero, gives a
            // toast instead of the dialog.
            if (size == 0) {
                ToastUtils.show(getActivity(), "没有可以缓存的视频资源");
            } else {
                initDialog();
                tv_dialog_decription.setText("总计" + new DecimalFormat("0.##").format(size) + "MB全部缓存至手机？");
                //取消
                tv_dialog_long_delete_canle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                //确定
                tv_dialog_long_delete_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadAll(downTempList);
                        // Redraws the list one second after the download service is started,
                        // through message 1 on handler.
                        handler.sendEmptyMessageDelayed(1, 1000);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }

    }

    /**
     * Created on the thread that builds the fragment, so handleMessage runs there. Only message 1
     * is handled, and it needs advertListAdapter to be set.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    advertListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 全部播放的对话框*/
    public void setPlayingDialog() {
        if (dialog == null || !dialog.isShowing()) {
            initDialog();
            tv_dialog_decription.setText("总计" + unfinishedAdses.get(0).advertisements.size() + "个广告，你要全部观看吗？");
            //取消
            tv_dialog_long_delete_canle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //确定
            tv_dialog_long_delete_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPlayAll();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /***
     * 初始化dialog*/
    private void initDialog() {
        //获取屏幕信息
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）

        //自定义对话框
        dialog = new Dialog(getActivity(), R.style.MyDialog);
        View dialogview = LayoutInflater.from(getActivity()).inflate(R.layout.activity_dialog_long_delete, null);
        dialog.setContentView(dialogview);
        tv_dialog_long_delete_canle = (TextView) dialogview.findViewById(R.id.tv_dialog_long_delete_canle);
        tv_dialog_decription = (TextView) dialogview.findViewById(R.id.tv_dialog_decription);
        tv_dialog_long_delete_sure = (TextView) dialogview.findViewById(R.id.tv_dialog_long_delete_sure);
        ll_dialog_long_delete = (LinearLayout) dialogview.findViewById(R.id.ll_dialog_long_delete);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_dialog_long_delete.getLayoutParams();
        // Dialog width is three quarters of the screen, with the division done first. For example,
        // 1080 px gives 1080/4 = 270, then 270*3 = 810; 1081 px also gives 810.
        params.width = width / 4 * 3;
        ll_dialog_long_delete.setLayoutParams(params);
    }

    //删除单项或者多项
    public void deleteSingleAndMultiAdvert(String useid, String url) {
        Log.d("url", url);
        Ion.with(getActivity()).load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                if (result != null && result.get("status").getAsString().equals("ok")) {
                    for (int i = 0; i < headAdvertisementses.size(); i++) {
                        HeadAdvertisements headAds = headAdvertisementses.get(i);
                        if (headAds.collectSelectstate) {
                            // Removes by object and steps i back, so the next item, now at the
                            // same index, is still checked.
                            headAdvertisementses.remove(headAds);
                            i--;
                        }
                    }
                    // Leaves edit mode and redraws the list, which shows the removals because the
                    // adapter holds this same list.
                    setCancle();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            }
        });
    }

    /**
     * 点击item跳转到播放器或者图片界面*/
    public void setPlayVideo(int position) {
        final HeadAdvertisements headAdvertisements = headAdvertisementses.get(position);
        final String advType = headAdvertisements.adType;
        if (advType.equals("picture")) {
            Intent intent = new Intent(getActivity(), ImageviewActivity.class);
            intent.putExtra("imageview_string", headAdvertisements);
            startActivity(intent);
        } else {
            String source = null;
            boolean isexist = false;
            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(headAdvertisements.getMobileVersionUrl());
            if (downloadInfo != null) {
                // A download record alone is not enough: only when it carries a HeadAdvertisements
                // as its data is the local path used and the video treated as cached.
                HeadAdvertisements data = (HeadAdvertisements) downloadInfo.getData();
                if (data != null) {
                    source = data.getVidepath();
                    isexist = true;
                }
            }
            if (!isexist) {
                source = headAdvertisements.mobileVersionUrl;
                if (NetUtils.checkNetWork() != NetUtils.NETWORK_WIFI) {
                    // Final copies are needed because the anonymous dialog listener below can only
                    // read final locals.
                    final boolean finalIsexist = isexist;
                    final String finalSource = source;
                    Utils.showDialog(context, Constants.DIALOG_ENSURE_PLAY_VIDEO, new Utils.DialogButtonListener() {
                        public void onEnsureClick() {
                            Utils.closeDialog();
                            startVedioPlayActivity(headAdvertisements, finalIsexist, finalSource);
                        }

                        @Override
                        public void onCancleClick() {
                            Utils.closeDialog();
                        }

                        @Override
                        public void onSelectData(String seletedData) {

                        }
                    });
                    // Returns so the player starts only from the dialog's confirm button, not
                    // straight away.
                    return;
                }
            }
            startVedioPlayActivity(headAdvertisements, isexist, source);
        }
    }

    /**
     * 点击item跳转到播放器*/
    public void startVedioPlayActivity(HeadAdvertisements headAdvertisements, boolean isexist, String source) {
        Intent intent = new Intent(context, VideoViewPlayingActivity.class);
        intent.putExtra("headadvertisements", headAdvertisements);
        intent.putExtra("video_view_applyid", headAdvertisements.adId);
        intent.putExtra("price", headAdvertisements.price);
        intent.putExtra("VIDEO_VIEW_ADVERT_URL", headAdvertisements.advUrl);
        intent.putExtra("video_view_title", headAdvertisements.name);
        intent.putExtra("video_view_play_times", headAdvertisements.playNum);
        intent.putExtra("video_view_image_url", headAdvertisements.adHomepage);
        //       判断是否下载过
        if (!isexist) {
            intent.putExtra("video_view_buffer", "not_buffer");
        } else {
            intent.putExtra("video_view_buffer", "is_buffer");
        }
        intent.setData(Uri.parse(source));
        startActivity(intent);
    }

    /**
     * 初始化listview的数据
     */
    private void initData(int dataPage) {
        String url = Constants.BASE_URL + childurl + "?terminalType=MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei() + "&userId=" + useid + "&currentPage=" + dataPage;
        Ion.with(getActivity()).load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                // Runs on every completion, including failed or empty ones, before the result is
                // checked.
                SimpleDataExample.setFormat(useid + refreshpos, getActivity());
                SimpleDataExample.getFormat(useid + refreshpos, getActivity(), lvAdvertisPagerFragment);
                // A null result, such as a network failure, changes nothing further, so the list
                // keeps its old content.
                if (result != null) {
                    String code = result.get("status").getAsString();
                    Log.d("result", "" + result);
                    if (currentPosition == 1) {
                        if (code.equals("ok")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<HomeData>() {
                            }.getType();
                            HomeData info = gson.fromJson(result.get("data"), type);
                            headAdvertisementses.clear();
                            // The field now points to the list from the response, so the old list
                            // that was just cleared is no longer the one shown.
                            headAdvertisementses = info.advertisements;
                            unfinishedAds = new UnfinishedAds();
                            // The play-all path reads adverts through unfinishedAdses.get(0), so
                            // this wrapper must point to the same list the adapter shows.
                            unfinishedAds.advertisements = headAdvertisementses;
                            unfinishedAdses.clear();
                            unfinishedAdses.add(unfinishedAds);
                            advertListAdapter = new AdvertListAdapter(getActivity(), headAdvertisementses);
                            lvAdvertisPagerFragment.setAdapter(advertListAdapter);
                        } else {
                            ToastUtils.show(getActivity(), "加载数据失败");
                        }
                    } else {
                        if (code.equals("ok")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<AdvertsListBean>() {
                            }.getType();
                            AdvertsListBean info = gson.fromJson(result.get("data"), type);
                            // A response whose data has no list is ignored on every page.
                            if (info.list != null) {
                                if (dataPage == 1) {
                                    headAdvertisementses.clear();
                                    headAdvertisementses.addAll(info.list);
                                    unfinishedAds = new UnfinishedAds();
                                    unfinishedAds.advertisements = headAdvertisementses;
                                    unfinishedAdses.clear();
                                    unfinishedAdses.add(unfinishedAds);
                                    advertListAdapter = new AdvertListAdapter(getActivity(), headAdvertisementses);
                                    lvAdvertisPagerFragment.setAdapter(advertListAdapter);
                                } else if (dataPage > 1) {
                                    if (info.list.size() < 1) {
                                        lvAdvertisPagerFragment.getmFooterView().mHintView.setText("没有更多数据了");
                                    } else {
                                        headAdvertisementses.addAll(info.list);
                                        // The wrapper already points to headAdvertisementses, so
                                        // the appended items reach play-all through it as well.
                                        unfinishedAds.advertisements = headAdvertisementses;
                                        unfinishedAdses.add(unfinishedAds);
                                        advertListAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            ToastUtils.show(getActivity(), "加载数据失败");
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds the fragment's views and wires the buttons to onClick. The edit title is looked up in
     * the hosting activity, not in this layout, so the activity's layout must contain
     * tv_main_collect_title_setting.
     */
    private void initViewIDS(View inflate) {
        ivAdapterAcvertisAllPlay = (ImageView) inflate.findViewById(R.id.iv_adapter_acvertis_all_play);
        btnAdapterAcvertisAllPlay = (Button) inflate.findViewById(R.id.btn_adapter_acvertis_all_play);
        llAdapterAcvertisAllPlay = (LinearLayout) inflate.findViewById(R.id.ll_adapter_acvertis_all_play);
        ivAdapterAcvertisAllDown = (ImageView) inflate.findViewById(R.id.iv_adapter_acvertis_all_down);
        btnAdapterAcvertisAllDown = (Button) inflate.findViewById(R.id.btn_adapter_acvertis_all_down);
        llAdapterAcvertisAllDown = (LinearLayout) inflate.findViewById(R.id.ll_adapter_acvertis_all_down);
        rlAdapterAdvertisHeadAllPlay = (LinearLayout) inflate.findViewById(R.id.rl_adapter_advertis_head_all_play);
        lvAdvertisPagerFragment = (XListView) inflate.findViewById(R.id.lv_advertis_pager_fragment);
        btnAdvertisAllCollectSelect = (Button) inflate.findViewById(R.id.btn_advertis_all_collect_select);
        btnAdvertisAllCollectDelete = (Button) inflate.findViewById(R.id.btn_advertis_all_collect_delete);
        llCollectAll = (LinearLayout) inflate.findViewById(R.id.ll_collect_all);


        tv_main_collect_title_setting = (TextView) getActivity().findViewById(R.id.tv_main_collect_title_setting);
        tv_main_collect_title_setting.setOnClickListener(this);
        btnAdvertisAllCollectSelect.setOnClickListener(this);
        btnAdapterAcvertisAllPlay.setOnClickListener(this);
        btnAdapterAcvertisAllDown.setOnClickListener(this);
        btnAdvertisAllCollectSelect.setOnClickListener(this);
        btnAdvertisAllCollectDelete.setOnClickListener(this);

        // Turns on both pull-down refresh and load-more, which call the listener set in
        // initViewSetting.
        lvAdvertisPagerFragment.setPullLoadEnable(true);
        lvAdvertisPagerFragment.setPullRefreshEnable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 收藏的修改和全选*/
            case R.id.tv_main_collect_title_setting:
                editAdverts();
                break;
            // Play-all needs at least one wrapper holding at least one advert; off WiFi a data
            // warning is shown before the count dialog.
            case R.id.btn_adapter_acvertis_all_play:
                if (unfinishedAdses == null || unfinishedAdses.size() < 1) {
                    Toast.makeText(context, "没有视频可以播放", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (unfinishedAdses.get(0).advertisements.size() < 1) {
                    Toast.makeText(context, "没有视频可以播放", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (NetUtils.checkNetWork() != NetUtils.NETWORK_WIFI) {
                    Utils.showDialog(context, Constants.DIALOG_ENSURE_PLAY_VIDEO, new Utils.DialogButtonListener() {
                        public void onEnsureClick() {
                            Utils.closeDialog();
                            setPlayingDialog();
                        }

                        @Override
                        public void onCancleClick() {
                            Utils.closeDialog();
                        }

                        @Override
                        public void onSelectData(String seletedData) {

                        }
                    });
                    break;
                }
                setPlayingDialog();
                break;
            case R.id.btn_adapter_acvertis_all_down:
                // Downloading needs a stored login user id; it is read again here rather than
                // taken from useid, so a login made after the tab opened is seen.
                if (TextUtils.isEmpty(PreferencesUtil.getPreferences("login_user_id", "", getActivity()))) {
                    Toast.makeText(getActivity(), "登录后才能下载视频", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only non-picture adverts go into the list, which is new on each click because
                // setLoadDialog removes items from it.
                List<HeadAdvertisements> downTempList = new ArrayList<>();
                for (int i = 0; i < headAdvertisementses.size(); i++) {
                    HeadAdvertisements headAdvertisements = headAdvertisementses.get(i);
                    if (headAdvertisements.adType.equals("picture")) {
                        continue;
                    }
                    downTempList.add(headAdvertisements);
                }
                if (downTempList.size() < 1) {
                    Toast.makeText(context, "没有视频可以下载", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (NetUtils.checkNetWork() != NetUtils.NETWORK_WIFI) {
                    Utils.showDialog(context, Constants.DIALOG_ENSURE_DOWN_VIDEO, new Utils.DialogButtonListener() {
                        public void onEnsureClick() {
                            Utils.closeDialog();
                            setLoadDialog(downTempList);
                        }

                        @Override
                        public void onCancleClick() {
                            Utils.closeDialog();
                        }

                        @Override
                        public void onSelectData(String seletedData) {

                        }
                    });
                    break;
                }
                setLoadDialog(downTempList);
                break;
            case R.id.btn_advertis_all_collect_select:
                // The button's current text decides the action: "取消全选" clears every selection, any
                // other text selects every advert.
                if (btnAdvertisAllCollectSelect.getText().equals("取消全选")) {
                    selectorCancleAllAdverts();
                } else {
                    selectorAllAdverts();
                }

                break;
            case R.id.btn_advertis_all_collect_delete:
                // The field is always set in the shown code, so this always reaches deleteAdverts,
                // which handles an empty selection itself.
                if (headAdvertisementses != null) {
                    deleteAdverts();
                }
                break;
        }
    }

    /**
     * 下载全部视频
     */
    public void downLoadAll(List<HeadAdvertisements> advertis) {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!sdCardExist)//没有SD卡则不下载
            return;
        Intent intent = new Intent(getActivity(), BufferAdvertVideoService.class);
        intent.putExtra("all_advertisements", (Serializable) advertis);
        intent.putExtra("action", BufferAdvertVideoService.ACTION_MULT_DOWN);
        getActivity().startService(intent);
    }

    /**
     * 删除选的广告*/

    private void deleteAdverts() {
        //按选中状态取要删除的广告（全选时也包括不在屏幕上的）
        alldelete.clear();
        for (HeadAdvertisements headAds : headAdvertisementses) {
            if (headAds.collectSelectstate) {
                alldelete.add(headAds.adId);
            }
        }
        if (alldelete.size() < 1) {
            setCancle();
        } else {
            adId = "";
            // The last id gets no trailing separator, so one selected id is sent as it is.
            for (int i = 0; i < alldelete.size(); i++) {
                if (i == alldelete.size() - 1) {
                    adId += alldelete.get(i);
                } else {
                    adId += alldelete.get(i) + "|";//拼接字符串
                }
            }
            String url = Constants.BASE_URL + "/visit/deletecollectionAd.do?" + "terminalType=MOBILE&os=ANDROID&userId=" + useid + "&adId=" + adId.trim();
            Log.d("url", url);
            deleteSingleAndMultiAdvert(useid, url);
        }

    }

    /**
     * 收藏编辑修改*/
    private void editAdverts() {
        if (tv_main_collect_title_setting.getText().toString().equals("编辑")) {
            tv_main_collect_title_setting.setText("取消");
            llCollectAll.setVisibility(View.VISIBLE);
            collct_edit_state = true;
            if (advertListAdapter != null) {
                advertListAdapter.notifyDataSetChanged();
            }
        } else {
            setCancle();
        }
    }

    /**
     * 全选*/
    private void selectorAllAdverts() {
        if (headAdvertisementses != null) {
            btnAdvertisAllCollectSelect.setText("取消全选");
            for (int i = 0; i < headAdvertisementses.size(); i++) {
                headAdvertisementses.get(i).collectSelectstate = true;
                advertListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 取消全选*/
    private void selectorCancleAllAdverts() {
        if (headAdvertisementses != null) {
            btnAdvertisAllCollectSelect.setText("全选");
            for (int i = 0; i < headAdvertisementses.size(); i++) {
                headAdvertisementses.get(i).collectSelectstate = false;
                advertListAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 播放全部的广告*/
    public void startPlayAll() {

        Intent intent = new Intent(getActivity(), VideoViewPlayingActivity.class);
        intent.putExtra("data", (Serializable) unfinishedAdses);
        startActivity(intent);
    }

    //在主线程里面接收事件
    public void onEventMainThread(MyEvent event) {
        MyEvent.Event data = event.getEvent();
        switch (data) {
            case LOOKADVERT_ID:
                String lookAdvertId = event.getLookAdvertId();
                for (int i = 0; i < headAdvertisementses.size(); i++) {
                    HeadAdvertisements headAdvertisements = headAdvertisementses.get(i);
                    if (headAdvertisements.adId.equals(lookAdvertId)) {
                        // playNum is stored as text, so it is parsed, raised by one and turned
                        // back into text. For example, "12" becomes "13"; a value that is not a
                        // number throws NumberFormatException. Every advert with a matching id is
                        // updated.
                        headAdvertisements.playNum = "" + (Integer.parseInt(headAdvertisements.playNum) + 1);
                    }
                }
                if (advertListAdapter != null) {
                    advertListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if still registered, matching the guarded register in onStart, so
        // EventBus stops calling this fragment after it is gone.
        boolean registered = EventBus.getDefault().isRegistered(this);
        if (registered) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Single reset for edit mode: clears the static flag, restores both labels, hides the select
     * and delete bar and redraws rows so their selection state goes away. Selection flags on items
     * are left as they are.
     */
    public void setCancle() {
        collct_edit_state = false;
        tv_main_collect_title_setting.setText("编辑");
        btnAdvertisAllCollectSelect.setText("全选");
        llCollectAll.setVisibility(View.GONE);
        if (advertListAdapter != null) {
            advertListAdapter.notifyDataSetChanged();
        }
    }
}
