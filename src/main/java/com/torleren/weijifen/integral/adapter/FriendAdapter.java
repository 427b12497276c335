/*
 * Binds a list of transfer records to rows that show the other party's round image, their name and
 * the transfer type. getView reuses recycled rows through a Holder stored in each row's tag.
 * handleData picks the user fields or the app fields by recipient_type. reLoadData swaps in a new
 * list and invalidates the view so it redraws; a null list shows as zero rows.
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

public class FriendAdapter extends BaseAdapter {

	private final Context context;
	private List<RecordPageBean.List1> list1;
	/**
	 * Holder for the row being bound; it is reassigned on every getView call, so it only means
	 * something during that call.
	 */
	private Holder holder;

	public FriendAdapter(Context context, List<RecordPageBean.List1> list1) {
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
		// The record is read before the row is set up, so the position must be below getCount.
		RecordPageBean.List1 info = list1.get(i);
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_app_unsliding_manage, null);
			holder.appImage = (ImageView) convertView.findViewById(R.id.imageview_app_image);
			holder.appName = (TextView) convertView.findViewById(R.id.textview_manager_app_name);
			holder.appDes = (TextView) convertView.findViewById(R.id.textview_app_description);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		handleData(holder, info);
		return convertView;
	}

	/**
	 * Any recipient_type other than exactly "user", null included, falls to the app name and app
	 * icon.
	 */
	private void handleData(Holder holder, RecordPageBean.List1 info) {
		if ("user".equals(info.recipient_type)) {
			holder.appName.setText(info.username);
			ImageLoader.getInstance().displayImage(info.userimage, holder.appImage, BaseApplication.roundOptions);
		} else {
			holder.appName.setText(info.appname);
			ImageLoader.getInstance().displayImage(info.appurl, holder.appImage, BaseApplication.roundOptions);
		}
		holder.appDes.setText(info.transfer_type);
	}

	private class Holder {
		public ImageView appImage;
		public TextView appName;
		public TextView appDes;
	}

	public void reLoadData(List<RecordPageBean.List1> list) {
		this.list1 = list;
		// Only the reference is stored, so the rows read the caller's own list object from here
		// on.
		this.notifyDataSetInvalidated();
	}
}
