/*
 * Shows a list of advertisements, each row with a download button that reflects and drives the
 * ad's local cache state. getView binds the ad fields, then reads the cached status from
 * SqlDBUtils to choose the button label and icon. A tap checks several conditions in order: the
 * user is logged in, the ad is not a picture, the row is not already cached or caching, and, off
 * Wi-Fi, the user confirms in a dialog. Only then does it start BufferAdvertVideoService with
 * ACTION_SINGLE_DOWN. The click handler treats the row's label text as its state.
 */
package com.torleren.weijifen.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.weijifen.R;
import com.torleren.weijifen.adverts.BufferAdvertVideoService;
import com.torleren.weijifen.greendao.SqlDBUtils;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class AdapterViewListview extends BaseAdapter {
	Context context;
	/**
	 * Only grows: addrest appends and nothing here removes items, so rows stay until the adapter
	 * is replaced.
	 */
	List<HeadAdvertisements> advertisements = new ArrayList<HeadAdvertisements>();
	boolean flagdowning = false;
	boolean flagdownsuccees = false;

	public AdapterViewListview(Context context) {
		this.context = context;
	}

	/**
	 * 得到数据
	 */
	public void addrest(List<HeadAdvertisements> advertisements) {
		// Appends without checking for duplicates; an ad passed twice shows up as two rows.
		this.advertisements.addAll(advertisements);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return advertisements.size();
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
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapterviewpagerlistview, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_adapterviewpagerlistview_down = (ImageView) convertView
					.findViewById(R.id.iv_adapterviewpagerlistview_down);
			viewHolder.tv_adapterviewpagerlistview_play_time = (TextView) convertView
					.findViewById(R.id.tv_adapterviewpagerlistview_play_time);
			viewHolder.tv_adapterviewpagerlistview_time = (TextView) convertView
					.findViewById(R.id.tv_adapterviewpagerlistview_time);
			viewHolder.tv_adapterviewpagerlistview_long_time = (TextView) convertView
					.findViewById(R.id.tv_adapterviewpagerlistview_long_time);
			viewHolder.tv_adapterviewpagerlistview_size = (TextView) convertView
					.findViewById(R.id.tv_adapterviewpagerlistview_size);
			viewHolder.tv_adapterviewpagerlistview_money = (TextView) convertView
					.findViewById(R.id.tv_adapterviewpagerlistview_money);
			viewHolder.tv_adapterviewpagerlistview_title = (TextView) convertView
					.findViewById(R.id.tv_adapterviewpagerlistview_title);
			viewHolder.iv_adapterviewpagerlistview_imageview = (ImageView) convertView
					.findViewById(R.id.iv_adapterviewpagerlistview_imageview);
			viewHolder.tv_adapterviewpagerlistview_down = (TextView) convertView
					.findViewById(R.id.tv_adapterviewpagerlistview_down);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final HeadAdvertisements headAdvertisements = advertisements.get(position);

		// Ion loads the banner image from adHomepage into the row, showing the banner resource
		// while loading and also if the load fails.
		Ion.with(context).load(headAdvertisements.adHomepage).withBitmap().placeholder(R.mipmap.banner)
				.error(R.mipmap.banner).intoImageView(viewHolder.iv_adapterviewpagerlistview_imageview);

		viewHolder.tv_adapterviewpagerlistview_title.setText(headAdvertisements.name);
		viewHolder.tv_adapterviewpagerlistview_money.setText(headAdvertisements.price);
		viewHolder.tv_adapterviewpagerlistview_size.setText(headAdvertisements.adSize);

		// Picture ads show their picture count in the length field; every other type shows its
		// duration.
		if (headAdvertisements.adType.equals("picture")) {
			viewHolder.tv_adapterviewpagerlistview_long_time.setText(headAdvertisements.pictureNum);
		} else {
			viewHolder.tv_adapterviewpagerlistview_long_time.setText(headAdvertisements.duration);
		}

		viewHolder.tv_adapterviewpagerlistview_time.setText("有效日期" + headAdvertisements.validityPeriod);
		viewHolder.tv_adapterviewpagerlistview_play_time.setText(headAdvertisements.playNum);

		// Resets the label and icon to the "download" state first, because a recycled row may
		// still show another ad's cached or caching state. Any status not matched below keeps
		// these defaults.
		viewHolder.tv_adapterviewpagerlistview_down.setVisibility(View.VISIBLE);
		viewHolder.tv_adapterviewpagerlistview_down.setText("下载");
		viewHolder.iv_adapterviewpagerlistview_down.setImageResource(R.mipmap.down);

		// 从数据库取缓存状态
		HeadAdvertisements load = (HeadAdvertisements) SqlDBUtils.getInstance().load(headAdvertisements);
		int statue = load != null ? load.status : 1;
		switch (statue) {
		case 1:
			viewHolder.tv_adapterviewpagerlistview_down.setText("下载");
			break;
		case 10:
			viewHolder.tv_adapterviewpagerlistview_down.setVisibility(View.VISIBLE);
			viewHolder.tv_adapterviewpagerlistview_down.setText("已缓存");
			viewHolder.iv_adapterviewpagerlistview_down.setImageResource(R.mipmap.down_complte);
			break;
		case 20:
		case 25:
			viewHolder.tv_adapterviewpagerlistview_down.setVisibility(View.VISIBLE);
			viewHolder.tv_adapterviewpagerlistview_down.setText("正在缓存");
			viewHolder.iv_adapterviewpagerlistview_down.setImageResource(R.mipmap.downing);
			break;
		}
		// The listener is rebuilt on every bind, so it always acts on the ad bound to this row
		// now, together with that ad's views.
		final ViewHolder holder = viewHolder;
		viewHolder.iv_adapterviewpagerlistview_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty stored login_user_id is taken to mean no logged-in user, so the
				// download is refused.
				if (TextUtils.isEmpty(PreferencesUtil.getPreferences("login_user_id", "", context))) {
					Toast.makeText(context, "登录后才能下载视频", Toast.LENGTH_SHORT).show();
				} else {

					if (headAdvertisements.adType.equals("picture")) {
						ToastUtils.show(context, "图片不能下载");
					} else {
						// The label set by the status switch or by an earlier tap is the only
						// guard against repeated downloads. Once it reads caching or cached, later
						// taps stop here.
						if ((holder.tv_adapterviewpagerlistview_down.getText().equals("正在缓存"))
								|| (holder.tv_adapterviewpagerlistview_down.getText().equals("已缓存"))) {
							ToastUtils.show(context, "已经缓存，不能继续缓存");
							return;
						}
						// Off Wi-Fi, a confirmation dialog is shown first and the download only
						// starts from onEnsureClick. On Wi-Fi the else branch starts it straight
						// away.
						if (NetUtils.checkNetWork() != NetUtils.NETWORK_WIFI) {
							Utils.showDialog(context, Constants.DIALOG_ENSURE_DOWN_VIDEO, new Utils.DialogButtonListener() {
								@Override
								public void onSelectData(String string) {

								}

								@Override
								public void onEnsureClick() {
									Utils.closeDialog();
									flagdowning = true;
									flagdownsuccees = true;

									// The row switches to the caching label before the service
									// starts, so a second tap is caught by the label check above.
									holder.tv_adapterviewpagerlistview_down.setVisibility(View.VISIBLE);
									holder.tv_adapterviewpagerlistview_down.setText("正在缓存");
									holder.iv_adapterviewpagerlistview_down
											.setImageResource(R.mipmap.downing);
									// External storage must be mounted. The service gets the whole
									// ad under "headadvertisements" and the single-download action
									// under "action".
									if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
										Intent intent = new Intent(context, BufferAdvertVideoService.class);
										intent.putExtra("headadvertisements", headAdvertisements);
										intent.putExtra("action", BufferAdvertVideoService.ACTION_SINGLE_DOWN);
										context.startService(intent);
									} else {
										ToastUtils.show(context, "SD卡不存在不能缓存视频");
									}
								}

								@Override
								public void onCancleClick() {
									// Cancelling only closes the dialog and leaves the row in its
									// "download" state.
									Utils.closeDialog();
								}
							});
						} else {
							// Same steps as onEnsureClick, with no confirmation on Wi-Fi.
							flagdowning = true;
							flagdownsuccees = true;

							holder.tv_adapterviewpagerlistview_down.setVisibility(View.VISIBLE);
							holder.tv_adapterviewpagerlistview_down.setText("正在缓存");
							holder.iv_adapterviewpagerlistview_down.setImageResource(R.mipmap.downing);
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								Intent intent = new Intent(context, BufferAdvertVideoService.class);
								intent.putExtra("headadvertisements", headAdvertisements);
								intent.putExtra("action", BufferAdvertVideoService.ACTION_SINGLE_DOWN);
								context.startService(intent);
							} else {
								ToastUtils.show(context, "SD卡不存在不能缓存视频");
							}

						}
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views at inflation so they can be reused when the row is recycled.
	 */
	public class ViewHolder {
		private TextView tv_adapterviewpagerlistview_title;
		private ImageView iv_adapterviewpagerlistview_imageview;
		private TextView tv_adapterviewpagerlistview_money;
		private TextView tv_adapterviewpagerlistview_long_time;
		private TextView tv_adapterviewpagerlistview_time;
		private TextView tv_adapterviewpagerlistview_play_time;
		private TextView tv_adapterviewpagerlistview_size;
		private TextView tv_adapterviewpagerlistview_down;
		private ImageView iv_adapterviewpagerlistview_down;

	}
}
