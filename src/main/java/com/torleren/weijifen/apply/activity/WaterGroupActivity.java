/*
 * Lists the groups tied to the logged-in user in two stacked lists inside a scroll view, and opens
 * a group's details on tap. A single GET with the stored login id returns two lists, group and
 * groupOne. On code "2000", each non-empty list gets its header view, both lists are given to
 * their adapters and kept for click lookup, and each list view is stretched to its full content
 * height. When both lists are empty, the scroll view is hidden and a hint is shown instead.
 * Tapping a data row starts GroupDetailsActivity with the group's name, id, user name and user id,
 * then closes this screen.
 */
package com.torleren.weijifen.apply.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.adapter.WaterGroupAdapter;
import com.torleren.weijifen.apply.entity.GroupListBean;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.util.DisplayUtil;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.torleren.weijifen.util.Constants;

public class WaterGroupActivity extends BaseActivity {
    private View head_added_group;
    private View head_init_group;
    private  XListView listView;
    private XListView xlistview;
    private WaterGroupAdapter adapter;
    private WaterGroupOneAdapter groupOneAdapter;
    private List<GroupListBean.GroupBean> groupList;
    /**
     * These lists must hold the same data as the adapters, because click handlers index them with
     * the tapped position.
     */
    private List<GroupListBean.GroupOneBean> groupOneList;
    private ScrollView scrollView;
    private TextView tv_hint;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_water_group);
        initHeader();
        initWidget();
        getData();

    }

    @Override
    public void initHeader() {
        // The loading spinner opens here and is closed when the group request returns.
        showLoading();
        inittHeaderWidget();
        setTitle("喝水群");
        addIMGLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initWidget() {
        // The lists start empty and are replaced by the response's lists in getData.
        groupList = new ArrayList<>();
        groupOneList = new ArrayList<>();
        head_added_group = LayoutInflater.from(this).inflate(R.layout.head_added_group, null);
        head_init_group = LayoutInflater.from(this).inflate(R.layout.head_init_group, null);
        listView = (XListView) findViewById(R.id.listview);
        xlistview = (XListView) findViewById(R.id.xlistview);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Pull-to-refresh and load-more are off in both lists, since all data arrives in the one
        // fetch.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        xlistview.setPullRefreshEnable(false);
        xlistview.setPullLoadEnable(false);

        adapter = new WaterGroupAdapter(this);
        groupOneAdapter = new WaterGroupOneAdapter(this);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        listView.setAdapter(adapter);
        xlistview.setAdapter(groupOneAdapter);
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 2) return; // the header rows
                Intent newIntent = new Intent(WaterGroupActivity.this, GroupDetailsActivity.class);
                // Positions count the rows above the data, so position 2 maps to index 0; for
                // example, tapping position 3 opens groupOneList.get(1).
                newIntent.putExtra("group_name", groupOneList.get(position - 2).getGroup_name());
                // Ids are sent as strings, so the receiver must read them with getStringExtra.
                newIntent.putExtra("group_id", String.valueOf(groupOneList.get(position - 2).getGroup_id()));
                newIntent.putExtra("group_user_name", groupOneList.get(position - 2).getGroup_username());
                newIntent.putExtra("group_user_id", String.valueOf(groupOneList.get(position - 2).getGroup_user_id()));
                startActivity(newIntent);
                // This screen closes once the details screen starts, so it is not left behind it.
                finish();

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 2) return;
                Intent intent = new Intent(WaterGroupActivity.this, GroupDetailsActivity.class);
                // Same mapping as the other list: position minus 2 indexes groupList.
                intent.putExtra("group_name", groupList.get(position - 2).getGroup_name());
                intent.putExtra("group_id", String.valueOf(groupList.get(position - 2).getGroup_id()));
                intent.putExtra("group_user_name", groupList.get(position - 2).getGroup_username());
                intent.putExtra("group_user_id", String.valueOf(groupList.get(position - 2).getGroup_user_id()));
                startActivity(intent);
                finish();

            }
        });

    }

    @Override
    public void setWidgetState() {

    }

    @Override
    public void onClick(View v) {

    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // If no login id is stored, an empty user_id is sent.
        map.put("user_id", PreferencesUtil.getPreferences("login_user_id", "", WaterGroupActivity.this));
        NetUtils.Get(this, Constants.BASE_URL + "/selectUserGroup.do", map, new NetUtils.NetHandler<GroupListBean>() {
            @Override
            public void handleBean(GroupListBean groupListBean) {
                closeLoading();
                if (groupListBean.getCode().equals("2000")) {
                    if (groupListBean.getGroup().size() > 0) {
                        // Headers are added only when a list has entries, so an empty list shows
                        // no header row.
                        listView.addHeaderView(head_init_group);
                    }
                    if (groupListBean.getGroupOne().size() > 0) {
                        xlistview.addHeaderView(head_added_group);

                    }
                    if ((groupListBean.getGroupOne().size() == 0)&& (groupListBean.getGroup().size() == 0)){
                        scrollView.setVisibility(View.GONE);
                        tv_hint.setVisibility(View.VISIBLE);
                    }
                    // Keeping the response lists here keeps click lookups in step with what the
                    // adapters show.
                    groupList = groupListBean.getGroup();
                    groupOneList = groupListBean.getGroupOne();
                    groupOneAdapter.setList(groupListBean.getGroupOne());
                    adapter.setList(groupListBean.getGroup());
                    // Resizing runs after setList, so the measured rows match the new data.
                    setListViewHeightBasedOnChildren(listView);
                    setListViewHeightBasedOnChildren(xlistview);
                }
            }
        }, GroupListBean.class);
    }

    /**
     * Makes a ListView tall enough to show every adapter row at once, as a ListView nested in a
     * ScrollView would otherwise not show all its rows. It measures each row at full screen width,
     * sums the heights, and adds one divider between each pair of rows: three rows of 100 px with
     * a 2 px divider give 300 + 2 × 2 = 304. Once a header is added, getAdapter returns the
     * wrapping adapter, so header rows are measured too.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenWidth(listView.getContext()), View.MeasureSpec.EXACTLY);
            // UNSPECIFIED lets each row report its natural height; the size passed with it is only
            // a hint.
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
            listItem.measure(widthMeasureSpec, heightMeasureSpec);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n − 1 gaps between them, hence count − 1 dividers.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
