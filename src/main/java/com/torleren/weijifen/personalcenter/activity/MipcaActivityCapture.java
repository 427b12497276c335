/*
 * Shows a QR code image fetched from the server in one of two modes, chosen by whether the
 * launching intent carries a group_code extra. With it, the group name, user name and id extras
 * drive a group-code request whose image is shown through Universal Image Loader. Without it, the
 * saved login name and id drive a personal-code request whose image is shown through Glide. In
 * both modes a bad response shows a toast and closes the screen.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torleren.weijifen.R;
import com.torleren.weijifen.personalcenter.entity.PersonCodeBean;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;
import com.torleren.weijifen.util.Constants;

public class MipcaActivityCapture extends Activity {

    private TextView tv_hint;
    private TextView textview_title;
    /**
     * Only checked for null to pick the mode; its text is never sent to the server.
     */
    private String intentCode;
    private ImageView iv_code;
    private String group_name;
    private String group_user_name;
    private String group_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capture);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        textview_title = (TextView) findViewById(R.id.textview_title);
        intentCode = getIntent().getStringExtra("group_code");
        group_name = getIntent().getStringExtra("group_name");
        group_user_name = getIntent().getStringExtra("group_user_name");
        group_id = getIntent().getStringExtra("group_id");
        iv_code = (ImageView) findViewById(R.id.iv_code);
        Button mButtonBack = (Button) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Group mode: group_name fills the hint text while group_user_name and group_id become the
        // request parameters.
        if (intentCode != null) {
            tv_hint.setText("扫描二维码加入    " + group_name);
            textview_title.setText("群二维码");
            Map<String, String> map = new HashMap<String, String>();
            map.put("group_username", group_user_name);
            map.put("group_id", group_id);
            NetUtils.Get(MipcaActivityCapture.this, Constants.BASE_URL + "/groupQrcode.do", map,
                    new NetUtils.NetHandler<PersonCodeBean>() {
                        @Override
                        public void handleBean(PersonCodeBean codeBean) {
                            // Success here is judged only by a non-null, non-empty codepath; the
                            // response's error code is not consulted.
                            if (codeBean.getCodepath() != null && !codeBean.getCodepath().equals("")) {
                                ImageLoader.getInstance().displayImage(codeBean.getCodepath(), iv_code);
                            } else {
                                ToastUtils.show(MipcaActivityCapture.this, "群二维码生成错误");
                                // Closing the screen leaves no empty QR view behind after the
                                // toast.
                                finish();
                            }

                        }
                    }, PersonCodeBean.class);
        } else {
            textview_title.setText("我的二维码");
            tv_hint.setText("二维码收款");
            // Both preferences default to an empty string, so a user with nothing saved still
            // triggers the request, just with empty id and name.
            String name = PreferencesUtil.getPreferences("login_user_name", "", MipcaActivityCapture.this);
            String id = PreferencesUtil.getPreferences("login_user_id", "", MipcaActivityCapture.this);
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", id);
            map.put("name", name);
            NetUtils.Get(MipcaActivityCapture.this, Constants.BASE_URL + "/getcode.do", map,
                    new NetUtils.NetHandler<PersonCodeBean>() {
                        @Override
                        public void handleBean(PersonCodeBean codeBean) {
                            // Unlike the group branch, success is the errorcode string equal to
                            // "2000"; the comparison is written constant-first so a null errorcode
                            // falls to the error path instead of throwing.
                            if ("2000".equals(codeBean.getErrorcode())) {
                                Glide.with(MipcaActivityCapture.this).load(codeBean.getCodepath()).into(iv_code);
                            } else {
                                ToastUtils.show(MipcaActivityCapture.this, "二维码生成错误");
                                finish();
                            }

                        }
                    }, PersonCodeBean.class);
        }
    }
}
