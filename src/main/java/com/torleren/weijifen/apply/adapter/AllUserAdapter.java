/*
 * Binds user entries to rows of the item_search_provider layout, showing an avatar, a name, the
 * sign text and an add button. getView builds a row or reuses one through the Holder stored in its
 * tag, writes the row position into the button's tag and calls filluserData to set the text, image
 * and button state. Tapping the button reads that position back and starts
 * FriendInvalidateActivity with the user's friendid. reLoadUserData replaces the list and
 * refreshes the view.
 */
package com.torleren.weijifen.apply.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.entity.UsersBean;
import com.torleren.weijifen.integral.activity.FriendInvalidateActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AllUserAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * getCount and getView read this on every pass, so it must be non-null.
	 */
	private List<UsersBean.UserBeanInfo> list;
	private Holder holder;
	public ImageLoader loader;

	public AllUserAdapter(Context context, List<UsersBean.UserBeanInfo> list) {
		this.context = context;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_search_provider, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.imageview_logo);
			holder.name = (TextView) convertView.findViewById(R.id.textview_name);
			holder.des = (TextView) convertView.findViewById(R.id.textview_des);
			holder.addUser = (Button) convertView.findViewById(R.id.button_add_user);
			// The listener is made once per inflated row and reads the position from the button
			// tag at click time. The tag set on each bind keeps that position current for reused
			// rows.
			holder.onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startAddFriend((Integer) v.getTag());
				}
			};
			holder.addUser.setOnClickListener(holder.onClickListener);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// This is written on every bind, not only when the row is inflated, because the listener
		// depends on it.
		holder.addUser.setTag(position);
		filluserData(holder, list.get(position));
		return convertView;
	}

	private void filluserData(Holder holder, UsersBean.UserBeanInfo userBean) {

		loader = ImageLoader.getInstance();
		// The image load is skipped when image_url is null or empty.
		if (!TextUtils.isEmpty(userBean.image_url)) {
			loader.displayImage(userBean.image_url, holder.logo, BaseApplication.roundOptions);
		}

		// Status 1 disables the button with the pressed background, and status 0 enables it with
		// the selector background. Other values keep whatever look the row had before.
		if (userBean.status == 1) {
			holder.addUser.setBackgroundResource(R.drawable.shape_pay_button_pressed_circle);
			holder.addUser.setText("\u5df2\u6dfb\u52a0");
			holder.addUser.setClickable(false);
		} else if (userBean.status == 0) {
			holder.addUser.setText("\u6dfb\u52a0");
			holder.addUser.setBackgroundResource(R.drawable.selector_button_pay_for_ensure);
			holder.addUser.setClickable(true);
		}
		holder.name.setText(userBean.name);
		holder.des.setText(userBean.sign);
	}

	class Holder {
		public ImageView logo;
		public TextView name;
		public TextView des;
		public Button addUser;
		private View.OnClickListener onClickListener;
	}
	private void startAddFriend(int position) {
		Intent intent = new Intent(context, FriendInvalidateActivity.class);
		// The entry is looked up by position at click time, so the list used is the current one,
		// including a list swapped in by reLoadUserData.
		intent.putExtra("FRIEND_ID", list.get(position).friendid);
		context.startActivity(intent);
	}

	public void reLoadUserData(List<UsersBean.UserBeanInfo> friendsList) {
		this.list = friendsList;
		this.notifyDataSetChanged();
	}
}
