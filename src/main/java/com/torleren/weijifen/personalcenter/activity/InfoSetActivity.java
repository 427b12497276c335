/*
 * Account-center menu: tapping one of the three rows opens Info1Activity, Info2Activity or
 * AdvertInfoActivity through InterfaceUtil.startInterface, and the left header icon closes the
 * screen. onCreate wires the header first and then the rows, all to the single onClick switch on
 * view id.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.util.InterfaceUtil;

/**
 * 个人信息管理 --> 账户中心选择页面
 */
public class InfoSetActivity extends Activity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_setting);
		initHead();
		initView();
	}
	
	private void initView() {
		findViewById(R.id.linearlayout_info_1).setOnClickListener(this);
		findViewById(R.id.linearlayout_info_2).setOnClickListener(this);
		findViewById(R.id.linearlayout_advert_info).setOnClickListener(this);
	}

	private void initHead() {
		TextView title = (TextView) findViewById(R.id.tv_main_title_textview);
		title.setText("账户中心");
		
		View imageView  = findViewById(R.id.iv_left_view);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each case matches a view id wired in initHead or initView; any other id falls to default
		// and does nothing.
		switch (v.getId()) {
		
		case R.id.linearlayout_info_1://详细信息1
			InterfaceUtil.startInterface(this, Info1Activity.class);
			break;
		case R.id.linearlayout_info_2://详细信息2
			InterfaceUtil.startInterface(this, Info2Activity.class);
			break;
		case R.id.linearlayout_advert_info://广告喜好
			InterfaceUtil.startInterface(this, AdvertInfoActivity.class);
			break;
		case R.id.iv_left_view://左返回键
			finish();
			break;

		default:
			break;
		}
		
	}


}
