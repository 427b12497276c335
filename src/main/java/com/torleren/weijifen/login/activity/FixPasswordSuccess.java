/*
 * Shows a three-second countdown after a password change, then leaves the screen. initWidget
 * starts the runnable, which lowers recLen each second and sends the handler a message. Message 1
 * updates the text, and message 0 stops the runnable and calls IntentLogin. IntentLogin is also
 * reached from the header back icon and the Back key. It either just finishes when a FROM extra is
 * present, or clears preferences and opens LoginFirstActivity.
 */
package com.torleren.weijifen.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.util.PreferencesUtil;

public class FixPasswordSuccess extends BaseActivity{
	private TextView tv_fix_sencod_password;
	/**
	 * Seconds left. Starting at 3, ticks at one, two and three seconds give 2, 1 and 0, and
	 * reaching 0 triggers the exit.
	 */
	private int recLen = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fix_sencod_password);
		initHeader();
		initWidget();
		setWidgetState();
	}
	
	@Override
	public void initHeader() {
		inittHeaderWidget();
		setTitle("找回成功");
		addIMGLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentLogin();
			}
		});
	}
	@Override
	public void initWidget() {
		tv_fix_sencod_password = (TextView) findViewById(R.id.tv_fix_sencod_password);
		// The first tick comes one second after the text view is looked up, so the view exists
		// before the runnable writes to it.
		handler.postDelayed(runnable, 1000);
	}

	@Override
	public void setWidgetState() {
	}

	@Override
	public void onClick(View v) {
	}
	public void IntentLogin(){
		reset();
		// -1 is the default when no FROM extra was passed. Any other value means the caller only
		// wants this screen closed.
		if (getIntent().getIntExtra("FROM", -1) != -1) {
			finish();
		} else {
			Intent intent = new Intent(FixPasswordSuccess.this,
					LoginFirstActivity.class);
			sendBroadcast(new Intent("close_password_manager"));
			startActivity(intent);
			// The clear comes before the put, so the first_login_imageview flag survives the wipe.
			PreferencesUtil.clear();
			PreferencesUtil.putPreferences("first_login_imageview", true, this);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			IntentLogin();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
/**
 * The handler is created on the main thread while the activity is built, so both the messages and
 * the runnable run on the main looper, where views may be touched.
 */
Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				reset();
				IntentLogin();
				break;
			case 1:
				// This runs after the runnable's run has returned, so this text replaces the one
				// the runnable just set.
				tv_fix_sencod_password.setText(recLen+"秒后自动跳转上一界面");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
				});
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
		// Counts down once per second and asks the handler to leave when it reaches zero
		public Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				recLen--;
				if (recLen == 0) {
					message.what = 0;
				}
				handler.sendMessage(message);
				tv_fix_sencod_password.setText(recLen+"秒后自动跳转登录界面，请重新登录");
				// The runnable reposts itself before the queued message is handled, so reset in
				// the handler then finds and removes this pending post.
				handler.postDelayed(this, 1000);
			}
		};
		public void reset() {
			// Removes pending runs of the runnable, so no further ticks or messages follow.
			handler.removeCallbacks(runnable);
		}
}
