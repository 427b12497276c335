/*
 * Binds a list of UnfinishedAds to ListView rows. Each row view is inflated once and reused
 * through an AdvertUnfinishViewHolder kept as the view's tag, then refilled from the item's fields
 * and from a per-app cache status read from preferences. A null list counts as zero rows. getItem
 * and getItemId return fixed placeholders, so callers must read items from the list they passed
 * in.
 */
package com.torleren.weijifen.adverts.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torleren.weijifen.R;
import com.torleren.weijifen.advert.entity.UnfinishedAds;
import com.torleren.weijifen.adverts.viewHolder.AdvertUnfinishViewHolder;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.util.PreferencesUtil;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class AdvertUfinishListAdapter extends BaseAdapter {
    private MainActivity context;
    private List<UnfinishedAds> unfinishedAdses;

    public AdvertUfinishListAdapter(MainActivity context, List<UnfinishedAds> unfinishedAdses) {
        this.context = context;
        this.unfinishedAdses = unfinishedAdses;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not called and its unchecked get(position) is
        // never reached.
        return unfinishedAdses == null ? 0 : unfinishedAdses.size();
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
        View view = null;
        final AdvertUnfinishViewHolder viewHodler;
        // The item is read before the reuse branch; position stays below getCount, so the index is
        // within the list.
        final UnfinishedAds unfinishedAds = unfinishedAdses.get(position);
        if (convertView == null) {
            view = View.inflate(context, R.layout.adavertis_fragment_unfinish, null);
            viewHodler = new AdvertUnfinishViewHolder(view);
            view.setTag(viewHodler);
        } else {
            view = convertView;
            viewHodler = (AdvertUnfinishViewHolder) view.getTag();
        }
        // The key is the fixed prefix followed by the item's appId, and the default is 1 when
        // nothing is stored. For example, appId 7 reads "buffer_video_statue7".
        int statue = PreferencesUtil.getPreferences("buffer_video_statue" + unfinishedAds.appId, 1, context).intValue();
        // 每次进入初始化缓存状态视图
        viewHodler.ivDapterAdvertisFirstDown.setVisibility(View.VISIBLE);
        viewHodler.tvDapterAdvertisFirstDown.setText("下载");
        switch (statue) {
            case 1:
                viewHodler.tvDapterAdvertisFirstDown.setText("下载");
                viewHodler.ivDapterAdvertisFirstDown.setImageResource(R.mipmap.down);
                break;
            case 10:
                viewHodler.tvDapterAdvertisFirstDown.setText("已缓存");
                viewHodler.ivDapterAdvertisFirstDown.setImageResource(R.mipmap.down_complte);
                break;
            case 20:
                viewHodler.tvDapterAdvertisFirstDown.setText("正在缓存");
                viewHodler.ivDapterAdvertisFirstDown.setImageResource(R.mipmap.downing);
                break;
            default:
                break;
        }
        // Ion loads the logo asynchronously into the row image and shows the banner drawable both
        // while loading and when the load fails.
        Ion.with(context)
                .load(unfinishedAds.logo_url)
                .withBitmap()
                .placeholder(R.mipmap.banner)
                .error(R.mipmap.banner)
                .intoImageView(viewHodler.ivDapterAdvertisFirstImageview);
        viewHodler.tvDapterAdvertisFirstTitle.setText(unfinishedAds.name);
        viewHodler.tvDapterAdvertisFirstMoney.setText(unfinishedAds.price);
        viewHodler.tvDapterAdvertisFirstTimes.setText(unfinishedAds.adSize);
        viewHodler.tvDapterAdvertisFirstLongTime.setText(unfinishedAds.duration);
        viewHodler.tvDapterAdvertisFirstTime.setText(unfinishedAds.num);
        return view;
    }
}
