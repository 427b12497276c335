/*
 * Adds a content provider to the signed-in user. initView reads APP_ID and APP_NAME from the
 * intent, shows the app name in two labels, and fills the number and user name fields from stored
 * login preferences. One onClick handles both back and confirm; confirm checks the unique
 * identifier field, then sends a GET to ADD_PROVIDER_URL with appId and app_uuid added to the
 * NetUtils.constructeParams map. The screen closes on status "ok", and on a failed status or
 * network error it shows a toast and stays open.
 */
package com.torleren.weijifen.apply.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.entity.AppsBean;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;

import java.util.Map;

/** 添加内容商界面
 * */
public class AddProviderActivity extends Activity implements View.OnClickListener{

	/**
	 * Only the identifier typed into id is read by uploadInfo; number and userName only display
	 * the stored login id and name.
	 */
	private EditText id, number, userName;
	private TextView provider1, provider2;
    private Dialog dialog;
    /**
     * Both are read once from the intent in initView; appID is later sent as the appId parameter.
     */
    private String appID, appName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_provider);
				
		initHead();
		initView();
	}

	private void initView() {
        appID = getIntent().getStringExtra("APP_ID");
        appName = getIntent().getStringExtra("APP_NAME");
		id = (EditText) findViewById(R.id.edittext_id);
		number = (EditText) findViewById(R.id.editext_wjf_id);
		userName = (EditText) findViewById(R.id.edittext_user_name);
		provider1 = (TextView) findViewById(R.id.textview_provicer_1);
		provider2 = (TextView) findViewById(R.id.textview_provicer_2);
        provider1.setText(appName);
        provider2.setText(appName);

        // 获取用户信息
        String numberStr = PreferencesUtil.getPreferences("login_user_id", "", this);
        String nameStr = PreferencesUtil.getPreferences("login_user_name", "", this);
        // Missing login data only shows a toast; the fields are still set, even to empty strings,
        // and the screen stays usable.
        if (TextUtils.isEmpty(numberStr) || TextUtils.isEmpty(nameStr)){
            ToastUtils.show(this,"获取用户信息失败！请重新登录后再试！");
        }
        number.setText(numberStr);
        userName.setText(nameStr);

        findViewById(R.id.button_add_ensuer).setOnClickListener(this);
	}
	private void initHead()
	{
		TextView title = (TextView) findViewById(R.id.tv_main_title_textview);
		title.setText("添加内容商");
		// The back view uses this activity as its listener, so onClick tells it apart from the
		// confirm button by view id.
		View back = findViewById(R.id.iv_left_view);  // view是一个通用的View组件
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.iv_left_view: // 返回键
                finish();
                break;
            case R.id.button_add_ensuer:
                uploadInfo();
                break;
            default:
			break;
		}
	}

    private void uploadInfo() {
        // 唯一标识
        String id_ = id.getText().toString().trim();
        // Input is trimmed before the check, so an identifier made only of spaces is rejected and
        // focus moves back to the field.
        if (TextUtils.isEmpty(id_)){
            id.requestFocus();
            ToastUtils.show(this,"请输入用户唯一标识");
            return;
        }
        // The base map from constructeParams gets appId and app_uuid added before the request is
        // sent.
        Map<String, String> params = NetUtils.constructeParams(this);
        params.put("appId", appID);
        params.put("app_uuid", id_);

        NetUtils.Get(this, Constants.ADD_PROVIDER_URL, params, new NetUtils.NetHandler<AppsBean>() {
            @Override
            public void handleBean(AppsBean appsBean) {
                // Any status other than "ok" shows the failure toast and keeps the screen open
                // with the typed identifier for a retry.
                if ("ok".equals(appsBean.status)){
                    ToastUtils.show(AddProviderActivity.this,"添加內容商成功");
                    finish();
                }else{
                    ToastUtils.show(AddProviderActivity.this,"添加内容商失败！");
                }
            }
            @Override
            public void netFail(Context context, Exception e) {
                ToastUtils.show(context,"网络连接错误！");
            }
        }, AppsBean.class);
    }
	
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
    }
}
