/*
 * Runs as an unbound started service that turns start intents into add or remove calls on the
 * shared okserver DownloadManager. Each start command reads an action code and one advert or a
 * list of adverts from the extras, and then queues or removes download tasks keyed by URL. Queuing
 * also sets each advert's target file in the application video directory and, for a logged-in
 * user, reports the download to the server. isServiceRunning lets callers check whether the
 * service is already up.
 */
package com.torleren.weijifen.adverts;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.koushikdutta.ion.Ion;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import com.torleren.weijifen.util.Constants;

public class BufferAdvertVideoService extends Service {
    public static final String ACTION = "action";
    public static final int ACTION_DEFAULT_DOWN = 1000;
    public static final int ACTION_SINGLE_DOWN = 1001;
    public static final int ACTION_MULT_DOWN = 1002;
    public static final int ACTION_DELETE = 1003;
    public static final int ACTION_PAUSED = 1004;
    public static final int ACTION_START = 1005;
    public static final int ACTION_DELETE_LIST = 1006;



    /**
     * Extra keys for one Serializable HeadAdvertisements (single download and delete) and for a
     * serializable list of them (multi download and list delete).
     */
    public static final String HEADADVERTISEMENTS="headadvertisements";
    public static final String ALL_ADVERTISEMENTS="all_advertisements";
    /**
     * Overwritten by every onStartCommand call, so these hold only the most recent intent's
     * values.
     */
    private int action;
    private DownloadManager downloadManager;
    private HeadAdvertisements headAdvertisements;
    private List<HeadAdvertisements> headAdvertisementsList;
    /**
     * Scans the running services for one whose class name equals this class's name; a null or
     * empty list counts as not running.
     */
    public static boolean isServiceRunning(Context mContext) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(BufferAdvertVideoService.class.getName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public BufferAdvertVideoService() {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = DownloadService.getDownloadManager();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, so that case
        // skips all work and just returns START_STICKY again.
        if (intent != null){
            action = intent.getIntExtra(ACTION, ACTION_DEFAULT_DOWN);
            headAdvertisements= (HeadAdvertisements) intent.getSerializableExtra(HEADADVERTISEMENTS);
            headAdvertisementsList= (List<HeadAdvertisements>) intent.getSerializableExtra(ALL_ADVERTISEMENTS);
            // Only the two download codes and the two delete codes act; ACTION_PAUSED,
            // ACTION_START, the default 1000 used when the extra is missing, and any other value
            // do nothing.
            switch (action) {
                case ACTION_SINGLE_DOWN:
                    if (headAdvertisements!=null){
                        downloadsingle(headAdvertisements);
                    }
                    break;
                case ACTION_MULT_DOWN:
                    // Each advert is queued independently, so an advert that is already queued
                    // only shows its toast while the rest are still added.
                    if (headAdvertisementsList!=null&&headAdvertisementsList.size()>=1){

                        Iterator<HeadAdvertisements> it = headAdvertisementsList.iterator();

                        while(it.hasNext()){

                            HeadAdvertisements  advertisements = it.next();
                            downloadsingle(advertisements);
                        }

                    }
                    break;
                case ACTION_DELETE:
                    if (headAdvertisements!=null){
                        Log.d("AdvertBufferFragmentm", "删除--" + headAdvertisements.toString());
                        // Removes the task by the getMobileVersionUrl() value, which matches a
                        // queued task only if it equals the mobileVersionUrl used as the key in
                        // downloadsingle.
                        downloadManager.removeTask(headAdvertisements.getMobileVersionUrl());

                    }

                    break;
                case ACTION_DELETE_LIST:
                    if (headAdvertisementsList!=null&&headAdvertisementsList.size()>=1){
                        for (int i=0;i<headAdvertisementsList.size();i++){
                            downloadManager.removeTask(headAdvertisementsList.get(i).getMobileVersionUrl());
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        return START_STICKY;
    }

    /**
     * Does nothing but show a toast when a task for the URL already exists; mobileVersionUrl must
     * be non-null, because it is split and used as the key.
     */
    private void downloadsingle(HeadAdvertisements headAdvertisement) {
        if (downloadManager.getDownloadInfo(headAdvertisement.mobileVersionUrl) != null) {
            Toast.makeText(getApplicationContext(), "任务已经在下载列表中", Toast.LENGTH_SHORT).show();
        } else {
            GetRequest request = OkGo.get(headAdvertisement.mobileVersionUrl)
                    .headers("headerKey1", "headerValue1")
                    .headers("headerKey2", "headerValue2")
                    .params("paramKey1", "paramValue1")
                    .params("paramKey2", "paramValue2");

            // 文件名取自下载地址的最后一段
            String[] divurl = headAdvertisement.mobileVersionUrl.split("/");
            File ad_card_file = new File(BaseApplication.getVideoDir(), divurl[divurl.length - 1]);
            // Set before addTask, so the advert stored with the task already carries its path;
            // this changes the caller's object.
            headAdvertisement.videpath = "" + ad_card_file;
            downloadManager.addTask(headAdvertisement.mobileVersionUrl, headAdvertisement, request, null);
            // The server is told about the download only when a login user id is stored; with the
            // empty default nothing is sent.
            String userId = PreferencesUtil.getPreferences("login_user_id", "", BaseApplication.context);
                    if (!userId.equals("")) {
                        String url = Constants.BASE_URL + "/visit/downloadAd.do?terminalType=MOBILE&os=ANDROID&IMEI="+ NetUtils.getImei()+"&userId="+userId+"&adId="+headAdvertisement.adId;
                        Ion.with(BaseApplication.context)
                                .load(url)
                                .asJsonObject()
                                .setCallback(new MyFutureCallback() {
                                    @Override
                                    public void onComplet(Exception e, JsonObject result) {
                                        // MyFutureCallback calls onComplet only on success and
                                        // never for a 621 code, so e is always null here.
                                        if (e==null){

                                            String status = result.get("status").getAsString();

                                        }
                                    }
                                });
                    }
        }
    }

}
