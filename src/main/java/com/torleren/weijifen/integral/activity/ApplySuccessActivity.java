/*
 * Shows the application-success layout and makes the header back icon visible; that icon is the
 * only view given this listener, so any click it gets closes the screen.
 */
package com.torleren.weijifen.integral.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torleren.weijifen.R;

public class ApplySuccessActivity extends Activity implements View.OnClickListener  {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_apply_success);

		init();
	}

	private void init() {
		View view = findViewById(R.id.iv_left_view);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
