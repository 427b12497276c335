/*
 * Adapter that shows BankInfo rows, each with bank name, card number and holder name. Row views
 * are recycled through a Holder kept in the view tag.
 */
package com.torleren.weijifen.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.shop.entity.BankInfo;

import java.util.List;

public class BankListAdapter extends BaseAdapter
{
	private final Context context;
	private List<BankInfo> list;

	public BankListAdapter(List<BankInfo> list, Context context)
	{
		this.list = list;
		this.context = context;
	}

	public void setList(List<BankInfo> list)
	{
		// Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
		// pick up the new rows.
		this.list = list;
	}

	public int getCount()
	{
		// A null list counts as empty, so getItem and getView are not called for it.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if (convertView == null)
		{
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_bank_list, null);
			holder.bankName = (TextView) convertView.findViewById(R.id.textview_bank_list_name);
			holder.bankNumber = (TextView) convertView.findViewById(R.id.textview_bank_list_number);
			holder.userName = (TextView) convertView.findViewById(R.id.textview_bank_list_user_name);
			convertView.setTag(holder);
		}
		else
		{
			// Recycled rows reuse the TextViews found once at inflation, which skips findViewById
			// on every bind.
			holder = (Holder) convertView.getTag();
		}

		BankInfo info = list.get(position);
		holder.bankName.setText(info.getBankName());
		holder.bankNumber.setText(info.getBankNumber());
		holder.userName.setText(info.getUserName());

		return convertView;
	}

	private class Holder
	{
		public TextView bankName;
		public TextView bankNumber;
		public TextView userName;
	}
}
