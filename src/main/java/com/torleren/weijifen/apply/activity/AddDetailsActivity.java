/*
 * Sets up a details screen. onCreate inflates layout_add_details, then initHeader sets a fixed
 * title and makes the left header image close the screen, and initWidget looks up the photo, seven
 * text views and three buttons. No view is filled with data or given a listener here, and
 * setWidgetState and onClick have empty bodies.
 */
package com.torleren.weijifen.apply.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;

public class AddDetailsActivity extends BaseActivity {

    private ImageView iv_photo;
    private TextView tv_name;
    private TextView tv_id_number;
    private TextView tv_area;
    private TextView tv_desc;
    private TextView tv_source;
    private TextView tv_text;

    private Button btn_agree;
    private Button btn_refuse;
    private Button btn_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initHeader and initWidget, because findViewById only finds
        // views inside the inflated layout and would return null otherwise.
        setContentView(R.layout.layout_add_details);
        initHeader();
        initWidget();
    }

    @Override
    public void initHeader() {
        inittHeaderWidget();
        setTitle("小明");
        // The left header image is the back control; it only closes this screen and returns
        // nothing to the caller.
        addIMGLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initWidget() {
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_id_number = (TextView) findViewById(R.id.tv_id_number);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_source = (TextView) findViewById(R.id.tv_source);
        tv_text = (TextView) findViewById(R.id.tv_text);

        // The three buttons are looked up, but no click listener is attached to them in this
        // class, so tapping them does nothing here.
        btn_agree = (Button) findViewById(R.id.btn_agree);
        btn_refuse = (Button) findViewById(R.id.btn_refuse);
        btn_delete = (Button) findViewById(R.id.btn_delete);

    }

    @Override
    public void setWidgetState() {

    }

    @Override
    public void onClick(View v) {
    }

}
