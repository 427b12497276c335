/*
 * Backs a list of applications, showing each one's logo, name and description in a recycled row.
 * getView reuses the Holder stored in a row's tag when convertView is supplied and inflates a new
 * row otherwise. fillView then binds the data and sets the logo's click handler. Tapping a logo
 * publishes the current list to ShopFragment.applications and opens AppDetailActivity with the
 * app's id. reLoadData swaps in a new list and redraws.
 */
package com.torleren.weijifen.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.apply.entity.AppsBean;
import com.torleren.weijifen.base.fragment.ShopFragment;
import com.torleren.weijifen.shop.activity.AppDetailActivity;
import com.torleren.weijifen.util.InterfaceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AppManagerAdapter extends BaseAdapter
{
	private final Context context;
	private List<AppsBean.Application> list;
	private Holder holder;

	public AppManagerAdapter(Context context, List<AppsBean.Application> list)
	{
		this.list = list;
		this.context = context;
	}

	public int getCount()
	{
		// A null list is shown as empty rather than throwing.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		AppsBean.Application data = list.get(position);
		if (convertView == null)
		{
			holder = new Holder();
			convertView = View.inflate(context,
					R.layout.item_app_unsliding_manage, null);

			holder.appImage = (ImageView) convertView.findViewById(R.id.imageview_app_image);
			holder.appName = (TextView) convertView.findViewById(R.id.textview_manager_app_name);
			holder.appDes = (TextView) convertView.findViewById(R.id.textview_app_description);
			// The tag carries the Holder, so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		fillView(holder, data);

		return convertView;
	}

	private void fillView(Holder holder, AppsBean.Application data)
	{
		ImageLoader loader = ImageLoader.getInstance();

		loader.displayImage(data.logoUrl, holder.appImage);
		holder.appName.setText(data.name);
		holder.appDes.setText(data.descr);
		// 点击应用图标进入应用详情
		holder.appImage.setOnClickListener(new View.OnClickListener()
		{
			// A fresh listener is set on every bind and replaces the one from the row's previous
			// item, so a recycled row opens the app it now shows.
			public void onClick(View v)
			{
				// AppDetailActivity refuses to load when ShopFragment.applications is null, so the
				// list is published before the screen starts.
				ShopFragment.applications = list;
				InterfaceUtil.startInterface(context, AppDetailActivity.class, data.id);
			}
		});
	}

	public void reLoadData(List<AppsBean.Application> data)
	{
		list = data;
		notifyDataSetChanged();
	}

	private class Holder
	{
		public ImageView appImage;
		public TextView appName;
		public TextView appDes;
	}
}
