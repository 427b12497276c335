package com.torleren.weijifen.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.entity.AppsBean;
import com.torleren.weijifen.base.BaseFragment;
import com.torleren.weijifen.shop.activity.AppDetailActivity;
import com.torleren.weijifen.shop.adapter.AppManagerAdapter;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * 应用商城：应用列表（第一页），点击进入应用详情 AppDetailActivity
 */
public class ShopFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/** 已加载的应用列表，AppDetailActivity 以此判断是否从商城进入 */
	public static List<AppsBean.Application> applications;
	private View view;
	private ListView listView;
	private AppManagerAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shopfragment, container, false);
		initHeader();
		initWidget();
		setWidgetState();
		getData();
		return view;
	}

	@Override
	public void initHeader() {
	}

	@Override
	public void initWidget() {
		listView = (ListView) view.findViewById(R.id.listview_shop);
		adapter = new AppManagerAdapter(getActivity(), applications);
		listView.setAdapter(adapter);
	}

	@Override
	public void setWidgetState() {
		listView.setOnItemClickListener(this);
	}

	private void getData() {
		Map<String, String> map = NetUtils.constructeParams(getActivity());
		map.put("currentPage", "1");
		NetUtils.Get(getActivity(), Constants.SHOP_LIST_URL, map, new NetUtils.NetHandler<AppsBean>() {
			@Override
			public void handleBean(AppsBean appsBean) {
				if (!isAdded()) {
					return;
				}
				if ("ok".equals(appsBean.status) && appsBean.data != null) {
					applications = appsBean.data.list;
					adapter.reLoadData(applications);
					boolean empty = applications == null || applications.isEmpty();
					view.findViewById(R.id.textview_shop_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
					listView.setVisibility(empty ? View.GONE : View.VISIBLE);
				} else {
					ToastUtils.show(getActivity(), "获取应用列表失败！");
				}
			}
		}, AppsBean.class);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), AppDetailActivity.class);
		intent.putExtra(Constants.COMMEN_KEY, applications.get(position).id);
		startActivity(intent);
	}
}
