/*
 * Binds a list of HeadAdvertisements to list rows and starts BufferAdvertVideoService to download
 * one video when a row's download icon is tapped. addrest replaces the whole list and refreshes
 * the rows. getView reuses rows through an AdvertChildViewHolder kept in each view's tag. It fills
 * the rows from the ad fields and sets a download label from the copy stored through SqlDBUtils.
 * That label also acts as state: the click handler reads it to refuse a second download and sets
 * it to "正在缓存" before starting the service.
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
import android.widget.Toast;

import com.torleren.weijifen.R;
import com.torleren.weijifen.adverts.BufferAdvertVideoService;
import com.torleren.weijifen.adverts.viewHolder.AdvertChildViewHolder;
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

public class Adapter_Search extends BaseAdapter {
	Context context;
	/**
	 * Owned by the adapter: addrest copies the caller's elements in, so later changes to the
	 * caller's list are not shown until the next addrest.
	 */
	List<HeadAdvertisements> headAdvertisementses = new ArrayList<HeadAdvertisements>();
	
	public Adapter_Search(Context context) {
		this.context = context;
	}
	
	/**
	 * Clears before adding, so an empty list empties the rows and a repeated list is not appended
	 * twice.
	 */
	public void addrest(List<HeadAdvertisements> headAdvertisementses) {
		this.headAdvertisementses.clear();
		this.headAdvertisementses.addAll(headAdvertisementses);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return headAdvertisementses.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		AdvertChildViewHolder viewHolder;
		// Inflates and builds a holder only when no recycled row is given; recycled rows get their
		// holder back from the tag set here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.advertis_pager_child_fragment, null);
			viewHolder = new AdvertChildViewHolder(convertView,context);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AdvertChildViewHolder) convertView.getTag();
		}
		
		// The position indexes straight into the list, so it must be below getCount().
		HeadAdvertisements headAdvertisements = headAdvertisementses.get(position);
		Ion.with(context).load(headAdvertisements.adHomepage).withBitmap().placeholder(R.mipmap.banner).error(R.mipmap.banner).intoImageView(viewHolder.ivDapterAdvertisSencodImageview);
		viewHolder.tvDapterAdvertisSencodTitle.setText(headAdvertisements.name);
		viewHolder.tvDapterAdvertisSencodMoney.setText(headAdvertisements.price);
		viewHolder.tvDapterAdvertisSencodTimes.setText(headAdvertisements.adSize);
		// Picture ads hide the download area and show pictureNum where video ads show duration.
		if(headAdvertisements.adType.equals("picture")){
			viewHolder.llDapterAdvertisFirstDown.setVisibility(View.INVISIBLE);
			viewHolder.tvDapterAdvertisSencodTimeLong.setText(headAdvertisements.pictureNum);

		}else{
			viewHolder.llDapterAdvertisFirstDown.setVisibility(View.VISIBLE);
			viewHolder.tvDapterAdvertisSencodTimeLong.setText(headAdvertisements.duration);
		}
		viewHolder.tvDapterAdvertisSencodPeriodData.setText("有效日期"+headAdvertisements.validityPeriod);
		viewHolder.tvDapterAdvertisSencodPlayTimers.setText(headAdvertisements.playNum);
		// Reads the stored copy of this ad; when none exists the status stays 1 and the row shows
		// "下载".
		HeadAdvertisements load = (HeadAdvertisements) SqlDBUtils.getInstance().load(headAdvertisements);
		int statue = 1;
		if(load !=null){
			statue = load.status;
		}
		// Status 20 and 25 share the same label, so the click guard below treats both as in
		// progress; other values leave the label as it was.
		switch (statue) {
		case 1:
			viewHolder.tvDapterAdvertisSencodDown.setText("下载");
			break;
		case 10:
			viewHolder.tvDapterAdvertisSencodDown.setText("已缓存");
			break;
		case 20:
			viewHolder.tvDapterAdvertisSencodDown.setText("正在缓存");
			break;
		case 25:
			viewHolder.tvDapterAdvertisSencodDown.setText("正在缓存");
			break;

		default:
			break;
		}

		// Final copy so the click listener can update this row's label.
		final AdvertChildViewHolder holder = viewHolder;

		viewHolder.ivDapterAdvertisSencodDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty stored login_user_id means no user, so only a toast is shown.
				if (TextUtils.isEmpty(PreferencesUtil.getPreferences("login_user_id", "", context))) {
					Toast.makeText(context, "登录后才能下载视频", Toast.LENGTH_SHORT).show();

				}  else {
					if (headAdvertisementses.get(position).adType.equals("picture")) {
						ToastUtils.show(context, "图片不能下载");
						return;
					}
					// Both labels count as already started, whether they came from the stored
					// status or from an earlier tap on this row.
					if(holder.tvDapterAdvertisSencodDown.getText().equals("正在缓存")||holder.tvDapterAdvertisSencodDown.getText().equals("已缓存")){
						ToastUtils.show(context, "已经缓存，不能继续缓存");
						return;
					}
					// Videos are cached only while external storage is mounted.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						int networkState = NetUtils.checkNetWork();
						// A result of 0 starts the download at once; any other value first asks
						// for confirmation in a dialog.
						if(networkState ==0){
							// The label changes before the service starts, so a second tap is
							// refused by the check above.
							holder.tvDapterAdvertisSencodDown.setText("正在缓存");
							Intent intent = new Intent(context,BufferAdvertVideoService.class);
							// The whole ad record goes to the service as an extra, together with
							// the single-download action.
							intent.putExtra("headadvertisements", headAdvertisementses.get(position));
							intent.putExtra("action", BufferAdvertVideoService.ACTION_SINGLE_DOWN);
							context.startService(intent);
							
						}else{
							Utils.showDialog(context,Constants.DIALOG_ENSURE_DOWN_VIDEO,new Utils.DialogButtonListener() {
								
								@Override
								public void onSelectData(String url) {
								}
								
								@Override
								public void onEnsureClick() {
									// The dialog is closed first, then the same steps as the
									// direct path run.
									Utils.closeDialog();
									//直接缓存

									holder.tvDapterAdvertisSencodDown.setText("正在缓存");
									Intent intent = new Intent(context,BufferAdvertVideoService.class);
									intent.putExtra("headadvertisements", headAdvertisementses.get(position));
									intent.putExtra("action", BufferAdvertVideoService.ACTION_SINGLE_DOWN);
									context.startService(intent);
								}
								
								@Override
								public void onCancleClick() {
									Utils.closeDialog();
								}
							});
						}
					} else {
						ToastUtils.show(context, "SD卡不存在不能缓存视频");
					}
				}

			}
		});
		return convertView;
	}

}
