/*
 * Shows a paged list of comments, one row per comment, with a header row on top. Callers push each
 * loaded page through addrest, which either replaces or extends the shared comments list and then
 * triggers a refresh. getView reads that list by position. It reuses recycled rows through a
 * ViewHolder stored in the row's tag, and it shows the header block only on the first row, where
 * it prints the total count.
 */
package com.torleren.weijifen.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.entity.HomeComments;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdaperVideoView extends BaseAdapter {

	private Context context;
	/**
	 * Comments from every page loaded so far, in load order; getView indexes straight into this
	 * list by position.
	 */
	List<HomeComments> comments = new ArrayList<HomeComments>();
	/**
	 * Total supplied by the caller for the header text, kept apart from the list size, which only
	 * counts rows loaded so far.
	 */
	private int totalCount;

	public AdaperVideoView(Context context) {
		this.context = context;

	}

	/**
	 * 添加数据
	 */
	public void addrest(int dataPage, List<HomeComments> pageComments, int totalCount) {
		this.totalCount = totalCount;
		// Page 1 starts over; any other page number appends. For example, page 1 with 10 items and
		// then page 2 with 10 gives 20 rows, and sending page 2 again would add another 10.
		if (dataPage == 1) {
			comments.clear();
		}
		comments.addAll(pageComments);
		// Makes the ListView ask getCount again and rebind the rows visible on screen.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means a fresh row, so the child views are looked up once and cached
		// in the tag; a recycled row reuses them.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_videoview, null);
			viewHolder = new ViewHolder();

			viewHolder.tv_adapter_videoview_about_title = (TextView) convertView
					.findViewById(R.id.tv_adapter_videoview_about_title);
			viewHolder.tv_adapter_videoview_about_content = (TextView) convertView
					.findViewById(R.id.tv_adapter_videoview_about_content);
			viewHolder.tv_adapter_videoview_title = (TextView) convertView
					.findViewById(R.id.tv_adapter_videoview_title);

			viewHolder.ll_adapter_videoview_about_title = (LinearLayout) convertView
					.findViewById(R.id.ll_adapter_videoview_about_title);
			viewHolder.tv_adapter_videoview_title_time = (TextView) convertView
					.findViewById(R.id.tv_adapter_videoview_title_time);
			viewHolder.iv_adapter_videoview_about_head = (ImageView) convertView
					.findViewById(R.id.iv_adapter_videoview_about_head);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row keeps whatever visibility its
		// last position left behind.
		if (position == 0) {
			viewHolder.ll_adapter_videoview_about_title.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ll_adapter_videoview_about_title.setVisibility(View.GONE);
		}
		HomeComments homeComments = comments.get(position);
		// The header shows the caller's total, not the loaded count; a total of 37 gives "评论37".
		viewHolder.tv_adapter_videoview_about_title.setText("评论" + totalCount);
		viewHolder.tv_adapter_videoview_title.setText(homeComments.userName);
		viewHolder.tv_adapter_videoview_title_time.setText(homeComments.createTime);
		viewHolder.tv_adapter_videoview_about_content.setText(homeComments.content);
		viewHolder.tv_adapter_videoview_title.setText(homeComments.userName);

		// An imageUrl that is empty or contains "null" anywhere is treated as having no avatar.
		// displayImage is still called, with an empty URI, so a recycled row's earlier image
		// request is replaced, and a placeholder background is set.
		if (homeComments.imageUrl.contains("null") || homeComments.imageUrl.equals("")) {
			ImageLoader.getInstance().displayImage("", viewHolder.iv_adapter_videoview_about_head,
					BaseApplication.roundOptions);
			viewHolder.iv_adapter_videoview_about_head.setBackgroundResource(R.mipmap.pic_screen);
		} else {
			ImageLoader.getInstance().displayImage(homeComments.imageUrl, viewHolder.iv_adapter_videoview_about_head,
					BaseApplication.roundOptions);
		}

		return convertView;
	}

	/**
	 * Holds the row's child views found at inflation, so rebinding skips the findViewById calls.
	 */
	public class ViewHolder {
		TextView tv_adapter_videoview_about_title;
		TextView tv_adapter_videoview_about_content;
		TextView tv_adapter_videoview_title;
		TextView tv_adapter_videoview_title_time;

		LinearLayout ll_adapter_videoview_about_title;
		LinearLayout ll_adapter_videoview_play_time;
		LinearLayout ll_adapter_videoview_stamp;
		LinearLayout ll_adapter_videoview_praise;

		ImageView iv_adapter_videoview_about_head;
	}

}
