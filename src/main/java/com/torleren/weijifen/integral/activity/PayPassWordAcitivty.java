/*
 * Collects a payment password through a custom on-screen keyboard and, when the submit button is
 * pressed, picks one of three server flows from intent extras: paying an order or transfer,
 * depositing to a bank after a password check, or an Alipay cash-out. passWord is assigned only
 * when the pay field reports a finished entry, and submit refuses to continue while it is empty.
 * The bank flow chains checkPayWord, then depositeToBank, then showInfoDialog. The order flow
 * fills the shared map, which dealPayResult later reads back for the order id. onStart and onStop
 * connect and disconnect a GoogleApiClient to report an app-indexing view.
 */
package com.torleren.weijifen.integral.activity;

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
import com.torleren.weijifen.login.activity.RegisterActivity;
import com.torleren.weijifen.personalcenter.entity.FriendResultBean;
import com.torleren.weijifen.util.AnimationUtil;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;
import com.torleren.weijifen.widget.WeiJiFenKeyboard;
import com.torleren.weijifen.widget.WeijifenPayEditText;
import com.koushikdutta.ion.Ion;

import java.util.Map;

/**
 * 提交订单，输入密码界面
 *
 */
public class PayPassWordAcitivty extends Activity implements View.OnClickListener {

    // 支付框
    private WeijifenPayEditText payEditText;
    /**
     * Shown by tapping the pay field or btn_trans, and hidden by the 完成 key or a finished entry;
     * each change of visibility also sets a slide animation.
     */
    private WeiJiFenKeyboard keyboard;
    // 键盘
    private static final String[] KEY = new String[]{"6", "1", "7", "2", "5",
            "9", "4", "3", "8", "<<", "0", "完成"};
    private Button btn_trans;
    private View errorView;
    /**
     * Read from the intent only when submit is pressed; dealPayResult uses it to label the payee
     * as "user" or "provider".
     */
    private String transfer_type;
    /**
     * Logged-in user id read from preferences in initView, defaulting to an empty string, and
     * appended to the query strings in checkPayWord and depositeToBank.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pass_word);

        initHead();
        initView();

        // Built here so it exists before onStart, which the platform always runs after onCreate
        // and which connects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    // 进行一些View的初始化
    private void initView() {
        // 添加监听器
        findViewById(R.id.textview_forget).setOnClickListener(
                PayPassWordAcitivty.this);
        findViewById(R.id.textview_set_pay_password).setOnClickListener(
                PayPassWordAcitivty.this);
        findViewById(R.id.button_commide).setOnClickListener(
                PayPassWordAcitivty.this);
        btn_trans = (Button) findViewById(R.id.btn_trans);

        // 密码输入错误后的提示信息
        errorView = findViewById(R.id.textview_password_error);
        // 支付输入框
        payEditText = (WeijifenPayEditText) findViewById(R.id.PayEditText_pay);
        // 自定义键盘
        keyboard = (WeiJiFenKeyboard) findViewById(R.id.KeyboardView_pay);
        // 设置自定义键盘数字
        keyboard.setKeyboardKeys(KEY);
        // 点击EditText的时候，显示键盘
        payEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboard.setVisibility(View.VISIBLE);
                keyboard.setAnimation(AnimationUtil.moveToViewLocation());
            }
        });
        userId = PreferencesUtil.getPreferences("login_user_id", "",
                getApplicationContext());
        // 设置键盘的点击事件
        keyboard.setOnClickKeyboardListener(new WeiJiFenKeyboard.OnClickKeyboardListener() {

            @Override
            public void onKeyClick(int position, String value) {
                // Positions index into KEY: position 9 holds "<<" and position 11 holds "完成", so
                // this branch covers positions 0-8 and 10, which all hold digits; for example,
                // position 10 adds "0".
                if (position < 11 && position != 9) {// 0-9按键输入
                    payEditText.add(value);
                } else if (position == 9) {// 回退按钮，删除
                    payEditText.remove();
                } else if (position == 11) {
                    // 隐藏
                    keyboard.setVisibility(View.GONE);
                    keyboard.setAnimation(AnimationUtil.moveToViewBottom());
                }

            }
        });

        // This is the only place passWord is set. It stores the field's trimmed text rather than
        // the callback argument and then hides the keyboard.
        payEditText.setOnInputFinishedListener(new WeijifenPayEditText.OnInputFinishedListener() {
            public void onInputFinished(String password) {
                passWord = payEditText.getText().toString().trim();
                // 隐藏
                keyboard.setVisibility(View.GONE);
                keyboard.setAnimation(AnimationUtil.moveToViewBottom());
            }
        });

        // Reopens the keyboard after it has been hidden, with the same animation used when the pay
        // field is tapped.
        btn_trans.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboard.setVisibility(View.VISIBLE);
                keyboard.setAnimation(AnimationUtil.moveToViewLocation());
            }
        });
    }

    private View view;

    private void initHead() {
        TextView tv_title = (TextView) findViewById(R.id.tv_main_title_textview);
        tv_title.setText("输入支付密码");
        view = findViewById(R.id.iv_left_view);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_view:
                finish();
                break;
            case R.id.textview_set_pay_password:
                InterfaceUtil.startInterface(this, SetPassWordActivity.class);
                break;
            case R.id.textview_forget:
                // Opens the registration screen with an extra int argument of 1 for the
                // forgotten-password link.
                InterfaceUtil.startInterface(this, RegisterActivity.class, 1);
                break;

            case R.id.button_commide:// 提交订单按钮
                // passWord stays null until onInputFinished fires, so a partly typed password
                // cannot be submitted.
                if (TextUtils.isEmpty(passWord)) {
                    ToastUtils.show(this, "请输入密码！");
                    return;
                }
                Intent intent = getIntent();
                if (intent != null) {
                    // The "key_to_pay" extra selects the flow. "tranfer_to_friend", or any
                    // non-null transfer_type, goes to payForOrder. "deosit_to_bank" verifies the
                    // password before depositing. "alipay_cash_out" cashes out. Any other value
                    // sends nothing.
                    getFrom = intent.getStringExtra("key_to_pay");
                    transfer_type = getIntent().getStringExtra("transfer_type");
                    if (getFrom.equals("tranfer_to_friend")
                            || transfer_type != null) {
                        payForOrder();
                    } else if (getFrom.equals("deosit_to_bank")) {
                        String money = intent
                                .getStringExtra("accountNum_toTransfer");
                        String accountId = intent
                                .getStringExtra("accountId_toTransfer");
                        checkPayWord(passWord, money, accountId);
                    } else if (getFrom.equals("alipay_cash_out")) {
                        String account = intent.getStringExtra("alipay_account");
                        String amount = intent.getStringExtra("alipay_amount");
                        startToCashOut(account, amount);
                    }
                }
                from = intent.getIntExtra("FROM", 0);

                break;
            default:
                break;
        }
    }

    private String passWord;
    /**
     * Shared request parameters: startToCashOut and payForOrder each rebuild it, and dealPayResult
     * reads "orderId" back from it for the success text.
     */
    private Map<String, String> map;
    private String getFrom;
    private int from;

