/*
 * Sends a friend request with a typed verification message. The id of the user to add comes from
 * the FRIEND_ID intent extra, and the requester's id is read from the login_user_id preference.
 * addFriend sends both, along with the message, in one POST. Whatever the reply, the server's
 * message is shown as a toast and the screen closes. The header send action starts this, and the
 * back icon just finishes.
 */
package com.torleren.weijifen.integral.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.entity.DissmissBean;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import com.torleren.weijifen.util.Constants;

public class FriendInvalidateActivity extends Activity implements
		View.OnClickListener {

	private EditText info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_invalidate);

		initHead();
		initView();

	}

	private void initHead() {
		TextView title = (TextView) findViewById(R.id.tv_main_title_textview);
		title.setText("朋友验证");
		View view = findViewById(R.id.iv_left_view);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
		TextView send = (TextView) findViewById(R.id.tv_main_title_setting);
		send.setVisibility(View.VISIBLE);
		send.setText("发送");
		send.setOnClickListener(this);
	}

	private void initView() {
		info = (EditText) findViewById(R.id.edittext_invalidate_info);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_view:
			finish();
			break;
		case R.id.tv_main_title_setting:
			// The message is sent trimmed and may be empty, since no check is made before posting.
			String trim = info.getText().toString().trim();
			addFriend(trim);
			break;
		default:
			break;
		}
	}

	private void addFriend(String trim) {
		final String id = getIntent().getStringExtra("FRIEND_ID");
		Map<String, String> map = new HashMap<String, String>();
		map.put("adduserid", id);
		map.put("request_info", trim);
		// An empty string is used when no login id has been stored.
		map.put("userid",
				PreferencesUtil.getPreferences("login_user_id",
						"", this));
		NetUtils.Post(
				this,
				Constants.server("http://203.0.113.10:9002/LvScore_Service/visit/addfriend.do?"),
				map, new NetUtils.NetHandler<DissmissBean>() {

					@Override
					public void handleBean(DissmissBean friendResultBean) {
						// The reply status is not checked, so success and failure both show
						// getMsg() and close the screen.
						ToastUtils.show(FriendInvalidateActivity.this, friendResultBean.getMsg());
						finish();
					}
				}, DissmissBean.class);

	}
}
