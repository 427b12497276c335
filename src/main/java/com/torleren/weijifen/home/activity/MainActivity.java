/*
 * Hosts the home screen, where a bottom RadioGroup of five tabs swaps fragments in one container
 * while a location request and a login broadcast receiver run alongside. onCreate reads two intent
 * extras and binds the tab buttons, then setWidgetState uses those extras to pick the first
 * fragment. After that, onClick and switchContent swap fragments, sharing the fragmentmanager and
 * fragmenttransaction fields and the currentFragment reference. The three middle tabs check a
 * stored login id and show a login dialog when it is empty. A "broadcast_from_login" broadcast
 * finishes the activity, and onDestroy unregisters the receiver and releases the location client.
 */
package com.torleren.weijifen.home.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.torleren.weijifen.R;
import com.torleren.weijifen.adverts.fragment.AdvertsFragment;
import com.torleren.weijifen.apply.activity.SearchUserActivity;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.base.fragment.ApplayFragment;
import com.torleren.weijifen.base.fragment.IntegralFragment;
import com.torleren.weijifen.base.fragment.MainFragment;
import com.torleren.weijifen.base.fragment.PersonCenterFragment;
import com.torleren.weijifen.login.activity.LoginFirstActivity;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.view.SlidingLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key read into current_position in onCreate; setWidgetState shows the home
     * fragment for any value except the empty string, provided no login key is present.
     */
    public static final String MAIN_CURRENT_POSITION = "current_position";

    protected RadioGroup rgHome;
    protected RadioButton rbMainGroup;

    protected RadioButton rbMianAdvertising;

    protected RadioButton rbMianApply;

    protected RadioButton rbMainIntegrate;

    protected RadioButton rbMainShopping;


    /**
     * Each tab fragment is created lazily on first use and then kept, so going back to a tab
     * reuses the same instance.
     */
    protected MainFragment mainfragment;

    protected FragmentManager fragmentmanager;

    /**
     * Shared by onClick, switchContent and the dialog's cancel handler. Each path begins a new
     * transaction here before using it, because a committed FragmentTransaction cannot be
     * committed again.
     */
    protected FragmentTransaction fragmenttransaction;

    /**
     * Created in initHeader so it is non-null before anything adds to it; closeAllLayout calls
     * close on every entry.
     */
    public List<SlidingLayout> slidingViews;

    public ApplayFragment applayFragment;

    private AdvertsFragment advertsFragment;

    private IntegralFragment integralFragment;

    private PersonCenterFragment personCenterFragment;

    /**
     * The fragment last placed in the container; onClick compares against it by identity to skip
     * reloading the tab already showing.
     */
    private Fragment currentFragment;

    private String current_position;

    /**
     * Created on the first tap of the integral tab's popup button and reused on later taps; only
     * its content view is rebuilt each time.
     */
    private PopupWindow popupWindow;

    private AMapLocationClient locationClient = null;
    /**
     * The client is set up for a single fix, so the first successful result stops updates. The
     * stored value is the address text from getAddress().
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null or failed result leaves the client running. Only a successful result stops it.
            if (null != loc && loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                loc.getCity();
                String result = loc.getAddress();
                Log.d("MainActivity-------", result);
                // The full address text, not an id, is what gets written under the "provinces_id"
                // key; stopLocation runs only after the value is stored.
                PreferencesUtil.putPreferences("provinces_id", result, getApplicationContext());
                stopLocation();
            }
        }
    };
    /**
     * Applied by startLocation just before the request starts, and set to null by destroyLocation.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_main);
        // Both extras are read before setWidgetState, which branches on them; initView also runs
        // first so the radio buttons that setWidgetState checks already exist.
        current_position = getIntent().getStringExtra(MAIN_CURRENT_POSITION);
        key_from_login=getIntent().getStringExtra("LOGIN_TO_MAIN");
        initHeader();
        initView();
        setWidgetState();
        registerBroadCast();
        initLocation();
    }

    /**
     * The listener is attached before startLocation, so a result cannot arrive with no handler in
     * place.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(locationListener);
        startLocation();
    }

    /**
     * Builds high-accuracy options with reverse-geocoded address enabled, which is what makes
     * getAddress() in the listener return text, and a 30000 ms network timeout.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        return mOption;
    }

    /**
     * Sets the client's option to the locationOption field, replacing the one installed in
     * initLocation, and then starts the request.
     */
    private void startLocation() {
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    @Override
    public void initHeader() {
        slidingViews = new ArrayList<>();
        inittHeaderWidget();
        initWidget();
        initHomeSearch();
        setTitle(getString(R.string.text_home_title));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the left header view is hidden again each
        // time.
        iv_left_view.setVisibility(View.GONE);
    }

    private void initHomeSearch() {
        // Binds the header's right icon to SearchActivity. The apply tab rebinds the same icon
        // through setAppSearch, and the home tab calls this again to restore it.
        addIMGRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initWidget() {

    }

    private String key_from_login;
    @Override
    public void setWidgetState() {
        fragmentmanager = getSupportFragmentManager();
        //Fragment被重新创建的时候，FragmentManager回自动重新添加Fragment传入新的FragmentTransaction；
        fragmenttransaction = fragmentmanager.beginTransaction();
        // The login key picks the first tab: "login_to_main" gives home, "MAIN_TOLOGIN1" to
        // "MAIN_TOLOGIN4" give the tab of that number, and "login_to_person" acts like
        // "MAIN_TOLOGIN4". An unmatched key places nothing here.
        if(key_from_login!=null){
            switch (key_from_login){
                case "login_to_main":
                    if (mainfragment == null) {
                        mainfragment = new MainFragment();
                    }
                    currentFragment = mainfragment;
                    fragmenttransaction.replace(R.id.fl_mian_frag, mainfragment, "first");
                    setTitle("微积分");
                    rbMainGroup.setChecked(true);
                    break;
                case "MAIN_TOLOGIN1"://关注
                    if (advertsFragment == null) {
                        advertsFragment = new AdvertsFragment();
                    }
                    currentFragment = advertsFragment;

                    fragmenttransaction.replace(R.id.fl_mian_frag, advertsFragment, "second");
                    rbMianAdvertising.setChecked(true);
                    setTitle("关注");
                    break;
                case "MAIN_TOLOGIN2"://仙女矿泉
                    if (applayFragment == null) {
                        applayFragment = new ApplayFragment();
                    }
                    currentFragment = applayFragment;
                    fragmenttransaction.replace(R.id.fl_mian_frag, applayFragment, "third");
                    rbMianApply.setChecked(true);
                    setTitle("仙女矿泉水友");
                    break;
                case "MAIN_TOLOGIN3"://积分
                    if (integralFragment == null) {
                        integralFragment = new IntegralFragment();
                    }
                    currentFragment = integralFragment;
                    fragmenttransaction.replace(R.id.fl_mian_frag, integralFragment, "fourth");
                    rbMainIntegrate.setChecked(true);
                    setTitle("积分");
                    break;
                case "MAIN_TOLOGIN4":
                    if (personCenterFragment == null) {
                        personCenterFragment = new PersonCenterFragment();
                    }
                    currentFragment = personCenterFragment;
                    fragmenttransaction.replace(R.id.fl_mian_frag, personCenterFragment, "five");
                    rbMainShopping.setChecked(true);
                    setTitle("账户中心");
                    break;
                case "login_to_person":
                    if (personCenterFragment == null) {
                        personCenterFragment = new PersonCenterFragment();
                    }
                    currentFragment = personCenterFragment;
                    fragmenttransaction.replace(R.id.fl_mian_frag, personCenterFragment, "five");
                    rbMainShopping.setChecked(true);
                    setTitle("账户中心");
                    break;
            }
        }
        // True only when no login key came in and current_position is not "". With null it is true
        // and home is shown; with "" nothing is put in the container by this method.
        if ((current_position == null || !current_position.equals("")) && key_from_login==null) {
            if (mainfragment == null) {
                mainfragment = new MainFragment();
            }
            currentFragment = mainfragment;
            fragmenttransaction.replace(R.id.fl_mian_frag, mainfragment, "first");
        }
        // A single commit covers whichever branch ran; if no branch ran, the empty transaction is
        // committed.
        fragmenttransaction.commit();

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int heightPixels = metric.heightPixels;
        // Stores the screen width in pixels as a string under "with"; for example, a
        // 1080-pixel-wide display stores "1080".
        PreferencesUtil.putPreferences("with", width + "", this);

    }

    @Override
    public void onClick(View v) {
        // A fresh transaction is needed each time because switchContent commits the one it is
        // given.
        fragmenttransaction = fragmentmanager.beginTransaction();
        // Keeps the group's checked button in step with the button that was tapped.
        rgHome.check(v.getId());
        switch (v.getId()) {
            case R.id.rb_main_group:
                if (mainfragment == null) {
                    mainfragment = new MainFragment();
                }
                if (currentFragment != mainfragment) {
                    switchContent(mainfragment, "first");
                    initHomeSearch();
                    setLeftSearchGone();
                    setTitle(getString(R.string.text_home_title));
                    setTextRightGone();
                    setSearchRight();

                }
                break;
            case R.id.rb_mian_advertising://关注
                //用户未登录时弹出登录提示
                if (TextUtils.isEmpty(PreferencesUtil.getPreferences("login_user_id", "", this))) {
                    showExitDioalog("MAIN_TOLOGIN1");
                }
                if (advertsFragment == null) {
                    advertsFragment = new AdvertsFragment();
                }
                if (currentFragment != advertsFragment) {
                    switchContent(advertsFragment, "second");
                    setTitle("关注");
                    setLeftGone();
                    setRightGone();
                    setTextRightGone();
                    setLeftSearchGone();
                    setSearchRight();
                }
                break;
            case R.id.rb_mian_apply:
                if (TextUtils.isEmpty(PreferencesUtil.getPreferences("login_user_id", "", this))) {
                    showExitDioalog("MAIN_TOLOGIN2");
                }
                if (applayFragment == null) {
                    applayFragment = new ApplayFragment();
                }
                if (currentFragment != applayFragment) {
                    switchContent(applayFragment, "third");
                    setAppSearch();
                    setTitle("仙女矿泉");
                    setTextRightGone();
                    setPoPuGone();
                    setLeftSearchGone();
                }
                break;
            case R.id.rb_main_integrate:
                if (TextUtils.isEmpty(PreferencesUtil.getPreferences("login_user_id", "", this))) {
                    showExitDioalog("MAIN_TOLOGIN3");
                }
                if (integralFragment == null) {
                    integralFragment = new IntegralFragment();
                }
                if (currentFragment != integralFragment) {
                    switchContent(integralFragment, "four");
                    setTitle(getString(R.string.text_integral_title));
                    setRightGone();
                    setLeftGone();
                    setTextRightGone();
                    setSearchRight();
                }
                // Set on every tap of this tab, outside the currentFragment check, so the header's
                // popup button is bound even when this tab is already shown.
                setPopuwindowRight(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow == null) {
                            popupWindow = new PopupWindow(MainActivity.this);
                        }
                        popupWindow.setWidth((int) getResources().getDimension(R.dimen.dp_140));
                        popupWindow.setHeight((int) getResources().getDimension(R.dimen.dp_80));
                        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popmenu_bg));
                        // The layout is inflated afresh on each show; tapping the scan row runs
                        // the camera permission check and then dismisses the popup.
                        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_popuwindow, null);
                        LinearLayout linear_scan = (LinearLayout) view.findViewById(R.id.linear_scan);
                        linear_scan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //打开扫描界面
                                showCodeDialog();
                                popupWindow.dismiss();
                            }
                        });
                        popupWindow.setContentView(view);
                        popupWindow.setFocusable(true);
                        popupWindow.setOutsideTouchable(true);
                        // Drops below the tapped button, shifted 80 pixels to the left with no
                        // vertical offset.
                        popupWindow.showAsDropDown(v, -80, 0);
                    }
                });
                break;
            case R.id.rb_main_shopping:
                // Unlike the three middle tabs, this one has no login check.
                if (personCenterFragment == null) {
                    personCenterFragment = new PersonCenterFragment();
                }
                if (currentFragment != personCenterFragment) {
                    switchContent(personCenterFragment, "five");
                    setTitle(getString(R.string.text_personal_center_account_center));
                    setRightGone();
                    setLeftGone();
                    setLeftSearchGone();
                }
                break;
        }
    }

    /**
     * Queues removal of any fragment already under the tag, then replaces the container with
     * nextFragment and commits. If nextFragment is already added, nothing is committed and
     * currentFragment is left unchanged.
     */
    public void switchContent(Fragment nextFragment, String tag) {
        Fragment fragmentByTag = fragmentmanager.findFragmentByTag(tag);
        if (fragmentByTag != null) {
            fragmenttransaction.remove(fragmentByTag);
        }
        if (!nextFragment.isAdded()) {
            fragmenttransaction.replace(R.id.fl_mian_frag, nextFragment, tag);
            currentFragment = nextFragment;
            fragmenttransaction.commit();
        }

    }

    //配置点击添加应用的rightView添加监听流程（跳转搜索用户）
    private void setAppSearch() {
        // Points the same right icon that initHomeSearch uses at user search instead.
        addIMGRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InterfaceUtil.startInterface(MainActivity.this, SearchUserActivity.class,2);
            }
        });
    }

    /**
     * Closes each registered sliding row in order; an empty list does nothing.
     */
    public void closeAllLayout() {
        for (int i = 0; i < slidingViews.size(); i++) {
            slidingViews.get(i).close();
        }
    }

    /**
     * True for about one second after a first back press; while it is true, the next press exits.
     */
    private boolean isClose;

    @Override
    public void onBackPressed() {
        // First press shows a toast and starts a thread that clears the flag after 1000 ms.
        // Presses 0.4 s apart exit; presses 1.5 s apart show the toast twice.
        if (!isClose) {
            isClose = true;
            ToastUtils.show(this, "再次点击退出应用！");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(1000);
                    isClose = false;
                }
            }).start();
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        rbMainGroup = (RadioButton) findViewById(R.id.rb_main_group);
        rbMianAdvertising = (RadioButton) findViewById(R.id.rb_mian_advertising);
        rbMianApply = (RadioButton) findViewById(R.id.rb_mian_apply);
        rbMainIntegrate = (RadioButton) findViewById(R.id.rb_main_integrate);
        rbMainShopping = (RadioButton) findViewById(R.id.rb_main_shopping);
        rgHome = (RadioGroup) findViewById(R.id.rg_home);
        rbMainGroup.setOnClickListener(this);
        rbMianAdvertising.setOnClickListener(this);
        rbMianApply.setOnClickListener(this);
        rbMainIntegrate.setOnClickListener(this);
        rbMainShopping.setOnClickListener(this);
        // Home is checked first; setWidgetState may then check another button depending on the
        // login key.
        rgHome.check(R.id.rb_main_group);
    }

    /**
     * Key names the tab that raised the dialog and is passed on to the login screen.
     */
    private void showExitDioalog(final String key) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
        dialog.setContentView(dialogView);
        TextView tvText = (TextView) dialogView.findViewById(R.id.dialog_text);
        tvText.setText("您还未登录，是否前往登录?");
        Button dialog_sure_button = (Button) dialogView.findViewById(R.id.dialog_sure_button);
        dialog_sure_button.setText("前往登录");
        Button dialog_cancle_button = (Button) dialogView.findViewById(R.id.dialog_cancle_button);
        dialog_cancle_button.setText("暂不登录");
        LinearLayout linear_id = (LinearLayout) dialogView.findViewById(R.id.linear_id);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear_id.getLayoutParams();
        // Integer division happens first: 1080 gives 180 × 5 = 900, and 1000 gives 166 × 5 = 830.
        params.width = width / 6 * 5;
        linear_id.setLayoutParams(params);
        dialog_sure_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //此时应该关闭右上角
                setTextRightGone();
                Intent intent = new Intent(MainActivity.this, LoginFirstActivity.class);
                // The key strings sent as this extra are the same ones setWidgetState switches on
                // when reading "LOGIN_TO_MAIN"; finish then closes this instance.
                intent.putExtra("MAIN_TOLOGIN", key);
                startActivity(intent);
                finish();
            }
        });
        //取消
        dialog_cancle_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing alone would leave the user on the blocked tab, so the handler also
                // rechecks home and puts mainfragment back in the container with its own fresh
                // transaction.
                dialog.dismiss();
                //返回首页
                rgHome.check(R.id.rb_main_group);
                setTitle("微积分");
                fragmenttransaction = fragmentmanager.beginTransaction();
                if (mainfragment == null) {
                    mainfragment = new MainFragment();
                }
                currentFragment = mainfragment;
                fragmenttransaction.replace(R.id.fl_mian_frag, mainfragment, "first");
                fragmenttransaction.commit();
            }
        });
        dialog.show();
    }

    private BroadcastReceiver receiver;

    private void registerBroadCast() {
        // Any matching broadcast finishes the activity. The receiver is registered once per
        // instance in onCreate and unregistered in onDestroy.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter filter = new IntentFilter("broadcast_from_login");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before releasing location; a receiver left registered past onDestroy would
        // leak the activity.
        unregisterReceiver(receiver);
        destroyLocation();
    }

    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    private void destroyLocation() {
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            // Both fields are nulled, so the null check makes a second call do nothing.
            locationClient = null;
            locationOption = null;
        }
    }
    /**
     * 检查相机权限后启动扫码界面
     */
    private void showCodeDialog() {
        // Request code 101 is the value onRequestPermissionsResult matches; if permission is
        // already granted, the scan screen opens right away.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        } else {
            Intent intent = new Intent(this, ScanCodeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;
        // A single denied entry sets the flag. If grantResults is empty, the flag stays false and
        // the scan screen opens.
        if (101 == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {
                //如果有拒绝权限的情况，提示用户开启权限，否则无法启动扫码界面
                ToastUtils.show(MainActivity.this, "没有权限，无法启动相机");
            } else {
                //启动扫码界面
                Intent intent = new Intent(this, ScanCodeActivity.class);
                startActivity(intent);
            }
        }
    }
}
