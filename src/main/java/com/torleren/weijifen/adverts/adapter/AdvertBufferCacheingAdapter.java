/*
 * Lists downloads from DownloadInfo entries, each carrying a HeadAdvertisements as its data, with
 * progress and a state button. getView binds a row, then the inner holder's refresh draws the
 * state and wires the button to start or pause the task through the shared DownloadManager. When
 * refresh sees a finished download, it removes that entry from the adapter's list and redraws, so
 * finished items leave this list. While AdvertBufferFragment.downing_edit_state is set, rows show
 * a checkbox that records selections in state, on the item and in
 * AdvertBufferFragment.alldeleteDowning.
 */
package com.torleren.weijifen.adverts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.adverts.MyDownloadListener;
import com.torleren.weijifen.adverts.fragment.AdvertBufferFragment;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.koushikdutta.ion.Ion;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.listener.DownloadListener;

import java.util.HashMap;
import java.util.List;

public class AdvertBufferCacheingAdapter extends BaseAdapter {

	private List<DownloadInfo> downloadInfoList;
	private Context context;
	/**
	 * Obtained once from DownloadService in the constructor and used by every holder's button to
	 * add or pause tasks.
	 */
	private final DownloadManager downloadManager;
	public HashMap<String, Integer> loadingcurrent = new HashMap<String, Integer>();
	/**
	 * Positions checked while in edit mode: added on check and removed on uncheck.
	 */
	public HashMap<Integer, Boolean> state = new HashMap<>();
	private List<HeadAdvertisements> allHeadAdvertisements;

	public AdvertBufferCacheingAdapter(Context context,
			List<DownloadInfo> downloadInfoList) {
		super();
		this.context = context;
		this.downloadInfoList = downloadInfoList;
		downloadManager = DownloadService.getDownloadManager();
	}