    /**
     * Posts the payee account, amount and cached password. An "ok" status toasts success and
     * closes the screen; otherwise the server's data.message is shown and the screen stays open
     * for another try.
     */
    private void startToCashOut(String account, String amount) {
        map = NetUtils.constructeParams(this);
        map.put("payeeAccount", account);
        map.put("amount", amount);
        map.put("payPassWord", passWord);
        NetUtils.Post(this, Constants.ALIPAY_COM_PAY_URL, map,
                new NetUtils.NetHandler<FriendResultBean>() {
                    @Override
                    public void handleBean(FriendResultBean friendResultBean) {
                        if ("ok".equals(friendResultBean.status)) {
                            ToastUtils.show(getApplicationContext(), "提现成功");
                            finish();
                        } else {
                            ToastUtils.show(getApplicationContext(),
                                    friendResultBean.data.message);
                        }

                    }
                }, FriendResultBean.class);

    }

    /**
     * The order id comes from the "COMMEN_KEY" extra and is sent together with the password; the
     * parsed reply goes to dealPayResult.
     */
    private void payForOrder() {
        map = NetUtils.constructeParams(this);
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
     * Success needs both the outer status "ok" and data.status "1", and then shows a confirmation
     * dialog; any other reply toasts data.status.
     */
    private void dealPayResult(FriendResultBean friendResultBean) {
        if ("ok".equals(friendResultBean.status)) {
            if ("1".equals(friendResultBean.data.status)) {
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                int width = metric.widthPixels; // 屏幕宽度（像素）
                final Dialog dialog = new Dialog(this, R.style.MyDialog);
                final View dialogview = LayoutInflater.from(this).inflate(
                        R.layout.dialog_show_info_view, null);
                dialog.setContentView(dialogview);

                LinearLayout linar_show_info = (LinearLayout) dialogview
                        .findViewById(R.id.linear_id_show_info);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linar_show_info
                        .getLayoutParams();
                // Integer division runs first, so any remainder is dropped: 1080 px gives 180 × 5
                // = 900, and 1000 px gives 166 × 5 = 830.
                params.width = width / 6 * 5;
                linar_show_info.setLayoutParams(params);
                TextView dialog_show_info_text = (TextView) dialogview
                        .findViewById(R.id.dialog_show_info_text);
                Button btn_ok = (Button) dialogview
                        .findViewById(R.id.dialog_show_info_sure_button);
                String name = "";
                String subName = "";
                // The payee label is 好友 for "user" and 内容商 for "provider". Otherwise it is 应用 only
                // when getFrom equals "key_to_pay", and it stays empty in every other case.
                if (getIntent() != null) {
                    name = getIntent().getStringExtra("FRIEND_NAME");
                    if ("user".equals(transfer_type)) {
                        subName = "好友";
                    } else if ("provider".equals(transfer_type)) {
                        subName = "内容商";
                    } else if (getFrom.equals("key_to_pay")) {
                        subName = "应用";
                    }
                }
                // Combines the label, the FRIEND_NAME and transfer_num extras, and the order id
                // taken from map as it was filled in payForOrder.
                dialog_show_info_text.setText("恭喜你向" + subName + "(" + name
                        + ")转账" + getIntent().getStringExtra("transfer_num")
                        + "元成功!交易流水号:"+map.get("orderId"));
                // The button finishes the whole activity rather than only closing the dialog.
                btn_ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PayPassWordAcitivty.this.finish();
                    }
                });
                dialog.show();
            } else {
                ToastUtils.show(this, friendResultBean.data.status);
            }
        } else {
            ToastUtils.show(this, friendResultBean.data.status);
        }
    }

    /**
     * Sends every parameter in a GET query string and shows a progress dialog first. Note the
     * (accountId, money) order, which checkPayWord keeps when it calls this.
     */
    private void depositeToBank(final String acountId, final String money) {
        final String url = Constants.BASE_URL + "/visit/bringMoneyToBank.do"
                + "?userId=" + userId + "&IMEI=" + NetUtils.getImei()
                + "&money=" + money + "&accountId=" + acountId;
        Utils.showProgressDialog(this);
        Ion.with(this).load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject jsonTransResult) {
                // 请求失败时没有返回结果
                if (e != null || jsonTransResult == null) {
                    ToastUtils.show(getApplicationContext(), "服务器异常");
                    return;
                }
                // When the outer status is "ok" but data.status is not "1", no message is shown
                // and the screen stays open; a status other than "ok" toasts data.message and
                // closes it.
                if (jsonTransResult.get("status").getAsString().equals("ok")) {
                    if (jsonTransResult.get("data").getAsJsonObject()
                            .get("status").getAsString().equals("1")) {
                        String orderId = jsonTransResult.get("data").getAsJsonObject().get("cashToBank").getAsJsonObject()
                                .get("orderId").getAsString();
                        String money = jsonTransResult.get("data").getAsJsonObject().get("cashToBank").getAsJsonObject()
                                .get("money").getAsString();
                        showInfoDialog(orderId, money);
                    }
                } else {
                    ToastUtils.show(PayPassWordAcitivty.this,
                            jsonTransResult.get("data").getAsJsonObject().get("message").getAsString()
                    );
                    finish();
                }
            }
        });

    }

    // 验证支付密码是否正确
    private void checkPayWord(final String password, final String money, final String id) {
        // Only the password travels as a body parameter, and the ids go in the URL. A data.status
        // of "1" counts as a correct password and starts depositeToBank with the account id and
        // amount.
        final String url = Constants.BASE_URL + "/visit/checkPayPassword.do" + "?" + "terminalType=MOBILE&os=ANDROID&" + "IMEI=" + NetUtils.getImei()
                + "&userId=" + userId;
        Ion.with(this).load(url).setBodyParameter("payPassword", password).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject resultObject) {
                if (e != null) {
                    ToastUtils.show(getApplicationContext(), "服务器异常");
                } else {
                    if (resultObject.get("data").getAsJsonObject().get("status").getAsString().equals("1")) {
                        depositeToBank(id, money);
                    } else {
                        ToastUtils.show(getApplicationContext(), "支付密码不正确，请重新输入");
                    }
                }

            }
        });
    }

    // 展示提现信息
    private void showInfoDialog(String orderId, String money){
        // Uses the same dialog layout and the same five-sixths width rule as dealPayResult, but
        // the text is filled with the cash-out amount and order id.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        final View dialogview = LayoutInflater.from(this).inflate(R.layout.dialog_show_info_view, null);
        dialog.setContentView(dialogview);

        LinearLayout linar_show_info = (LinearLayout) dialogview.findViewById(R.id.linear_id_show_info);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linar_show_info.getLayoutParams();
        params.width = width / 6 * 5;
        linar_show_info.setLayoutParams(params);
        TextView dialog_show_info_text = (TextView) dialogview.findViewById(R.id.dialog_show_info_text);
        Button btn_ok = (Button) dialogview.findViewById(R.id.dialog_show_info_sure_button);
        dialog_show_info_text.setText("恭喜你提现成功！提现金额" + money + "元，交易流水号:" + orderId);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PayPassWordAcitivty.this.finish();
            }
        });
        dialog.show();
    }

    private GoogleApiClient client;

    /**
     * A new Action is built on each call, so onStart and onStop report matching page details.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("PayPassWordAcitivty Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
        return new Action.Builder("http://schema.org/ViewAction").setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus").build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before the indexing start call that uses it.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // The indexing end call runs before disconnect, the reverse of the order used in onStart.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
