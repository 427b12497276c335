/*
 * Holds the views of one advert list row, looked up once from the row's root view. A list adapter
 * can then set the image, title, time, money, count, duration and download label without repeating
 * the lookups. It keeps no data and has no refresh logic, so filling the views is left to its
 * caller.
 */
package com.torleren.weijifen.adverts.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.R;

public class AdvertUnfinishViewHolder {
    public ImageView ivDapterAdvertisFirstImageview;
    public TextView tvDapterAdvertisFirstTitle;
    public TextView tvDapterAdvertisFirstTime;
    public TextView tvDapterAdvertisFirstMoney;
    public TextView tvDapterAdvertisFirstTimes;
    public TextView tvDapterAdvertisFirstLongTime;
    public ImageView ivDapterAdvertisFirstDown;
    public TextView tvDapterAdvertisFirstDown;


    /**
     * Each id must exist in the inflated row layout; findViewById leaves the field null for any id
     * the layout lacks.
     */
    public AdvertUnfinishViewHolder(View rootView) {
        initView(rootView);
    }

    private void initView(View rootView) {
        ivDapterAdvertisFirstImageview = (ImageView) rootView.findViewById(R.id.iv_dapter_advertis_first_imageview);
        tvDapterAdvertisFirstTitle = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_first_title);
        tvDapterAdvertisFirstTime = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_first_time);
        tvDapterAdvertisFirstMoney = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_first_money);
        tvDapterAdvertisFirstTimes = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_first_times);
        tvDapterAdvertisFirstLongTime = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_first_long_time);
        ivDapterAdvertisFirstDown = (ImageView) rootView.findViewById(R.id.iv_dapter_advertis_first_down);
        tvDapterAdvertisFirstDown = (TextView) rootView.findViewById(R.id.tv_dapter_advertis_first_down);

    }
}
