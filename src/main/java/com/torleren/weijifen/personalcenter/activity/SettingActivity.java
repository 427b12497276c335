/*
 * Settings screen with three toggles: message notification, silent mode and location. Each
 * toggle's state is stored as the preference string "2" for on and "1" for off, and is restored
 * from preferences in initWidget. Only the silent toggle changes device state, through
 * AudioManager. The other two only store the flag and show a toast. Three rows open a version
 * check, the about page and the feedback page. The version check fetches a VersionBean and
 * compares it with the installed version code. If the server version is newer, a dialog offers an
 * update that DownloadManager fetches. A receiver then opens the installer once that specific
 * download completes.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.login.bean.VersionBean;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;
import com.torleren.weijifen.view.ToggleView;

import java.util.HashMap;

/**
 * 设置我的
 */
public class SettingActivity extends BaseActivity implements  View.OnClickListener{
  /**
   * Toggles for messages, silent mode and location. Their state mirrors the "accept_message",
   * "slient_mode" and "location" preferences.
   */
  private ToggleView mytb_activity_setting_checkbox,mytb_activity_setting_checkbox_silence,mytb_activity_setting_checkbox_location;
    private RelativeLayout rl_activity_setting_version_updating, rl_activity_setting_about_me, rl_activity_setting_username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initHeader();
        initWidget();
        setWidgetState();
    }

    @Override
    public void initHeader() {
        inittHeaderWidget();
        setTitle("我的设置");
        addIMGLeftListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    @Override
    public void initWidget() {
        mytb_activity_setting_checkbox= (ToggleView) findViewById(R.id.mytb_activity_setting_checkbox);
        mytb_activity_setting_checkbox_silence= (ToggleView) findViewById(R.id.mytb_activity_setting_checkbox_silence);
        mytb_activity_setting_checkbox_location= (ToggleView) findViewById(R.id.mytb_activity_setting_checkbox_location);
        rl_activity_setting_version_updating= (RelativeLayout) findViewById(R.id.rl_activity_setting_version_updating);
        rl_activity_setting_about_me= (RelativeLayout) findViewById(R.id.rl_activity_setting_about_me);
        rl_activity_setting_username= (RelativeLayout) findViewById(R.id.rl_activity_setting_username);
        // The default "1" shows the toggle as off on first launch. Integer.valueOf throws
        // NumberFormatException if a stored value is not numeric.
        String location= PreferencesUtil.getPreferences("location","1",getApplicationContext());
        if(Integer.valueOf(location)==2){
            mytb_activity_setting_checkbox_location.setState(true);
        }else{
            mytb_activity_setting_checkbox_location.setState(false);
        }
        String accept_message= PreferencesUtil.getPreferences("accept_message","1",getApplicationContext());
        if(Integer.valueOf(accept_message)==2){
            mytb_activity_setting_checkbox.setState(true);
        }else{
            mytb_activity_setting_checkbox.setState(false);
        }

        String slient_mode= PreferencesUtil.getPreferences("slient_mode","1",getApplicationContext());
        if(Integer.valueOf(slient_mode)==2){
            mytb_activity_setting_checkbox_silence.setState(true);
        }else{
            mytb_activity_setting_checkbox_silence.setState(false);
        }

    }

    @Override
    public void setWidgetState() {
        // The listeners are attached after initWidget sets each toggle's state from preferences.
        mytb_activity_setting_checkbox.setOnToggleButtonListener(new ToggleView.ToggleButtonCallBackListener() {
            @Override
            public void chanage(boolean isCheck) {
                if(isCheck){

                    ToastUtils.show(SettingActivity.this,"消息通知开启，此功能暂未开放");
                    // Stores "2" for on. initWidget reads exactly this value back to restore the
                    // toggle.
                    PreferencesUtil.putPreferences("accept_message","2",getApplicationContext());
                }else{

                    ToastUtils.show(SettingActivity.this,"消息通知关闭，此功能暂未开放");
                    PreferencesUtil.putPreferences("accept_message","1",getApplicationContext());
                }
            }
        });

        mytb_activity_setting_checkbox_silence.setOnToggleButtonListener(new ToggleView.ToggleButtonCallBackListener() {
            @Override
            public void chanage(boolean isCheck) {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                try {
                    if (isCheck) {
                        // Silent mode sets the ringer to silent and the system stream to 0.
                        // FLAG_SHOW_UI makes the system volume panel appear.
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        // 系统音量设为 0
                        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, AudioManager.FLAG_SHOW_UI);
                        ToastUtils.show(SettingActivity.this,"静音");
                        // The preference is written only after both audio calls return. If a
                        // SecurityException is thrown, the stored flag stays unchanged.
                        PreferencesUtil.putPreferences("slient_mode","2",getApplicationContext());
                    } else {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        // 恢复系统音量
                        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 50, AudioManager.FLAG_SHOW_UI);
                        ToastUtils.show(SettingActivity.this,"开启声音");
                        PreferencesUtil.putPreferences("slient_mode","1",getApplicationContext());
                    }
                } catch (SecurityException e) {
                    // 没有勿扰权限时系统不许切换静音：开关回到原状态
                    mytb_activity_setting_checkbox_silence.setState(!isCheck);
                    ToastUtils.show(SettingActivity.this,"没有勿扰权限，无法切换静音");
                }

            }
        });

        mytb_activity_setting_checkbox_location.setOnToggleButtonListener(new ToggleView.ToggleButtonCallBackListener() {
            @Override
            public void chanage(boolean isCheck) {
                if(isCheck){

                    ToastUtils.show(SettingActivity.this,"定位开启，此功能暂未开放");
                    PreferencesUtil.putPreferences("location","2",getApplicationContext());
                }else{

                    ToastUtils.show(SettingActivity.this,"关闭定位，此功能暂未开放");
                    PreferencesUtil.putPreferences("location","1",getApplicationContext());
                }
            }
        });


                // All three rows share this activity's onClick, which dispatches by view id.
                rl_activity_setting_version_updating.setOnClickListener(this);
                rl_activity_setting_about_me.setOnClickListener(this);
                rl_activity_setting_username.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_activity_setting_version_updating:
                VersionUpdate();
                break;
            case R.id.rl_activity_setting_about_me:
                AboutMe();
                break;
            case R.id.rl_activity_setting_username:
                UserName();
                break;

        }
    }


    //判断是否是新版本
    public void VersionUpdate() {
        checkVersion();
    }
    //进入关于我们
    public void AboutMe() {
        Intent intent=new Intent(this,AboutMeActivity.class);
        startActivity(intent);
    }

    //进入用户反馈
    public void UserName() {
        Intent intent=new Intent(this,UserNameRetroaction.class);
        startActivity(intent);
    }

    /**
     * Kept as a field so the cancel callback can dismiss the dialog returned by showDialog.
     */
    private Dialog dialog;
    private void checkVersion() {
        NetUtils.Get(this, Constants.VERSION_UPDATE_URL, new HashMap<String, String>(), new NetUtils.NetHandler<VersionBean>() {
            @Override
            public void handleBean(final VersionBean versionBean) {
                // Anything other than status "ok" with non-null data ends silently, with no
                // message.
                if ("ok".equals(versionBean.status)) {
                    if (versionBean.data != null) {
                        int versionCode = Utils.getVersionCode(SettingActivity.this);
                        // For example, installed code 5 against server code 6 shows the update
                        // dialog. Codes 6 against 6 show the "already latest" toast with the
                        // server's versionName.
                        if (versionCode < versionBean.data.versionCode) {
                            // The update text is handed to Utils before showDialog builds the
                            // dialog.
                            Utils.setContent(versionBean.data.content);
                            dialog = Utils.showDialog(SettingActivity.this, Constants.DIALOG_UPDATA_VERSION, new Utils.DialogButtonListener() {
                                @Override
                                public void onEnsureClick() {
                                    // Starts the download. This callback does not dismiss the
                                    // dialog itself.
                                    downLoadApk(versionBean.data.downloadUrl);
                                }

                                @Override
                                public void onCancleClick() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onSelectData(String select) {

                                }
                            });
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });

                        } else {
                            ToastUtils.show(SettingActivity.this, "你当前版本为" + versionBean.data.versionName + "是最新版本！");
                        }
                    }
                }
            }
        }, VersionBean.class);
    }

    /**
     * 通过下载管理器下载新版本安装包,下载完成后打开安装界面
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void downLoadApk(String downLoadUrl) {
        // Captured as final so the receiver can resolve the finished file through it.
        final DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        //标题就不用设置了。
        Uri uri=Uri.parse(downLoadUrl);
        DownloadManager.Request request=new DownloadManager.Request(uri);
        //存储到公共 download 目录中。
        request.setDestinationInExternalPublicDir("Download","update.apk");
        //设置下载的描述信息
        request.setDescription("软件下载");
        //下载中及下载完成后都显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //设置文件类型。
        request.setMimeType("application/vnd.android.package-archive");

        //允许媒体扫描并在下载界面显示。
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        // enqueue returns the download ID. The receiver compares that ID with each completion
        // broadcast's ID.
        final long refernece=dm.enqueue(request); //此处开始下载了。
        IntentFilter filter=new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 when the extra is missing, which does not equal a real enqueue ID.
                long myDwonloadID=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
                if(refernece==myDwonloadID){
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // DownloadManager returns null here when the download did not succeed. In that
                    // case the install intent carries no data URI.
                    Uri downloadFileUri = dm.getUriForDownloadedFile(refernece);
                    install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                    // Added so the installer starts in its own task.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(install);
                }
            }
        };

        // Registered on this activity for every download-complete broadcast. The ID check above
        // limits it to the APK enqueued here.
        registerReceiver(broadcastReceiver,filter);
    }

}
