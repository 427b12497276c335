/*
 * Binds a list of application entries to rows of the item_search_provider layout, each row showing
 * a logo, a name, a description and an add button. getView builds a row or reuses one through the
 * Holder kept in the row's tag, stores the row position on the button, and then fillAllAppData
 * sets the text, logo and button state from the entry. A click on the button reads that stored
 * position back and opens AddProviderActivity with the entry's id and name. reLoadAppData swaps in
 * a new list and refreshes the view.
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
import com.torleren.weijifen.apply.activity.AddProviderActivity;
import com.torleren.weijifen.apply.entity.AllAppBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AllApplicationsAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The list is not copied. getCount, getItem, getView and startAddProvider all read it, so it
	 * must be non-null and hold an entry for every position the list view asks for.
	 */
	private List<AllAppBean.Applications> applications;
	/**
	 * This holds only the holder of the row bound last; each row keeps its own holder in its tag.
	 */
	private Holder holder;

	/**
	 * This is set to the ImageLoader singleton on every bind.
	 */
	public ImageLoader loader;

	public AllApplicationsAdapter(Context context, List<AllAppBean.Applications> applications) {
		this.context = context;
		this.applications = applications;
	}

	@Override
	public int getCount() {
		return applications.size();
	}

	@Override
	public Object getItem(int position) {
		return applications.get(position);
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
			// One listener is made per inflated row. It takes the position from the button tag at
			// click time, so a reused row opens the entry it shows now, not the entry it was built
			// for.
			holder.onClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startAddProvider((Integer) v.getTag());
				}
			};
			holder.addUser.setOnClickListener(holder.onClickListener);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The tag is set again on every bind, including reuse, so the listener above sees the
		// current position.
		holder.addUser.setTag(position);
		fillAllAppData(holder, applications.get(position));
		return convertView;
	}

	private void fillAllAppData(Holder holder, AllAppBean.Applications application) {
		loader = ImageLoader.getInstance();
		// No image load starts when logoUrl is null or empty.
		if (!TextUtils.isEmpty(application.logoUrl)) {
			loader.displayImage(application.logoUrl, holder.logo, BaseApplication.roundOptions);
		}
		// Status 1 gives the pressed background and a non-clickable button, and status 0 gives the
		// selector background and a clickable button. Any other status leaves the button as the
		// last bind of this row set it.
		if (application.status == 1) {
			holder.addUser.setBackgroundResource(R.drawable.shape_pay_button_pressed_circle);
			holder.addUser.setText("\u5df2\u6dfb\u52a0");
			holder.addUser.setClickable(false);
		} else if (application.status == 0) {
			holder.addUser.setText("\u6dfb\u52a0");
			holder.addUser.setBackgroundResource(R.drawable.selector_button_pay_for_ensure);
			holder.addUser.setClickable(true);
		}

		holder.name.setText(application.name);
		holder.des.setText(application.descr);
	}

	class Holder {
		public ImageView logo;
		public TextView name;
		public TextView des;
		public Button addUser;
		private View.OnClickListener onClickListener;
	}

	private void startAddProvider(int position) {
		Intent intent = new Intent(context, AddProviderActivity.class);
		AllAppBean.Applications application = applications.get(position);
		// Appending "" turns the id into a String, so APP_ID is sent as a String extra.
		intent.putExtra("APP_ID", application.id + "");
		intent.putExtra("APP_NAME", application.name);
		context.startActivity(intent);
	}

	/**
	 * This replaces the list reference and asks the list view to bind every row again.
	 */
	public void reLoadAppData(List<AllAppBean.Applications> appList) {
		this.applications = appList;
		this.notifyDataSetChanged();
	}

}
