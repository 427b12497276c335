/*
 * Binds HeadAdvertisements into AdvertChildViewHolder rows inflated from
 * advertis_pager_child_fragment. While AdvertChildFragment.collct_edit_state is set, each row
 * shows a checkbox. Checking it marks the item, records the position in state and adds its adId to
 * AdvertChildFragment.alldelete, and unchecking undoes all three. Each row's check is restored
 * from the item's collectSelectstate, so the selection follows the advert object rather than the
 * recycled view.
 */
package com.torleren.weijifen.adverts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.torleren.weijifen.R;
import com.torleren.weijifen.adverts.fragment.AdvertChildFragment;
import com.torleren.weijifen.adverts.viewHolder.AdvertChildViewHolder;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.koushikdutta.ion.Ion;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;

import java.util.HashMap;
import java.util.List;

public class AdvertListAdapter extends BaseAdapter {

	private Context context;
	private List<HeadAdvertisements> headAdvertisementses;

	public AdvertListAdapter(Context context,
			List<HeadAdvertisements> headAdvertisementses) {
		super();
		this.context = context;
		this.headAdvertisementses = headAdvertisementses;
		downloadManager = DownloadService.getDownloadManager();

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return headAdvertisementses == null ? 0 : headAdvertisementses.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private final DownloadManager downloadManager;
	private DownloadInfo downloadInfo;
	HashMap<Integer, Boolean> state = new HashMap<>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HeadAdvertisements headAdvertisements = headAdvertisementses
				.get(position);
		AdvertChildViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.advertis_pager_child_fragment, null);
			viewHolder = new AdvertChildViewHolder(convertView, context);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AdvertChildViewHolder) convertView.getTag();
		}
		if (AdvertChildFragment.collct_edit_state) {
			viewHolder.ivDapterAdvertisCollectCheckbox
					.setVisibility(View.VISIBLE);
			// Edit mode hides the download area in favour of the checkbox, but the type check
			// further down sets this area again for the row.
			viewHolder.llDapterAdvertisFirstDown
					.setVisibility(View.INVISIBLE);
			viewHolder.ivDapterAdvertisCollectCheckbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								headAdvertisements.collectSelectstate = true;
								state.put(position, true);
								AdvertChildFragment.alldelete.add(headAdvertisements.adId);
							} else {
								headAdvertisements.collectSelectstate = false;
								state.remove(position);
								AdvertChildFragment.alldelete.remove(headAdvertisements.adId);
							}

						}
					});
		} else {
			viewHolder.ivDapterAdvertisCollectCheckbox
					.setVisibility(View.GONE);
			viewHolder.llDapterAdvertisFirstDown
					.setVisibility(View.VISIBLE);

		}

		Ion.with(context).load(headAdvertisements.adHomepage)
				.withBitmap()
				.placeholder(R.mipmap.banner)
				.error(R.mipmap.banner)
				.intoImageView(viewHolder.ivDapterAdvertisSencodImageview);
		viewHolder.tvDapterAdvertisSencodTitle
				.setText(headAdvertisements.name);
		viewHolder.tvDapterAdvertisSencodMoney
				.setText(headAdvertisements.price);
		viewHolder.tvDapterAdvertisSencodTimes
				.setText(headAdvertisements.adSize);
		// Pictures hide the download area and show pictureNum, while other types show the area
		// with duration. This runs after the edit-mode branch, so its visibility is the one the
		// row keeps. adType must not be null.
		if (headAdvertisements.adType.equals("picture")) {
			viewHolder.llDapterAdvertisFirstDown
					.setVisibility(View.INVISIBLE);
			viewHolder.tvDapterAdvertisSencodTimeLong
					.setText(headAdvertisements.pictureNum);
		} else {
			viewHolder.llDapterAdvertisFirstDown.setVisibility(View.VISIBLE);

			viewHolder.tvDapterAdvertisSencodTimeLong
					.setText(headAdvertisements.duration);

		}
		viewHolder.tvDapterAdvertisSencodPeriodData
				.setText("有效日期" + headAdvertisements.validityPeriod);
		viewHolder.tvDapterAdvertisSencodPlayTimers
				.setText(headAdvertisements.playNum);
		// This is set after the listener is attached. In edit mode, a value that differs from the
		// recycled box also runs the listener, keeping state and alldelete in step with the item's
		// flag.
		viewHolder.ivDapterAdvertisCollectCheckbox
				.setChecked(headAdvertisements.collectSelectstate);
		viewHolder.refresh(headAdvertisements);
		return convertView;
	}
}
