/*
 * Collects a payment password on a custom keypad and then, depending on the "key_to_pay" extra of
 * the launching intent, either pays an order to a friend or checks the password and withdraws to a
 * bank account. The keypad feeds the password field. When the field reports completion, its
 * trimmed text is stored in passWord, and the submit button needs that value before it sends
 * anything. For a friend transfer, payForOrder posts the order id and password, and dealPayResult
 * shows a success dialog. For a withdrawal, checkPayWord validates the password first and calls
 * depositeToBank only on a "1" status; depositeToBank then shows a dialog with the returned order
 * id and amount. The app-indexing client is connected in onStart and disconnected in onStop.
 */
package com.torleren.weijifen.apply.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonObject;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.integral.activity.SetPassWordActivity;
import com.torleren.weijifen.login.activity.RegisterActivity;
import com.torleren.weijifen.personalcenter.entity.FriendResultBean;
import com.torleren.weijifen.util.AnimationUtil;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;
import com.torleren.weijifen.widget.WeiJiFenKeyboard;
import com.torleren.weijifen.widget.WeijifenPayEditText;
import com.koushikdutta.ion.Ion;

import java.util.Map;
import com.torleren.weijifen.util.Constants;

public class ApplyPaypassWordActivity extends Activity implements
		View.OnClickListener {
	private WeiJiFenKeyboard keyboard;
	/**
	 * Twelve key labels in grid order, with the digits deliberately out of numeric order.
	 * onKeyClick depends on index 9 being the backspace "<<", index 10 the "0" digit and index 11
	 * the finish key, so any reordering must keep those three positions.
	 */
	private static final String KEY[] = { "6", "1", "7", "2", "5", "9", "4",
			"3", "8", "<<", "0", "完成" };
	private WeijifenPayEditText payEditText;
	private View view;
	private View errorView;
	private Button btn_trans;
	/**
	 * 支付密码
	 */
	private String passWord;
	/**
	 * Read from the "FROM" int extra on each submit, defaulting to 0 when the extra is absent.
	 */
	private int from;
	private GoogleApiClient client;
	/**
	 * Value of the "key_to_pay" extra that chooses between the order-payment path and the
	 * bank-withdrawal path.
	 */
	private String getFrom;
	/**
	 * Parameters of the last order payment. dealPayResult reads "orderId" back from this map for
	 * the success text, so payForOrder must fill it before the response arrives.
	 */
	private Map<String, String> map;
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_pass_word);
		initHead();
		initView();
		// Built here so that onStart and onStop can connect it and report the indexing action.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	private void initView() {
		findViewById(R.id.textview_forget).setOnClickListener(this);
		findViewById(R.id.textview_set_pay_password).setOnClickListener(this);
		findViewById(R.id.button_commide).setOnClickListener(this);
		btn_trans=(Button) findViewById(R.id.btn_trans);
		errorView = findViewById(R.id.textview_password_error);
		payEditText = (WeijifenPayEditText) findViewById(R.id.PayEditText_pay);
		keyboard = (WeiJiFenKeyboard) findViewById(R.id.KeyboardView_pay);
		keyboard.setKeyboardKeys(KEY);
		payEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyboard.setVisibility(View.VISIBLE);
				keyboard.setAnimation(AnimationUtil.moveToViewLocation());
			}
		});
		// Logged-in user id, or an empty string when none is stored. It is sent in the
		// password-check and withdrawal URLs.
		userId=PreferencesUtil.getPreferences("login_user_id","", getApplicationContext());
		keyboard.setOnClickKeyboardListener(new WeiJiFenKeyboard.OnClickKeyboardListener() {

			@Override
			public void onKeyClick(int position, String value) {
				// Positions 0 to 8 and 10 are digits and append their label. For example, tapping
				// position 2 appends "7", and tapping position 10 appends "0".
				if (position < 11 && position != 9) {
					payEditText.add(value);
				} else if (position == 9) {
					payEditText.remove();
				} else if (position == 11) {
					keyboard.setVisibility(View.GONE);
					keyboard.setAnimation(AnimationUtil.moveToViewBottom());
				}
			}
		});
		payEditText.setOnInputFinishedListener(new WeijifenPayEditText.OnInputFinishedListener() {

			@Override
			public void onInputFinished(String password) {
				// Takes the field's own text, trimmed, rather than the callback argument. This
				// value is what the submit button checks and sends.
				passWord=payEditText.getText().toString().trim();
				keyboard.setVisibility(View.GONE);
				keyboard.setAnimation(AnimationUtil.moveToViewBottom());
			}
		});
		// Gives a second way to bring the keypad back after it was hidden by the finish key or by
		// completed input.
		btn_trans.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyboard.setVisibility(View.VISIBLE);
				keyboard.setAnimation(AnimationUtil.moveToViewLocation());
			}
		});
	}
	private void initHead() {
		TextView mainTitle=(TextView) findViewById(R.id.tv_main_title_textview);
		mainTitle.setText("输入支付密码");
		view=findViewById(R.id.iv_left_view);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left_view:
			finish();
			break;
		case R.id.textview_set_pay_password:
			InterfaceUtil.startInterface(ApplyPaypassWordActivity.this,
					SetPassWordActivity.class);
			break;
		case R.id.textview_forget:
			InterfaceUtil.startInterface(ApplyPaypassWordActivity.this,
					RegisterActivity.class, 1);
			break;
		case R.id.button_commide:
			// passWord stays null until the field reports finished input, so pressing submit
			// earlier only shows a toast asking for the password.
			if(TextUtils.isEmpty(passWord)){
				ToastUtils.show(this, "请输入密码！");
			}else{
				Intent intent=getIntent();
				if(intent!=null){
					getFrom = intent.getStringExtra("key_to_pay");
					// The intent extra selects the path. Any value other than the two handled here
					// sends no request.
					if (getFrom.equals("tranfer_to_friend")) {
						payForOrder();
					} else if (getFrom.equals("deosit_to_bank")) {
						// The amount and account id are forwarded to checkPayWord. Note that
						// depositeToBank later takes them in the opposite order, accountId first.
						String money = intent.getStringExtra("accountNum_toTransfer");
						String id = intent.getStringExtra("accountId_toTransfer");
						// 提现到银行卡
						checkPayWord(passWord, money, id);
					}
				}
				
				from = intent.getIntExtra("FROM", 0);
			}
			break;
		}
	}

	/**
	 * 支付订单
	 */
	private void payForOrder(){
		// Starts from the shared base parameters. The order id comes from the "COMMEN_KEY" extra,
		// and the password travels in the POST body.
		map= NetUtils.constructeParams(this);
		map.put("orderId", getIntent().getStringExtra("COMMEN_KEY"));
		map.put("pay_password", passWord);
		NetUtils.Post(this, Constants.BASE_URL + "/visit/orderPayment.do", map,
				new NetUtils.NetHandler<FriendResultBean>() {

					@Override
					public void handleBean(FriendResultBean friendResultBean) {
						dealPayResult(friendResultBean);
					}
				}, FriendResultBean.class);
	}
	/**
	 * Success needs both the outer status "ok" and data.status "1". In every other case
	 * data.status is shown as a toast.
	 */
	private void dealPayResult(FriendResultBean friendResultBean) {
		if ("ok".equals(friendResultBean.status)) {
			if("1".equals(friendResultBean.data.status)){
				//弹出提示对话框
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				int width = metric.widthPixels;
				final Dialog dialog = new Dialog(this,R.style.MyDialog);
				View dialogview = LayoutInflater.from(this).inflate(
						R.layout.dialog_show_info_view, null);
				dialog.setContentView(dialogview);
				LinearLayout linar_show_info = (LinearLayout) dialogview
						.findViewById(R.id.linear_id_show_info);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linar_show_info
						.getLayoutParams();
				// The dialog is five sixths of the screen width, using integer division. For
				// example, 1080 px gives 1080 / 6 = 180, and 180 * 5 = 900 px.
				params.width = width / 6 * 5;
				linar_show_info.setLayoutParams(params);
				TextView dialog_show_info_text = (TextView) dialogview
						.findViewById(R.id.dialog_show_info_text);
				Button btn_ok = (Button) dialogview
						.findViewById(R.id.dialog_show_info_sure_button);
				String name="";
				String subName="";
				// The friend's name comes from the "FRIEND_NAME" extra and is combined with a
				// fixed label in the message.
				if(getIntent()!=null){
					name=getIntent().getStringExtra("FRIEND_NAME");
					subName="应用";
				}
				// The message shows the amount from the "transfer_num" extra. The serial number
				// shown is the order id that was stored in map, not a value from the response.
				dialog_show_info_text.setText("恭喜你向"+subName+"("+name+")"+"转账"+getIntent().getStringExtra("transfer_num")+"元成功!交易流水号:"+map.get("orderId"));
				btn_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						ApplyPaypassWordActivity.this.finish();
					}
				});
				dialog.show();
			}else{
				ToastUtils.show(this,friendResultBean.data.status);
			}
		}else{
			ToastUtils.show(this, friendResultBean.data.status);
		}
	}

	/**
	 * 提现到银行卡
	 * @param acountId
	 * @param money
	 */
	private void depositeToBank(String acountId,String money){
		// Each value is URL-encoded with Uri.encode. An empty userId still yields a parameter with
		// no value.
		String url=Constants.BASE_URL + "/visit/bringMoneyToBank.do?userId="+Uri.encode(userId)+"&money="+Uri.encode(money)+"&accountId="+Uri.encode(acountId);
		// Shows a progress dialog before the asynchronous request starts.
		Utils.showProgressDialog(this);
		Ion.with(this).load(url).asJsonObject().setCallback(new MyFutureCallback() {

			@Override
			public void onComplet(Exception e, JsonObject jsonObject) {
				// A network exception or an empty body both end with a generic server-error toast.
				if(e !=null || jsonObject == null){
					ToastUtils.show(getApplicationContext(),"服务器异常");
					return;
				}
				// On "ok" with data.status "1", the order id and amount are taken from
				// data.cashToBank in the response, not from the requested amount. The dialog
				// therefore shows what the server recorded.
				if(jsonObject.get("status").getAsString().equals("ok")){
					if(jsonObject.get("data").getAsJsonObject().get("status").getAsString().equals("1")){
						String orderId=jsonObject.get("data").getAsJsonObject().get("cashToBank").getAsJsonObject().get("orderId").getAsString();
						String money=jsonObject.get("data").getAsJsonObject().get("cashToBank").getAsJsonObject().get("money").getAsString();
						showInfoDialog(orderId, money);												
						}				
				}else{
					// A non-"ok" response shows data.message and closes the screen.
					ToastUtils.show(ApplyPaypassWordActivity.this, jsonObject.get("data").getAsJsonObject().get("message").getAsString());
					ApplyPaypassWordActivity.this.finish();
				}
			}
		});
	}
	/**
	 * 检验支付密码
	 * @param payPwd
	 * @param money
	 * @param accountId
	 */
	private void checkPayWord(String payPwd, final String money, final String accountId) {
		// Device and user details go in the query string. setBodyParameter sends the password as a
		// form body parameter instead of in the URL.
		String url = Constants.BASE_URL + "/visit/checkPayPassword.do?terminalType=MOBILE&os=ANDROID&IMEI="+NetUtils.getImei()+"&userId="+Uri.encode(userId);
		Ion.with(this).load(url).setBodyParameter("payPassword", payPwd).asJsonObject()
				.setCallback(new MyFutureCallback() {

					@Override
					public void onComplet(Exception e, JsonObject jsonObject) {
						if(e !=null){
							ToastUtils.show(getApplicationContext(),"服务器异常");
						}else{
							// Only data.status is checked here. A "1" starts the withdrawal; any
							// other value shows an incorrect-password toast so the user can
							// re-enter it.
							if (jsonObject.get("data").getAsJsonObject()
									.get("status").getAsString().equals("1")) {
								// 支付密码正确,开始提现操作
								depositeToBank(accountId, money);
							}else{
								ToastUtils.show(getApplicationContext(),"支付密码不正确，请重新输入");
							}	
						}
						
					}
				});
	}
	/**
	 * 显示订单信息对话框
	 * @param orderId
	 * @param money
	 */
	private void showInfoDialog(String orderId,String money){
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		View dialogview = LayoutInflater.from(this).inflate(
				R.layout.dialog_show_info_view, null);
		dialog.setContentView(dialogview);
		LinearLayout linar_show_info = (LinearLayout) dialogview
				.findViewById(R.id.linear_id_show_info);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linar_show_info
				.getLayoutParams();
		// This dialog is two thirds of the screen width. For example, 1080 / 3 = 360, and 360 * 2
		// = 720 px, which is narrower than the transfer dialog.
		params.width = width / 3 * 2;
		linar_show_info.setLayoutParams(params);
		TextView dialog_show_info_text = (TextView) dialogview
				.findViewById(R.id.dialog_show_info_text);
		Button btn_ok = (Button) dialogview
				.findViewById(R.id.dialog_show_info_sure_button);
		dialog_show_info_text.setText("恭喜你提现成功！提现金额"+money+"元，交易流水号:"+orderId);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Dismissing through the OK button closes the whole screen, not just the dialog.
				ApplyPaypassWordActivity.this.finish();
			}
		});
		dialog.show();
	}
	/**
	 * Describes this screen as a completed view action. onStart and onStop both build it the same
	 * way, so the start and end calls refer to the same action.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder().setName("PayPassWordAcitivty Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The client must be connected before the start call is made.
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();

		// The end call is made before disconnecting, while the client is still connected.
		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}

}
