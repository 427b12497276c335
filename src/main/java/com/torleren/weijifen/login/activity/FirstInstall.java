/*
 * One-button intro screen. The enter button is the only view given a listener; tapping it opens
 * MainActivity and finishes this screen, so back does not return to the intro.
 */
package com.torleren.weijifen.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.MainActivity;

/**
 * 首次安装的引导页（WelcomeActivity.FirstLogin 进入），点击后进入首页
 */
public class FirstInstall extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_install);
		findViewById(R.id.btn_first_install_enter).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(FirstInstall.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
