/*
 * Drives one advert row whose button downloads the advert's video through okserver's shared
 * DownloadManager. refresh(HeadAdvertisements) finds the task keyed by the video URL, or builds an
 * unregistered DownloadInfo in state NONE, and attaches this holder's listener. refresh() then
 * rewires the click handler and maps the task state onto the progress view. A click must pass a
 * login check and, off Wi-Fi, a confirmation dialog before download() runs. download() reports a
 * first download to the server, starts, resumes or pauses the task according to its state, and
 * rebinds the row.
 */
package com.torleren.weijifen.adverts.viewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.adverts.My2DownloadListener;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;
import com.torleren.weijifen.view.DownloadPercentView;
import com.koushikdutta.ion.Ion;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import com.torleren.weijifen.util.Constants;

public class AdvertChildViewHolder {


    public CheckBox ivDapterAdvertisCollectCheckbox;
    public ImageView ivDapterAdvertisSencodImageview;
    public TextView tvDapterAdvertisSencodTitle;
    public TextView tvDapterAdvertisSencodMoney;
    public TextView tvDapterAdvertisSencodTimes;
    public TextView tvDapterAdvertisSencodTimeLong;
    public TextView tvDapterAdvertisSencodPeriodData;
    public TextView tvDapterAdvertisSencodPlayTimers;
    public DownloadPercentView ivDapterAdvertisSencodDown;
    public TextView tvDapterAdvertisSencodDown;
    public LinearLayout llDapterAdvertisFirstDown;
    public LinearLayout llAdapterAdvertisListviewFirstAfterViewpager;
    private Context context;

    /**
     * Shared manager; tasks are looked up in it by the video URL, which is also the task key.
     */
    private final DownloadManager downloadManager;
    /**
     * One listener per holder, carrying this holder as its user tag; refresh(HeadAdvertisements)
     * attaches it to whichever task the row shows.
     */
    private final DownloadListener downloadListener;
    private DownloadInfo downloadInfo;
    private HeadAdvertisements headAdvertisements;

    public AdvertChildViewHolder(View rootView, Context context) {
        this.context = context;
        initView(rootView);
        downloadManager = DownloadService.getDownloadManager();
        downloadListener = new My2DownloadListener();
        downloadListener.setUserTag(this);
    }

