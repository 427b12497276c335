/*
 * Searches groups by name. The header back button closes the screen, and the search button passes
 * the trimmed input to searchList, which sends it to the server and feeds the matching groups to
 * SearchGroupAdapter. Depending on the outcome, either the list or the no-data label is shown.
 */
package com.torleren.weijifen.apply.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.adapter.SearchGroupAdapter;
import com.torleren.weijifen.apply.entity.GroupDetailsBean;
import com.torleren.weijifen.apply.entity.GroupSearchBean;
import com.torleren.weijifen.base.BaseActivity;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.torleren.weijifen.util.Constants;

public class SearchGroupActivity extends BaseActivity {

	private ListView listView;
	private Button btn_search;
	private EditText et_search;
	private SearchGroupAdapter adapter;
	List<GroupSearchBean> list;
	private TextView tv_no_data;
	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_group);
		initHeader();
		initWidget();

	}

	@Override
	public void initHeader() {
		inittHeaderWidget();
		setTitle("搜索群");
		addIMGLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SearchGroupActivity.this.finish();
			}
		});
	}

	@Override
	public void initWidget() {
		list = new ArrayList<GroupSearchBean>();
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		listView = (ListView) findViewById(R.id.list);
		btn_search = (Button) findViewById(R.id.btn_search);
		et_search = (EditText) findViewById(R.id.et_user_list_search);

		adapter = new SearchGroupAdapter(this);

		listView.setAdapter(adapter);

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchList(et_search.getText().toString().trim());
			}
		});
	}

	@Override
	public void setWidgetState() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 检索列表
	 * 
	 * @param search_string
	 */
	private void searchList(CharSequence search_string) {
		// The caller passes a trimmed String, so whitespace-only input also counts as empty and
		// shows the no-data view without sending a request.
		if (search_string.equals("")) {
			tv_no_data.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			ToastUtils.show(this, "请输入关键字");
		} else {
			showLoading();
			Map<String, String> map = new HashMap<String, String>();
			// Only the group name carries the keyword; the username parameter is always sent
			// empty.
			map.put("group_username", "");
			map.put("group_name", search_string + "");
			String URL = Constants.server("http://203.0.113.1:9102/LvScore_Service//selectGroupByUsername.do");
			NetUtils.Get(this, URL, map, new NetUtils.NetHandler<GroupDetailsBean>() {
				@Override
				public void handleBean(GroupDetailsBean groupDetails) {
					// The loading indicator is closed before any branch, so it is cleared whatever
					// the reply says.
					closeLoading();
					// Only code "2000" with at least one group fills the adapter; an empty group
					// list and any other code both hide the list and show the no-data label, and
					// the adapter keeps its previous contents.
					if (groupDetails.getCode().equals("2000")) {
						if (groupDetails.getGroup().size() > 0) {
							listView.setVisibility(View.VISIBLE);
							tv_no_data.setVisibility(View.GONE);
							adapter.setList(groupDetails.getGroup());

						} else {
							listView.setVisibility(View.GONE);
							tv_no_data.setVisibility(View.VISIBLE);
						}
					} else {
						listView.setVisibility(View.GONE);
						tv_no_data.setVisibility(View.VISIBLE);
					}
				}
			}, GroupDetailsBean.class);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
