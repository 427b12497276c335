/*
 * Shows the installed version name under a fixed title. onCreate calls the BaseActivity hooks in
 * the order initHeader, initWidget, setWidgetState. The order matters: setWidgetState writes to
 * the TextView that initWidget looks up, and would hit a null field if called earlier.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;

/**
 * 关于我们：应用名称和版本
 */
public class AboutMeActivity extends BaseActivity {
    private TextView textview_about_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        initHeader();
        initWidget();
        setWidgetState();
    }

    @Override
    public void initHeader() {
        inittHeaderWidget();
        addIMGLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("关于我们");
    }

    @Override
    public void initWidget() {
        textview_about_version = (TextView) findViewById(R.id.textview_about_version);
    }

    @Override
    public void setWidgetState() {
        // Starting from "" means a failed lookup shows "版本号：" with no number instead of "null" or
        // a crash.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        textview_about_version.setText("版本号：" + versionName);
    }

    @Override
    public void onClick(View v) {

    }
}
