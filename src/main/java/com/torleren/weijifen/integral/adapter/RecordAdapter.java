/*
 * Binds transfer records to history rows that show the other party's round image and name, the
 * time, and the amount in an incoming or outgoing column. Rows are recycled through a Holder kept
 * in the row tag. fillData chooses the fields for each record, and reLoadData replaces the list
 * and notifies the view to redraw.
 */
package com.torleren.weijifen.integral.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.R;
import com.torleren.weijifen.integral.entity.RecordPageBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 转账
 */

public class RecordAdapter extends BaseAdapter {

	private final Context context;
	private List<RecordPageBean.List1> list1;
	/**
	 * Holder for the row being bound; it is reassigned on every getView call.
	 */
	private Holder holder;

	public RecordAdapter(Context context, List<RecordPageBean.List1> list1) {
		this.context = context;
		this.list1 = list1;

	}

	@Override
	public int getCount() {
		return list1 == null ? 0 : list1.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_transfer_history, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.imageview_constact_head);
			holder.name = (TextView) convertView.findViewById(R.id.textview_constact_name);
			holder.in = (TextView) convertView.findViewById(R.id.textview_in_amount);
			holder.out = (TextView) convertView.findViewById(R.id.textview_out_amount);
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		fillData(holder, i);
		return convertView;
	}

	private void fillData(Holder holder, int i) {
		// A null list gives zero rows, so this lookup only runs with a list present and a position
		// below its size.
		RecordPageBean.List1 transferInfo = list1.get(i);
		// Any recipient_type other than "user" uses the app icon and app name.
		if ("user".equals(transferInfo.recipient_type)) {
			ImageLoader.getInstance().displayImage(transferInfo.userimage, holder.logo, BaseApplication.roundOptions);
			holder.name.setText(transferInfo.username);
		} else {
			ImageLoader.getInstance().displayImage(transferInfo.appurl, holder.logo,BaseApplication.roundOptions);
			holder.name.setText(transferInfo.appname);
		}
		holder.time.setText(transferInfo.create_time);
		// Type 1 puts the amount in the outgoing column and any other type in the incoming one.
		// The other column is cleared because a recycled row may still hold old text. Example:
		// money 20 with type 1 shows "20元" under out and nothing under in.
		if (transferInfo.type == 1) {
			holder.out.setText(transferInfo.money + "元");
			holder.in.setText("");
		} else {
			holder.in.setText(transferInfo.money + "元");
			holder.out.setText("");
		}
	}

	private class Holder {
		public ImageView logo;
		public TextView name;
		public TextView time;
		public TextView in;
		public TextView out;
	}

	public void reLoadData(List<RecordPageBean.List1> list) {
		this.list1 = list;
		// Only the reference is stored, so the rows read the caller's list object.
		this.notifyDataSetChanged();
	}
}
