/*
 * Binds a list of HeadAdvertisements into rows inflated from advertis_pager_child_fragment,
 * reusing the AdvertChildViewHolder kept in each row's tag. When
 * AdvertBufferFragment.buffer_edit_state is set, each row shows a checkbox. Checking it marks the
 * item, records the position in state and adds the adId to AdvertBufferFragment.alldelete, and
 * unchecking undoes all three.
 */
package com.torleren.weijifen.adverts.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.torleren.weijifen.R;
import com.torleren.weijifen.adverts.fragment.AdvertBufferFragment;
import com.torleren.weijifen.adverts.viewHolder.AdvertChildViewHolder;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.koushikdutta.ion.Ion;

import java.util.HashMap;
import java.util.List;

public class AdvertBufferCacheAdapter extends BaseAdapter {

	private MainActivity context;
	private List<HeadAdvertisements> headAdvertisementses;

	public AdvertBufferCacheAdapter(MainActivity context,
			List<HeadAdvertisements> headAdvertisementses) {
		super();
		this.context = context;
		this.headAdvertisementses = headAdvertisementses;
	}

	/**
	 * Positions whose box is checked. A position is present only while checked, and getView
	 * derives each row's check from presence here, so the entries follow list positions rather
	 * than advert ids.
	 */
	public HashMap<Integer, Boolean> state = new HashMap<>();	

	@Override
	public int getCount() {
		// A null list is shown as zero rows.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HeadAdvertisements headAdvertisements = headAdvertisementses
				.get(position);
		AdvertChildViewHolder viewHolder = null;
		// Only a fresh row is inflated and a recycled row reuses its saved holder, so every field
		// below must be set on each call or the previous row's values stay visible.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.advertis_pager_child_fragment, null);
			viewHolder = new AdvertChildViewHolder(convertView, context);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AdvertChildViewHolder) convertView.getTag();
		}
		if (AdvertBufferFragment.buffer_edit_state) {
			viewHolder.ivDapterAdvertisCollectCheckbox
					.setVisibility(View.VISIBLE);

			viewHolder.ivDapterAdvertisCollectCheckbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (!isChecked) {
								headAdvertisements.collectSelectstate = false;
								state.remove(position);
								AdvertBufferFragment.alldelete.remove(headAdvertisements.adId);
							} else {
								headAdvertisements.collectSelectstate = true;
								state.put(position, true);
								AdvertBufferFragment.alldelete.add(headAdvertisements.adId);
							}

						}
					});
		} else {
			viewHolder.ivDapterAdvertisCollectCheckbox
					.setVisibility(View.GONE);

		}
		// The check is set after the listener is attached, so in edit mode a value that differs
		// from the recycled box also runs that listener for this position.
		viewHolder.ivDapterAdvertisCollectCheckbox.setChecked(state
				.get(position) != null);

		// Picture adverts show pictureNum in the time slot and every other type shows duration;
		// adType must not be null.
		if (headAdvertisements.adType.equals("picture")) {
			viewHolder.tvDapterAdvertisSencodTimeLong
					.setText(headAdvertisements.pictureNum);
		} else {
			viewHolder.tvDapterAdvertisSencodTimeLong
					.setText(headAdvertisements.duration);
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
		viewHolder.tvDapterAdvertisSencodPeriodData
				.setText("有效日期" + headAdvertisements.validityPeriod);
		viewHolder.tvDapterAdvertisSencodPlayTimers
				.setText(headAdvertisements.playNum);
		// The download area is hidden in every row of this list.
		viewHolder.llDapterAdvertisFirstDown
				.setVisibility(View.INVISIBLE);
		return convertView;
	}

}
