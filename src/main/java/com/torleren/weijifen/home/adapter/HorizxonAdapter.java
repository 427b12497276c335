package com.torleren.weijifen.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.weijifen.home.entity.HeadNav;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向分类导航的适配器：每项显示一个分类名称
 */
public class HorizxonAdapter extends BaseAdapter {
	private Context context;
	private List<HeadNav> list = new ArrayList<HeadNav>();

	public HorizxonAdapter(Context context, List<HeadNav> list) {
		this.context = context;
		if (list != null) {
			this.list = list;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			textView.setPadding(20, 10, 20, 10);
		}
		textView.setText(list.get(position).getName());
		return textView;
	}
}
