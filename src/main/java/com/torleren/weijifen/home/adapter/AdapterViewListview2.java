/*
 * Binds a caller-supplied list of advertisements to rows built on AdvertChildViewHolder, with no
 * download handling. getView reuses recycled rows through the holder in the view tag. It fills in
 * the banner, name, price, size, validity and play count, and hides the download area for picture
 * ads.
 */
package com.torleren.weijifen.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torleren.weijifen.R;
import com.torleren.weijifen.adverts.viewHolder.AdvertChildViewHolder;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class AdapterViewListview2 extends BaseAdapter {
    Context context;
    List<HeadAdvertisements> advertisements = new ArrayList<HeadAdvertisements>();
    boolean flagdowning = false;
    boolean flagdownsuccees = false;

    public AdapterViewListview2(Context context,List<HeadAdvertisements> mDatas) {
        this.context = context;
        // The caller's list is kept by reference, not copied, so addrest appends into that same
        // list, and changes the caller makes show up after the next notifyDataSetChanged.
        this.advertisements = mDatas;
    }

    /**
     * 得到数据
     */
    public void addrest(List<HeadAdvertisements> advertisements) {
        this.advertisements.addAll(advertisements);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Covers a null list passed to the constructor by reporting no rows.
        return (advertisements == null) ? 0 : advertisements.size();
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
        AdvertChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.advertis_pager_child_fragment, null);
            // The holder is built once from the inflated view and stored in the tag for reuse when
            // the row is recycled.
            viewHolder = new AdvertChildViewHolder(convertView,context);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AdvertChildViewHolder) convertView.getTag();
        }

        HeadAdvertisements headAdvertisements = advertisements.get(position);

        // Ion shows the banner resource while the image loads and also if the load fails.
        Ion.with(context).load(headAdvertisements.adHomepage).withBitmap().placeholder(R.mipmap.banner)
                .error(R.mipmap.banner).intoImageView(viewHolder.ivDapterAdvertisSencodImageview);

        viewHolder.tvDapterAdvertisSencodTitle.setText(headAdvertisements.name);
        viewHolder.tvDapterAdvertisSencodMoney.setText(headAdvertisements.price);
        viewHolder.tvDapterAdvertisSencodTimes.setText(headAdvertisements.adSize);

        // Picture ads hide the download area with INVISIBLE, which keeps its space so the layout
        // does not shift, and show their picture count. Other ads show the area and their
        // duration. Both branches set visibility because rows are recycled.
        if (headAdvertisements.adType.equals("picture")) {
            viewHolder.llDapterAdvertisFirstDown.setVisibility(View.INVISIBLE);
            viewHolder.tvDapterAdvertisSencodTimeLong.setText(headAdvertisements.pictureNum);
        }else{
            viewHolder.llDapterAdvertisFirstDown.setVisibility(View.VISIBLE);
            viewHolder.tvDapterAdvertisSencodTimeLong.setText(headAdvertisements.duration);
        }

        viewHolder.tvDapterAdvertisSencodPeriodData.setText("有效日期" + headAdvertisements.validityPeriod);
        viewHolder.tvDapterAdvertisSencodPlayTimers.setText(headAdvertisements.playNum);

        return convertView;
    }
}