    private void initView(View rootView) {
        ivDapterAdvertisCollectCheckbox = (CheckBox) rootView.findViewById(R.id.iv_dapter_advertis_collect_checkbox);
        ivDapterAdvertisSencodImageview = (ImageView) rootView.findViewById(R.id.iv_dapter_advertis_sencod_imageview);
        tvDapterAdvertisSencodTitle = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_sencod_title);
        tvDapterAdvertisSencodMoney = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_sencod_money);
        tvDapterAdvertisSencodTimes = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_sencod_times);
        tvDapterAdvertisSencodTimeLong = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_sencod_time_long);
        tvDapterAdvertisSencodPeriodData = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_sencod_period_data);
        tvDapterAdvertisSencodPlayTimers = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_sencod_play_timers);
        ivDapterAdvertisSencodDown = (DownloadPercentView) rootView.findViewById(R.id.iv_dapter_advertis_sencod_down);
        tvDapterAdvertisSencodDown = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_sencod_down);
        llDapterAdvertisFirstDown = (LinearLayout) rootView.findViewById(R.id.ll_dapter_advertis_first_down);
        llAdapterAdvertisListviewFirstAfterViewpager = (LinearLayout) rootView.findViewById(R.id.ll_adapter_advertis_listview_first_after_viewpager);
    }

    public void refresh(HeadAdvertisements headAdvertisements) {
        this.headAdvertisements = headAdvertisements;
        // A task already registered for this URL, for example from an earlier click, is reused so
        // the row shows its live state and progress.
        downloadInfo = downloadManager.getDownloadInfo(headAdvertisements.getMobileVersionUrl());
        if (downloadInfo == null) {

            GetRequest request = OkGo.get(headAdvertisements.mobileVersionUrl)
                    .headers("headerKey1", "headerValue1")
                    .headers("headerKey2", "headerValue2")
                    .params("paramKey1", "paramValue1")
                    .params("paramKey2", "paramValue2");

            // The file name is the last URL segment, so a URL ending in "/ads/clip.mp4" gives
            // clip.mp4 in the video directory. String.split drops trailing empty parts, so a URL
            // ending in "/" takes the segment before it.
            String[] urlSegments = headAdvertisements.mobileVersionUrl.split("/");
            File ad_card_file = new File(BaseApplication.getVideoDir(), urlSegments[urlSegments.length - 1]);

            headAdvertisements.videpath = ad_card_file + "";

            // This DownloadInfo stays local until download() calls addTask. Its state NONE makes
            // the row show status 1 and makes a click start the task.
            downloadInfo = new DownloadInfo();
            downloadInfo.setUrl(headAdvertisements.getMobileVersionUrl());
            downloadInfo.setTaskKey(headAdvertisements.getMobileVersionUrl());
            downloadInfo.setFileName(null);
            downloadInfo.setRequest(request);
            downloadInfo.setState(DownloadManager.NONE);
            downloadInfo.setTargetFolder(DownloadManager.getInstance().getTargetFolder());
            downloadInfo.setData(headAdvertisements);
        }
        // Attached on both branches, so the found task and the new one both get this holder's
        // listener.
        downloadInfo.setListener(downloadListener);
        refresh();
    }

    public void refresh() {

        // The handler is replaced on each refresh and reads the fields when clicked, so it always
        // acts on the advert and task bound last.
        ivDapterAdvertisSencodDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                String userId = PreferencesUtil.getPreferences("login_user_id", "", context);
                // An empty stored user id counts as logged out, and the click then only shows a
                // toast.
                if (TextUtils.isEmpty(userId)) {
                    Toast.makeText(context, "登录后才能下载视频", Toast.LENGTH_SHORT).show();
                    return;

                }
                // not on Wi-Fi: ask before downloading
                if (NetUtils.checkNetWork() != NetUtils.NETWORK_WIFI) {
                    Utils.showDialog(context, Constants.DIALOG_ENSURE_DOWN_VIDEO, new Utils.DialogButtonListener() {
                        @Override
                        public void onEnsureClick() {
                            Utils.closeDialog();
                            download();
                        }

                        @Override
                        public void onCancleClick() {
                            Utils.closeDialog();
                        }

                        @Override
                        public void onSelectData(String selectedData) {

                        }
                    });

                    return;

                }
                download();
            }
        });


        // Status codes passed to the view are 4 for PAUSE and ERROR, 2 for WAITING, 3 for
        // DOWNLOADING, 5 for FINISH, and 1 for NONE or any other state. Only DOWNLOADING also sets
        // progress, as a whole percent, so 0.42 gives 42.
        if (downloadInfo.getState() == DownloadManager.PAUSE) {
            ivDapterAdvertisSencodDown.setStatus(4);
        } else if (downloadInfo.getState() == DownloadManager.ERROR) {
            ivDapterAdvertisSencodDown.setStatus(4);
        } else if (downloadInfo.getState() == DownloadManager.WAITING) {
            ivDapterAdvertisSencodDown.setStatus(2);
        } else if (downloadInfo.getState() == DownloadManager.DOWNLOADING) {
            ivDapterAdvertisSencodDown.setStatus(3);
            ivDapterAdvertisSencodDown.setProgress((int) (downloadInfo.getProgress() * 100));
        } else if (downloadInfo.getState() == DownloadManager.FINISH) {
            ivDapterAdvertisSencodDown.setStatus(5);
        } else {
            ivDapterAdvertisSencodDown.setStatus(1);
        }

    }

    private void download() {
        // The server is notified only while the manager has no task for this URL and a user id is
        // stored. Resuming or pausing an existing task does not notify it again.
        if (downloadManager.getDownloadInfo(headAdvertisements.getMobileVersionUrl()) == null) {
            String userId = PreferencesUtil.getPreferences("login_user_id", "", context);//用户Id
            if (!userId.equals("")) {
                String downloadAdUrl = Constants.BASE_URL + "/visit/downloadAd.do?terminalType=MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei() + "&userId=" + userId + "&adId=" + headAdvertisements.adId;
                Ion.with(context).load(downloadAdUrl).asJsonObject().setCallback(new MyFutureCallback() {
                    @Override
                    public void onComplet(Exception e, JsonObject result) {
                        if (e == null) {
                            String status = result.get("status").getAsString();
                        }
                    }
                });

            }
        }
        // Switches on the state of the task as it was bound before this click; WAITING matches no
        // case and changes nothing.
        switch (downloadInfo.getState()) {
            case DownloadManager.NONE:
            case DownloadManager.PAUSE:
            case DownloadManager.ERROR:
                // The local path is recomputed as in refresh, so the advert handed to addTask
                // carries it even when the task was reused.
                String[] urlSegments = headAdvertisements.mobileVersionUrl.split("/");
                File ad_card_file = new File(BaseApplication.getVideoDir(), urlSegments[urlSegments.length - 1]);
                headAdvertisements.videpath = ad_card_file + "";

                downloadManager.addTask(downloadInfo.getUrl(), headAdvertisements, downloadInfo.getRequest(), downloadInfo.getListener());
                break;
            case DownloadManager.DOWNLOADING:

                // A click while downloading pauses the task. The next click takes the PAUSE branch
                // and adds the task again to resume it.
                downloadManager.pauseTask(downloadInfo.getUrl());
                break;
            case DownloadManager.FINISH:
                ToastUtils.show(context, "已经下载不能继续下载");
                break;
        }
        // Rebinding looks the URL up again, so after addTask the row moves from the local
        // DownloadInfo to the one the manager holds and redraws its state.
        refresh(headAdvertisements);
    }
}
