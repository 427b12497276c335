/*
 * Shows the download manager's adverts in two tabs: finished downloads (已缓存) and downloads in
 * progress (缓存中). An activity title button toggles edit mode, and two buttons select all rows or
 * delete the selected ones. Tasks flow from DownloadManager.getAllTask into allTask and are then
 * filtered into headAdvertisementses for the finished tab, or kept in allTask and
 * allHeadAdvertisements for the in-progress tab. Each adapter renders its list and reads the
 * selection flags stored on each HeadAdvertisements and the adapter's state map. The selected
 * state of the two header TextViews is the only record of the active tab, and the click handlers
 * branch on it. downloadManager is set in onActivityCreated, so that must run before any tab
 * switch.
 */
package com.torleren.weijifen.adverts.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.R;
import com.torleren.weijifen.adverts.BufferAdvertVideoService;
import com.torleren.weijifen.adverts.adapter.AdvertBufferCacheAdapter;
import com.torleren.weijifen.adverts.adapter.AdvertBufferCacheingAdapter;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.home.activity.VideoViewPlayingActivity;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.util.ToastUtils;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdvertBufferFragment extends Fragment implements View.OnClickListener {


    protected TextView tvAdvertisHeadAlreadyCache;
    protected TextView tvAdvertisHeadCacheing;
    protected LinearLayout llAdvertisCache;
    protected ListView lvAdvertisPagerBufferFragment;

    private View rootView;
    private TextView tv_main_title_setting;
    /**
     * Filled from the in-progress tasks only when the 缓存中 tab is opened. The delete, unselect-all
     * and dialog paths also read it, so it must stay aligned with allTask by index.
     */
    List<HeadAdvertisements> allHeadAdvertisements = new ArrayList<HeadAdvertisements>();
    private AdvertBufferCacheAdapter advertBufferCacheAdapter;
    //默认状态下不是编辑状态
    public static boolean buffer_edit_state = false;
    /**
     * Edit flag for the in-progress tab. While true, long presses on that list open no dialog.
     */
    public static boolean downing_edit_state = false;
    //定义集合保存删除的数据
    public static List<String> alldelete = new ArrayList<String>();
    /**
     * Cleared by setDowningCancle.
     */
    public static List<String> alldeleteDowning = new ArrayList<String>();
    /**
     * Keeps the most recent long-press dialog so its button handlers can dismiss it.
     */
    private Dialog dialog;
    private LinearLayout ll_dialog_long_delete;
    private TextView tv_dialog_long_delete_canle, tv_dialog_long_delete_sure;
    private ListView slv_buffer_cacheing;
    //已缓存
    private List<HeadAdvertisements> headAdvertisementses = new ArrayList<>();
    //缓存中
    private List<DownloadInfo> allTask = new ArrayList<>();
    private AdvertBufferCacheingAdapter advertBufferCacheingAdapter;
    protected Button btnAdvertisAllSelect;
    protected Button btnAdvertisAllDelete;
    protected LinearLayout llBufferAll;
    /**
     * Null until onActivityCreated. initData and the 缓存中 tab handler dereference it.
     */
    private DownloadManager downloadManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.advertis_pager_buffer_fragment,container,false);
        // initViewSetting uses the views found here, so this call must come first.
        initViewIDS(rootView);
        initViewSetting();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initData, which reads every task from it.
        downloadManager = DownloadService.getDownloadManager();
        //主要任务，初始化数据
        initData(0);
        //退出编辑状态
        setCancle();
        setDowningCancle();
    }

    private void initViewIDS(View rootView) {
        tvAdvertisHeadAlreadyCache = (TextView) rootView.findViewById(R.id.tv_advertis_head_already_cache);
        tvAdvertisHeadCacheing = (TextView) rootView.findViewById(R.id.tv_advertis_head_cacheing);
        llAdvertisCache = (LinearLayout) rootView.findViewById(R.id.ll_advertis_cache);
        lvAdvertisPagerBufferFragment = (ListView) rootView.findViewById(R.id.lv_advertis_pager_buffer_fragment);
        slv_buffer_cacheing = (ListView) rootView.findViewById(R.id.slv_buffer_cacheing);
        // The title button is looked up in the activity, not in rootView, so this fragment
        // replaces its click listener on the shared activity view.
        tv_main_title_setting = (TextView) getActivity().findViewById(R.id.tv_main_title_setting);
        btnAdvertisAllSelect = (Button) rootView.findViewById(R.id.btn_advertis_all_select);
        btnAdvertisAllDelete = (Button) rootView.findViewById(R.id.btn_advertis_all_delete);
        llBufferAll = (LinearLayout) rootView.findViewById(R.id.ll_buffer_all);
        // The finished tab is shown first. Its header's selected state is what onClick and the
        // dialog test to know the active tab.
        lvAdvertisPagerBufferFragment.setVisibility(View.VISIBLE);
        slv_buffer_cacheing.setVisibility(View.GONE);
        tv_main_title_setting.setOnClickListener(this);
        tvAdvertisHeadAlreadyCache.setOnClickListener(this);
        tvAdvertisHeadCacheing.setOnClickListener(this);
        btnAdvertisAllSelect.setOnClickListener(this);
        btnAdvertisAllDelete.setOnClickListener(this);
        tvAdvertisHeadAlreadyCache.setSelected(true);
        tvAdvertisHeadCacheing.setSelected(false);
    }


    private void initViewSetting() {
        tv_main_title_setting.setText("编辑");
        // The in-progress adapter is built once over allTask. Later code refills that same list in
        // place and calls notifyDataSetChanged instead of replacing it.
        advertBufferCacheingAdapter = new AdvertBufferCacheingAdapter(getActivity(), allTask);
        slv_buffer_cacheing.setAdapter(advertBufferCacheingAdapter);
        //点击已缓存的条目播放本地视频
        lvAdvertisPagerBufferFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps start playback only outside edit mode. The position indexes
                // headAdvertisementses, the list the finished adapter shows.
                if (!buffer_edit_state) {
                    HeadAdvertisements headAdvertisements = headAdvertisementses.get(position);
                    String source = headAdvertisements.videpath;
                    // The cached file must exist at videpath. Otherwise a toast reports the cached
                    // video as missing and nothing starts.
                    if (new File(source).exists()) {
                        Intent intent = new Intent(getActivity(), VideoViewPlayingActivity.class);
                        intent.putExtra("headadvertisements", (headAdvertisements));
                        intent.putExtra("video_view_applyid", headAdvertisements.adId);
                        intent.putExtra("price", headAdvertisements.price);
                        intent.putExtra("VIDEO_VIEW_ADVERT_URL", headAdvertisements.advUrl);
                        intent.putExtra("video_view_title", headAdvertisements.name);
                        intent.putExtra("video_view_play_times", headAdvertisements.playNum);
                        intent.putExtra("video_view_buffer", "is_buffer");
                        intent.putExtra("video_view_image_url", headAdvertisements.adHomepage);
                        // The local path is passed as the intent's data URI, and the advert's
                        // fields go in as extras for the player.
                        intent.setData(Uri.parse(source));
                        getActivity().startActivity(intent);
                    }else {
                        ToastUtils.show(getActivity(),"SD卡损坏，缓存视频不存在");
                    }
                }
            }
        });
        lvAdvertisPagerBufferFragment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The delete dialog opens only outside edit mode. Returning true consumes the long
                // press so no item click follows.
                if (!buffer_edit_state) {
                    setDialog(position);
                }
                return true;
            }
        });
        slv_buffer_cacheing.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Same rule for the in-progress list. Here the position indexes allTask.
                if (!downing_edit_state) {
                    setDialog(position);
                }
                return true;
            }
        });
    }

    //初始化数据
    private void initData(int currentPage) {
        // Rebuilds the finished list: both lists are cleared, every task is copied from the
        // manager, and only tasks in FINISH state contribute their data. For example, with tasks
        // in states FINISH, downloading and FINISH, headAdvertisementses gets the first and third
        // items' data, while allTask keeps all three.
        headAdvertisementses.clear();
        allTask.clear();
        allTask.addAll(downloadManager.getAllTask());
        for (int i = 0; i < allTask.size(); i++) {
            DownloadInfo downloadInfo = allTask.get(i);
            HeadAdvertisements data = (HeadAdvertisements) downloadInfo.getData();
            // 4: 下载完成
            if (downloadInfo.getState() == DownloadManager.FINISH) {
                headAdvertisementses.add(data);
            }
        }
        // A new adapter is created on each call, so any selection map held by the previous adapter
        // is discarded.
        advertBufferCacheAdapter = new AdvertBufferCacheAdapter((MainActivity) getActivity(), headAdvertisementses);
        lvAdvertisPagerBufferFragment.setAdapter(advertBufferCacheAdapter);

    }

    //编辑按钮，进入广告主的广告编辑状态
    private void editAdverts() {
        // The mode is decided by the title text. Exactly "编辑" enters edit mode, and any other text
        // leaves it through setCancle.
        if (tv_main_title_setting.getText().toString().equals("编辑")) {
            tv_main_title_setting.setText("取消");
            llBufferAll.setVisibility(View.VISIBLE);
            buffer_edit_state = true;
            if (advertBufferCacheAdapter != null) {
                advertBufferCacheAdapter.notifyDataSetChanged();
            }
        } else {
            setCancle();
        }
    }

    //编辑按钮，进入广告主的广告编辑状态
    private void editDowningAdverts() {
        // Same toggle for the in-progress tab, resetting through setDowningCancle.
        if (tv_main_title_setting.getText().toString().equals("编辑")) {
            tv_main_title_setting.setText("取消");
            llBufferAll.setVisibility(View.VISIBLE);
            downing_edit_state = true;
            if (advertBufferCacheingAdapter != null) {
                advertBufferCacheingAdapter.notifyDataSetChanged();
            }
        } else {
            setDowningCancle();
        }
    }

    //取消按钮，取消广告主的广告编辑状态
    private void setDowningCancle() {
        // Resets in-progress edit mode. Selection flags are cleared only on items reached through
        // allTask, then the adapter's state map is cleared so rows redraw unchecked.
        alldeleteDowning.clear();
        for (DownloadInfo downloadInfo : allTask) {
            ((HeadAdvertisements) downloadInfo.getData()).downingSelectstate = false;
        }
        downing_edit_state = false;
        tv_main_title_setting.setText("编辑");
        btnAdvertisAllSelect.setText("全选");
        llBufferAll.setVisibility(View.GONE);
        if (advertBufferCacheingAdapter != null) {
            advertBufferCacheingAdapter.state.clear();
            advertBufferCacheingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_title_setting:
                // The title button acts on whichever tab's header is currently selected.
                if (tvAdvertisHeadAlreadyCache.isSelected()) {
                    editAdverts();
                } else {
                    editDowningAdverts();
                }
                break;
            case R.id.tv_advertis_head_already_cache://已缓存
                tvAdvertisHeadAlreadyCache.setSelected(true);
                tvAdvertisHeadCacheing.setSelected(false);
                lvAdvertisPagerBufferFragment.setVisibility(View.VISIBLE);
                slv_buffer_cacheing.setVisibility(View.GONE);
                // initData refills allTask with every task, finished ones included. That list
                // stays hidden until the 缓存中 tab filters it again.
                initData(0);
                setDowningCancle();
                break;
            case R.id.tv_advertis_head_cacheing:
                allTask.clear();
                allHeadAdvertisements.clear();
                allTask.addAll(downloadManager.getAllTask());
                // 只保留未完成(4)且已开始(非0)的任务
                for (int i = 0; i < allTask.size(); i++) {
                    // Removing in place and stepping i back rechecks the item that shifted into
                    // slot i. For example, with states FINISH, downloading and NONE, the first
                    // removal moves the downloading task to index 0, where it is kept. NONE is
                    // then removed, leaving one task in allTask and its data in
                    // allHeadAdvertisements.
                    if (allTask.get(i).getState() == DownloadManager.FINISH || allTask.get(i).getState() == DownloadManager.NONE) {
                        allTask.remove(i);
                        i--;
                    } else {
                        HeadAdvertisements data = (HeadAdvertisements) allTask.get(i).getData();
                        allHeadAdvertisements.add(data);
                    }
                }
                // Leaves finished-tab edit mode before the other tab is shown.
                setCancle();
                // allTask was changed in place, so notifying the existing adapter is enough to
                // redraw.
                advertBufferCacheingAdapter.notifyDataSetChanged();
                tvAdvertisHeadAlreadyCache.setSelected(false);
                tvAdvertisHeadCacheing.setSelected(true);
                lvAdvertisPagerBufferFragment.setVisibility(View.GONE);
                slv_buffer_cacheing.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_advertis_all_select://全选
                if (tvAdvertisHeadAlreadyCache.isSelected()) {
                    // The button's label decides the action: "取消全选" unselects and any other label
                    // selects all.
                    if (btnAdvertisAllSelect.getText().equals("取消全选")) {
                        selectorCancleAllAdverts();
                    } else {
                        selectorAllAdverts();
                    }
                } else {
                    if (btnAdvertisAllSelect.getText().equals("取消全选")) {
                        selectorCancleAllDowningAdverts();
                    } else {
                        selectorAllDowningAdverts();
                    }
                }
                break;
            case R.id.btn_advertis_all_delete:
                if (tvAdvertisHeadAlreadyCache.isSelected()) {
                    // Both lists are created at declaration and never reassigned, so these checks
                    // always pass.
                    if (headAdvertisementses != null) {
                        deleteBufferAdverts();
                    }
                } else {
                    if (allHeadAdvertisements != null) {
                        deleteBufferDowningAdverts();
                    }
                }
                break;
        }
    }

    private void deleteBufferAdverts() {
        // Uses the iterator's remove so rows can be dropped during the loop. With nothing
        // selected, the method only leaves edit mode through setCancle.
        Iterator<HeadAdvertisements> advertIter = headAdvertisementses.iterator();
        while (advertIter.hasNext()) {
            HeadAdvertisements advertisements = advertIter.next();
            if (advertisements.collectSelectstate) {
                advertisements.status = 40;
                // Each selected advert gets status 40 and its task is removed from the download
                // manager using the value of getMobileVersionUrl.
                downloadManager.removeTask(advertisements.getMobileVersionUrl());
                advertIter.remove();
            }
        }
        setCancle();
    }

    private void deleteBufferDowningAdverts() {
        // Collects the selected adverts so they can be sent to the service in one intent.
        List<HeadAdvertisements> delAdverts = new ArrayList<>();

        // allTask holds the rows shown: a finished download leaves it but stays in
        // allHeadAdvertisements. After a removal, i steps back to check the shifted item.
        for (int i = 0; i < allTask.size(); i++) {
            // Selection is read from the flag on each task's data, not from the adapter's state
            // map.
            HeadAdvertisements data = (HeadAdvertisements) allTask.get(i).getData();
            if (data.downingSelectstate) {
                delAdverts.add(data);
                allTask.remove(i);
                allHeadAdvertisements.remove(data);
                i--;
            }
        }
        // When nothing was selected, a toast asks the user to choose first, and edit mode stays
        // on.
        if (delAdverts.size() < 1) {
            Toast.makeText(getActivity(), "请选择后再删除", Toast.LENGTH_SHORT).show();
        } else {
            if (advertBufferCacheingAdapter != null) {
                advertBufferCacheingAdapter.loadingcurrent.clear();
            }
            Intent intent = new Intent(BaseApplication.context, BufferAdvertVideoService.class);
            // The ArrayList is passed as Serializable. The service is started from the application
            // context with ACTION_DELETE_LIST.
            intent.putExtra("all_advertisements", (Serializable) delAdverts);
            intent.putExtra("action", BufferAdvertVideoService.ACTION_DELETE_LIST);
            BaseApplication.context.startService(intent);//通知服务删除缓存中的视频
            setDowningCancle();
        }
    }

    private void selectorAllAdverts() {
        if (headAdvertisementses != null) {
            // Clears the state map, then marks every index true and sets each item's flag. The
            // label flips to "取消全选" so the next press unselects.
            advertBufferCacheAdapter.state.clear();
            btnAdvertisAllSelect.setText("取消全选");
            for (int i = 0; i < headAdvertisementses.size(); i++) {
                HeadAdvertisements headAdvertisements = headAdvertisementses.get(i);
                advertBufferCacheAdapter.state.put(i, true);
                headAdvertisements.collectSelectstate = true;
                advertBufferCacheAdapter.notifyDataSetChanged();
            }
        }
    }

    private void selectorCancleAllAdverts() {
        if (headAdvertisementses != null) {
            // Unselecting clears both the state map and each item's flag and restores the "全选"
            // label.
            advertBufferCacheAdapter.state.clear();
            btnAdvertisAllSelect.setText("全选");
            for (int i = 0; i < headAdvertisementses.size(); i++) {
                HeadAdvertisements headAdvertisements = headAdvertisementses.get(i);
                headAdvertisements.collectSelectstate = false;
                advertBufferCacheAdapter.notifyDataSetChanged();
            }
        }
    }

    private void selectorAllDowningAdverts() {
        if (allHeadAdvertisements != null) {
            advertBufferCacheingAdapter.state.clear();
            btnAdvertisAllSelect.setText("取消全选");
            // Iterates allTask because its indices match the rows the in-progress adapter shows.
            for (int i = 0; i < allTask.size(); i++) {
                HeadAdvertisements headAdvertisements = (HeadAdvertisements) allTask.get(i).getData();
                advertBufferCacheingAdapter.state.put(i, true);
                headAdvertisements.downingSelectstate = true;
                advertBufferCacheingAdapter.notifyDataSetChanged();
            }
        }
    }

    private void selectorCancleAllDowningAdverts() {
        if (allHeadAdvertisements != null) {
            advertBufferCacheingAdapter.state.clear();
            btnAdvertisAllSelect.setText("全选");
            // Unselect-all clears flags on the entries of allHeadAdvertisements rather than on
            // allTask.
            for (int i = 0; i < allHeadAdvertisements.size(); i++) {
                HeadAdvertisements headAdvertisements = allHeadAdvertisements.get(i);
                headAdvertisements.downingSelectstate = false;
                advertBufferCacheingAdapter.notifyDataSetChanged();
            }
        }
    }

    //取消已缓存界面的编辑状态
    public void setCancle() {
        // This clears the static delete list, the items' selection flags and the adapter's
        // selection map. The method is public, so callers outside this class can leave edit mode.
        alldelete.clear();
        for (HeadAdvertisements headAdvertisements : headAdvertisementses) {
            headAdvertisements.collectSelectstate = false;
        }
        buffer_edit_state = false;
        // Restoring "编辑" matters because editAdverts and editDowningAdverts test this exact text
        // to choose between entering and leaving edit mode.
        tv_main_title_setting.setText("编辑");
        btnAdvertisAllSelect.setText("全选");
        llBufferAll.setVisibility(View.GONE);

        if (advertBufferCacheAdapter != null) {
            advertBufferCacheAdapter.state.clear();
            advertBufferCacheAdapter.notifyDataSetChanged();
        }
    }

    //长按提示删除对话框
    public void setDialog(final int pos) {
        // Reads the screen metrics to size the dialog body relative to the screen width.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);//获取分辨率
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        dialog = new Dialog(getActivity(), R.style.MyDialog);
        View dialogview = LayoutInflater.from(getActivity()).inflate(R.layout.activity_dialog_long_delete, null);
        dialog.setContentView(dialogview);
        tv_dialog_long_delete_canle = (TextView) dialogview.findViewById(R.id.tv_dialog_long_delete_canle);
        tv_dialog_long_delete_sure = (TextView) dialogview.findViewById(R.id.tv_dialog_long_delete_sure);
        ll_dialog_long_delete = (LinearLayout) dialogview.findViewById(R.id.ll_dialog_long_delete);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_dialog_long_delete.getLayoutParams(); //取控件当前的布局参数
        // Integer division runs first. For example, a width of 1080 gives 270 * 3 = 810, and 1081
        // also gives 810.
        params.width = width / 4 * 3;// 控件的宽设成屏幕的四分之三
        ll_dialog_long_delete.setLayoutParams(params);
        //取消
        tv_dialog_long_delete_canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //确定
        tv_dialog_long_delete_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HeadAdvertisements advertisements;
                // The tab is checked when confirm is pressed, but pos was captured at the long
                // press and indexes that tab's list.
                if (tvAdvertisHeadCacheing.isSelected()) {
                    DownloadInfo downloadInfo = allTask.get(pos);
                    advertisements = (HeadAdvertisements) downloadInfo.getData();
                    allTask.remove(pos);
                    // allHeadAdvertisements may be shorter than allTask, so the index is removed
                    // only when it exists.
                    if (pos < allHeadAdvertisements.size()) {
                        allHeadAdvertisements.remove(pos);
                    }
                    advertBufferCacheingAdapter.notifyDataSetChanged();
                } else {
                    advertisements = headAdvertisementses.get(pos);
                    headAdvertisementses.remove(pos);
                    advertBufferCacheAdapter.notifyDataSetChanged();
                }
                // The single removed advert goes to the service with ACTION_DELETE, started from
                // the application context, before the dialog closes.
                Intent intent = new Intent(BaseApplication.context, BufferAdvertVideoService.class);
                intent.putExtra("headadvertisements", (advertisements));
                intent.putExtra("action", BufferAdvertVideoService.ACTION_DELETE);
                BaseApplication.context.startService(intent);//通知服务删除该视频
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
