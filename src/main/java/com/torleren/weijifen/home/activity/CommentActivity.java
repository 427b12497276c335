/*
 * Shows one ad's comments in a pull-to-refresh XListView and posts new comments; both go over HTTP
 * GET with Ion. dataPage is the page being requested: refresh resets it to 1, load-more adds 1,
 * and an empty later page undoes the increment. Posting a comment sets the activity result to OK
 * and reloads from page 1. The ad id arrives as the comment_applyid extra, and the user id comes
 * from saved preferences.
 */
package com.torleren.weijifen.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.R;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.home.adapter.AdaperVideoView;
import com.torleren.weijifen.home.entity.ComentPageList;
import com.torleren.weijifen.home.entity.HomeComments;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.view.XListView;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 广告的评论：分页列出评论，发表评论。发表成功后 setResult(RESULT_OK)，播放页据此刷新。
 */
public class CommentActivity extends BaseActivity {
    private XListView lv_comment_listview;
    private EditText et_comment_content;
    private Button bt_comment_send;
    private TextView tv_comment_empty;
    private AdaperVideoView adapter;
    private String adId;
    private String title;
    private String times;
    private String userId;
    /**
     * A 1-based page number sent as currentPage; it is shared by refresh, load-more and the reload
     * after posting.
     */
    private int dataPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        adId = getIntent().getStringExtra("comment_applyid");
        title = getIntent().getStringExtra("title");
        times = getIntent().getStringExtra("times");
        // An empty string when no user is saved; it is still sent as userId when posting.
        userId = PreferencesUtil.getPreferences("login_user_id", "", this);
        initHeader();
        initWidget();
        setWidgetState();
    }

    @Override
    public void initHeader() {
        inittHeaderWidget();
        // Falls back to a fixed title when the caller passed no title extra.
        setTitle(title == null ? "评论" : title);
        setTextRight("播放:" + times);
        addIMGLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initWidget() {
        lv_comment_listview = (XListView) findViewById(R.id.lv_comment_listview);
        et_comment_content = (EditText) findViewById(R.id.et_comment_content);
        bt_comment_send = (Button) findViewById(R.id.bt_comment_send);
        tv_comment_empty = (TextView) findViewById(R.id.tv_comment_empty);
        adapter = new AdaperVideoView(this);
        lv_comment_listview.setAdapter(adapter);
        lv_comment_listview.setPullRefreshEnable(true);
        lv_comment_listview.setPullLoadEnable(true);
        lv_comment_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                dataPage = 1;
                getCommentPage();
            }

            @Override
            public void onLoadMore() {
                dataPage++;
                getCommentPage();
            }
        });
        // The activity itself is the click listener, so taps arrive in onClick below.
        bt_comment_send.setOnClickListener(this);
    }

    @Override
    public void setWidgetState() {
        dataPage = 1;
        getCommentPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_comment_send:
                String content = et_comment_content.getText().toString();
                // Input that is only whitespace is rejected, but the text sent is the untrimmed
                // original.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.show(getApplicationContext(), "请输入评论内容");
                    return;
                }
                commentAd(content);
                break;
        }
    }

    /**
     * 评论分页
     */
    public void getCommentPage() {
        String url = Constants.BASE_URL + "/visit/getCommentsPaged.do?terminalType=MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei()
                + "&adId=" + adId + "&currentPage=" + dataPage;
        Ion.with(this).load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                // Both loading indicators are stopped before the reply is looked at.
                lv_comment_listview.stopRefresh();
                lv_comment_listview.stopLoadMore();
                if (result.get("status").getAsString().equals("ok")) {
                    Type type = new TypeToken<ComentPageList>() {
                    }.getType();
                    ComentPageList data = new Gson().fromJson(result.get("data"), type);
                    if (data == null || data.list == null || data.list.size() == 0) {
                        // An empty page after the first means the list is exhausted. For example,
                        // load-more raised dataPage from 3 to 4 and page 4 came back empty, so it
                        // drops back to 3 and the next load-more asks for page 4 again.
                        if (dataPage > 1) {
                            dataPage--;
                            ToastUtils.show(getApplicationContext(), "没有更多评论");
                        } else {
                            // An empty first page hands the adapter page 1 with an empty list and
                            // a total of 0, then shows the empty-state text.
                            adapter.addrest(1, new ArrayList<HomeComments>(), 0);
                            tv_comment_empty.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    tv_comment_empty.setVisibility(View.GONE);
                    // A non-empty result hides the empty-state text and passes the page number,
                    // the list and totalCount to the adapter.
                    adapter.addrest(dataPage, data.list, data.totalCount);
                } else {
                    ToastUtils.show(getApplicationContext(), "数据加载失败");
                }
            }
        });
    }

    /**
     * 发表评论
     */
    public void commentAd(String content) {
        // The content is encoded with the one-argument URLEncoder.encode; userId and adId are
        // appended as they are.
        String url = Constants.BASE_URL + "/visit/commentAd.do?terminalType=MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei()
                + "&userId=" + userId + "&adId=" + adId + "&content=" + URLEncoder.encode(content);
        Ion.with(this).load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                if (result.get("status").getAsString().equals("ok")) {
                    ToastUtils.show(getApplicationContext(), "评论成功");
                    et_comment_content.setText("");
                    // Stays set for the rest of this activity, even if a later post fails.
                    setResult(RESULT_OK);
                    // Restarts paging at 1 and reloads the list.
                    dataPage = 1;
                    getCommentPage();
                } else {
                    ToastUtils.show(getApplicationContext(), "评论失败");
                }
            }
        });
    }
}