	@Override
	public int getCount() {
		return downloadInfoList == null ? 0 : downloadInfoList.size();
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
		final DownloadInfo downloadInfo = downloadInfoList.get(position);
		// The row's advert comes from the download's attached data, so each DownloadInfo here must
		// carry a HeadAdvertisements or the cast fails.
		final HeadAdvertisements headAdvertisements = (HeadAdvertisements) downloadInfo
				.getData();
		AdvertCacheingViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.adapter_advers_listview_down_detele, null);
			viewHolder = new AdvertCacheingViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AdvertCacheingViewHolder) convertView.getTag();
		}
		viewHolder.tvDapterAdvertisBufferTitle.setText(headAdvertisements
				.getName());
		// Progress text, bar and the progress point's width are reset first because a recycled row
		// still shows the previous download's values until refresh redraws the text and bar.
		viewHolder.pb_buffer_progressBar.setProgress(0);
		viewHolder.tv_progress.setText("0%");
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) viewHolder.ivAdapterDownloadfragmentProgressPoint
				.getLayoutParams();
		params1.width = 0;
		viewHolder.ivAdapterDownloadfragmentProgressPoint
				.setLayoutParams(params1);

		// Stores this download in the holder and draws its state and progress at once.
		viewHolder.refresh(downloadInfo);

		// A new listener is made on every bind and carries this row's holder as its user tag,
		// which ties the download's listener to the row now showing it.
		DownloadListener downloadListener = new MyDownloadListener();
		downloadListener.setUserTag(viewHolder);
		downloadInfo.setListener(downloadListener);
		if (AdvertBufferFragment.downing_edit_state) {
			viewHolder.iv_dapter_advertis_downing_checkbox
					.setVisibility(View.VISIBLE);
			viewHolder.iv_dapter_advertis_downing_checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (!isChecked) {
								headAdvertisements.downingSelectstate = false;
								state.remove(position);
								AdvertBufferFragment.alldeleteDowning.remove(headAdvertisements.adId);
							} else {
								headAdvertisements.downingSelectstate = true;
								state.put(position, true);
								AdvertBufferFragment.alldeleteDowning.add(headAdvertisements.adId);
							}

						}
					});
		} else {
			viewHolder.iv_dapter_advertis_downing_checkbox
					.setVisibility(View.GONE);

		}
		// The check is restored from the item's own flag after the edit-mode branch has run.
		viewHolder.iv_dapter_advertis_downing_checkbox.setChecked(headAdvertisements.downingSelectstate);

		viewHolder.tvDapterAdvertisBufferMoney
				.setText(headAdvertisements.price);
		viewHolder.tvDapterAdvertisBufferTimes
				.setText(headAdvertisements.adSize);
		Ion.with(context).load(headAdvertisements.adHomepage)
				.withBitmap()
				.placeholder(R.mipmap.banner)
				.error(R.mipmap.banner)
				.intoImageView(viewHolder.ivDapterAdvertisBufferImageview);
		viewHolder.tvDapterAdvertisBufferLongTime
				.setText(headAdvertisements.duration);

		return convertView;
	}

	/**
	 * Non-static so refresh can reach the adapter's list, the DownloadManager and
	 * notifyDataSetChanged.
	 */
	public class AdvertCacheingViewHolder {
		public ImageView ivDapterAdvertisBufferImageview;
		public TextView tvDapterAdvertisBufferTitle,
				tvDapterAdvertisBufferTime,
				tvDapterAdvertisBufferMoney,
				tvDapterAdvertisBufferTimes,
				tvDapterAdvertisBufferLongTime, tv_progress;
		public ImageView ivAdapterDownloadfragmentProgressPoint;
		public LinearLayout llAdapterAdvertisDetele;
		public ImageView ivDapterAdvertisBufferStop;
		public CheckBox iv_dapter_advertis_downing_checkbox;
		public ProgressBar pb_buffer_progressBar;
		public Button btn_down;
		public
		LinearLayout llAdapterAdvertisListviewBufferViewpager;
		private DownloadInfo downloadInfo;
		public CheckBox btn_dapter_advertis_buffer_stop;
		public ImageView ivDapterAdvertisBufferDown;

		public AdvertCacheingViewHolder(View rootview) {
			initView(rootview);
		}

		private void initView(View convertView) {
			iv_dapter_advertis_downing_checkbox = (CheckBox) convertView
					.findViewById(R.id.iv_dapter_advertis_downing_checkbox);
			ivDapterAdvertisBufferImageview = (ImageView) convertView
					.findViewById(R.id.iv_dapter_advertis_buffer_imageview);
			tvDapterAdvertisBufferTitle = (TextView) convertView
					.findViewById(R.id.tv_dapter_advertis_buffer_title);
			tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
			tvDapterAdvertisBufferTime = (TextView) convertView
					.findViewById(R.id.tv_dapter_advertis_buffer_time);
			ivAdapterDownloadfragmentProgressPoint = (ImageView) convertView
					.findViewById(R.id.iv_adapter_downloadfragment_progress_point);
			tvDapterAdvertisBufferMoney = (TextView) convertView
					.findViewById(R.id.tv_dapter_advertis_buffer_money);
			tvDapterAdvertisBufferTimes = (TextView) convertView
					.findViewById(R.id.tv_dapter_advertis_buffer_times);
			tvDapterAdvertisBufferLongTime = (TextView) convertView
					.findViewById(R.id.tv_dapter_advertis_buffer_long_time);
			pb_buffer_progressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_buffer_progressBar);
			btn_down = (Button) convertView.findViewById(R.id.btn_down);
			llAdapterAdvertisListviewBufferViewpager = (LinearLayout)convertView.findViewById(R.id.ll_adapter_advertis_listview_buffer_viewpager);
		}

		/**
		 * Must run before the no-argument refresh, which reads the downloadInfo stored here.
		 */
		public void refresh(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
			refresh();
		}

		public void refresh() {
			// States: 0 none, 1 waiting, 2 loading, 3 paused, 4 finished, 5 error
			if (downloadInfo.getState() == DownloadManager.PAUSE) {
				btn_down.setText("暂停");
				btn_down.setBackgroundResource(R.drawable.suspended);
			} else if (downloadInfo.getState() == DownloadManager.ERROR) {
				btn_down.setText("错误");
				btn_down.setBackgroundResource(R.drawable.error);
			} else if (downloadInfo.getState() == DownloadManager.WAITING) {
				btn_down.setText("等待中");
				btn_down.setBackgroundResource(R.drawable.icon_load_wait);
			} else if (downloadInfo.getState() == DownloadManager.DOWNLOADING) {
				btn_down.setText("下载中");
				btn_down.setBackgroundResource(R.drawable.downing);
			} else if (downloadInfo.getState() == DownloadManager.FINISH) {
				// Removes every entry with the same URL. Stepping i back after a removal keeps the
				// next element, which has shifted into index i, from being skipped.
				for (int i = 0; i < downloadInfoList.size(); i++) {
					if (downloadInfoList.get(i).getUrl()
							.equals(downloadInfo.getUrl())) {
						downloadInfoList.remove(i);
						i--;
					}
				}
				// The list has shrunk, so the adapter is told to rebuild its rows from the shorter
				// list.
				notifyDataSetChanged();
				btn_down.setText("完成");
				btn_down.setBackgroundResource(R.drawable.down_complte);
			} else {
				// Any other state, such as NONE, gets the paused background but keeps the button's
				// previous text.
				btn_down.setBackgroundResource(R.drawable.suspended);
			}
			// Progress is treated as a fraction of 1 and shown with two decimals of a percent:
			// 0.12345 gives round(1234.5) = 1235, then 1235 / 100 = 12.35%.
			tv_progress.setText(Math
					.round(downloadInfo.getProgress() * 10000.0f) * 1.0f / 100
					+ "%");
			// The bar takes the whole percent, truncated, so 0.12345 gives 12.
			pb_buffer_progressBar.setProgress((int) (downloadInfo.getProgress() * 100));
			btn_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// NONE, PAUSE and ERROR re-add the task with its stored request and listener,
					// DOWNLOADING pauses it, and WAITING and FINISH do nothing; refresh then
					// redraws the button for the new state.
					switch (downloadInfo.getState()) {
					case DownloadManager.NONE:
					case DownloadManager.PAUSE:
					case DownloadManager.ERROR:
						downloadManager.addTask(downloadInfo.getUrl(),
								downloadInfo.getRequest(),
								downloadInfo.getListener());
						break;
					case DownloadManager.WAITING:
						break;
					case DownloadManager.DOWNLOADING:
						downloadManager.pauseTask(downloadInfo.getUrl());
						break;
					case DownloadManager.FINISH:
						break;
					}
					refresh();
				}
			});

		}
	}
}
