/*
 * Feeds a friend list to a ListView and reuses row views through a Holder stored as the view tag.
 * A row shows a letter header only when it is the first row whose sort letters start with that
 * uppercase character. getSectionForPosition and getPositionForSection work as a pair to make that
 * test. reLoadData swaps in a new list and refreshes the view.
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
import com.torleren.weijifen.apply.entity.UserBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 好友列表（按拼音首字母排序，每组第一行显示字母头）
 */

public class UserAdapter extends BaseAdapter {

	private final Context context;
	private List<UserBean.Friend> list;
	/**
	 * One holder field is shared by the whole adapter and reassigned on every getView, so it only
	 * describes the row being bound in the current call.
	 */
	private Holder holder;

	public UserAdapter(Context context, List<UserBean.Friend> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows; getItem and getView still assume a non-null list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		UserBean.Friend friend = list.get(i);
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_integral_user, null);
			holder.catalog = (TextView) convertView.findViewById(R.id.textview_user_catalog);
			holder.head = (ImageView) convertView.findViewById(R.id.imageview_user_head);
			holder.name = (TextView) convertView.findViewById(R.id.textview_user_name);
			holder.sign = (TextView) convertView.findViewById(R.id.textview_user_sign);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 该组第一次出现的位置显示字母头（搜索结果没有排序字母，不显示）
		int section = getSectionForPosition(i);
		// Example with letters "a","A","b": row 0 has section 'A' (65) and the first 'A' is row 0,
		// so it shows a header with "a"; row 1 is also 65 but the first is row 0, so no header;
		// row 2 is 'B' (66) and shows a header. The scan makes each bind O(n).
		if (section != -1 && i == getPositionForSection(section)) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(friend.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.name.setText(friend.name);
		holder.sign.setText(friend.sign);
		ImageLoader.getInstance().displayImage(friend.image_url, holder.head, BaseApplication.roundOptions);
		return convertView;
	}

	/**
	 * 根据位置取得该行的分组字母（char 值），没有时返回 -1
	 */
	public int getSectionForPosition(int position) {
		String sortLetters = list.get(position).getSortLetters();
		if (sortLetters == null || sortLetters.length() == 0) {
			return -1;
		}
		// Returns the character code, so "z" gives 90, and -1 stays distinct from every letter.
		return sortLetters.toUpperCase().charAt(0);
	}

	/**
	 * 根据分组字母取得该字母第一次出现的位置，没有时返回 -1
	 */
	public int getPositionForSection(int section) {
		// Takes the first match from the top. If equal letters are not adjacent, a later group
		// with the same letter gets no header.
		for (int i = 0; i < getCount(); i++) {
			String sortLetters = list.get(i).getSortLetters();
			if (sortLetters != null && sortLetters.length() > 0
					&& sortLetters.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	private class Holder {
		public TextView catalog;
		public ImageView head;
		public TextView name;
		public TextView sign;
	}

	public void reLoadData(List<UserBean.Friend> list) {
		this.list = list;
		// notifyDataSetChanged makes the ListView re-read the count and rebind visible rows from
		// the new list.
		this.notifyDataSetChanged();
	}
}
