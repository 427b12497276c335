/*
 * Shows one transfer record built entirely from intent extras, with no network calls, so the
 * caller must supply each key read in initView. The header back arrow is the only view given a
 * click listener, and clicking it finishes the screen.
 */
package com.torleren.weijifen.integral.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecordDetailActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);
        initHead();
        initView();
    }

    private void initView() {
        ImageView head = (ImageView) findViewById(R.id.iv_record_head);
        TextView name = (TextView) findViewById(R.id.tv_record_name);
        TextView amount = (TextView) findViewById(R.id.tv_record_amount);
        TextView accountName = (TextView) findViewById(R.id.tv_record_account_name);
        TextView reason = (TextView) findViewById(R.id.tv_record_reason);
        TextView payMethod = (TextView) findViewById(R.id.tv_record_pay_method);
        TextView tranferType = (TextView) findViewById(R.id.tv_record_transfer_type);
        TextView createTime = (TextView) findViewById(R.id.tv_record_create_time);
        TextView source = (TextView) findViewById(R.id.tv_record_source);
        TextView recordNumber = (TextView) findViewById(R.id.tv_record_number);
        TextView recordState = (TextView) findViewById(R.id.tv_record_state);

        // The user logo URL comes from the "USER_LOGO" extra and is loaded with Universal Image
        // Loader using the shared BaseApplication.imageOptions.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("USER_LOGO"), head,
                BaseApplication.imageOptions);
        name.setText(getIntent().getStringExtra("TRANSFER_NAME"));
        amount.setText(getIntent().getStringExtra("TRANSFER_AMMOUNT"));
        accountName.setText(getIntent().getStringExtra("transfer_oth_id"));
        reason.setText(getIntent().getStringExtra("TRANSFER_REASON"));
        // The transfer type field and the payment method field below both show the
        // "RECIPIENT_TYPE" extra.
        tranferType.setText(getIntent().getStringExtra("RECIPIENT_TYPE"));
        createTime.setText(getIntent().getStringExtra("TRANSFER_TIME"));
        source.setText(getIntent().getStringExtra("TRANSFER_FROM"));
        recordNumber.setText(getIntent().getStringExtra("TRANSFER_ORDER"));
        payMethod.setText(getIntent().getStringExtra("RECIPIENT_TYPE"));
        // Status 1 reads as success and any other int as failure. The default is 1, so a record
        // without this extra shows success.
        recordState.setText(getIntent().getIntExtra("TRANSFER_STATUE", 1) == 1 ? "交易成功" : "交易失败");

    }

    private void initHead() {
        TextView tv_title = (TextView) findViewById(R.id.tv_main_title_textview);
        tv_title.setText("转账详情");
        View viewById = findViewById(R.id.iv_left_view);
        viewById.setOnClickListener(this);
        viewById.setVisibility(View.VISIBLE);
    }

    /**
     * Only the back arrow is registered with this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
