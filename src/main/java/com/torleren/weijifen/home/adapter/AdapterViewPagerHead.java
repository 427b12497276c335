/*
 * Feeds the header carousel, an endless pager that maps each position onto a list of image URLs by
 * modulo and loads the image with Glide. A row of dot ImageViews follows the page shown: each page
 * build re-registers the pager's listener, which highlights dot position % tips.length. Tapping an
 * image opens the image viewer with the whole URL list and headAd.
 */
package com.torleren.weijifen.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torleren.weijifen.R;
import com.torleren.weijifen.home.activity.ImageviewActivity;
import com.torleren.weijifen.home.entity.HeadAdvertisements;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdapterViewPagerHead extends PagerAdapter {
    List<String> list = new ArrayList<>();
    Context context;
    private ViewPager viewpager;
    private ImageView[] tips;
    private View[] mview;
    private List<String> listimageurl = new ArrayList<>();
    private HeadAdvertisements headAd;
    private List<String> iamgeurllist1;
    private ViewPager viewpagerhead;

    public AdapterViewPagerHead() {
    }

    public AdapterViewPagerHead(Context context, List<String> list, View[] mview) {
        this.context = context;
        this.list = list;
        this.mview = mview;
    }

    public AdapterViewPagerHead(Context context, List<String> list, View[] mview, ImageView[] tips, ViewPager viewpager) {
        this.context = context;
        this.list = list;
        this.mview = mview;
        this.tips = tips;
        this.viewpager = viewpager;
    }

    /**
     * The form AdapterViewPager uses. headAd stays null here, so the tap handler passes a null ad
     * to the viewer.
     */
    public AdapterViewPagerHead(Context context, ViewPager viewpager, ImageView[] tips, List<String> listimageurl) {
        this.context = context;
        this.viewpager = viewpager;
        this.tips = tips;
        this.listimageurl = listimageurl;
        ImageView[] imageviews = null;
        imageviews = new ImageView[listimageurl.size()];
    }

    /**
     * Same as the four-argument form, plus the ad that is passed to the viewer on tap.
     */
    public AdapterViewPagerHead(Context context, ViewPager viewpagerhead, ImageView[] tips, List<String> iamgeurllist1, HeadAdvertisements headAd) {
        this.context = context;
        this.viewpager = viewpagerhead;
        this.tips = tips;
        this.listimageurl = iamgeurllist1;
        this.headAd = headAd;


    }

    @Override
    public int getCount() {
        // effectively endless paging; images repeat by position modulo their count
        return Integer.MAX_VALUE;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getview(position);
        container.addView(view);
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);


    }

    /**
     * Highlights the dot at selectItems and clears the rest; does nothing when no dot array was
     * given.
     */
    private void setImageBackground(int selectItems) {

        if (tips != null) {

            for (int i = 0; i < tips.length; i++) {
                if (i == selectItems) {
                    tips[i].setBackgroundResource(R.mipmap.activity_item_select);
                } else {
                    tips[i].setBackgroundResource(R.mipmap.activity_item_no_select);
                }
            }

        }

    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    /**
     * Without a URL list, the bare inflated layout is returned with no image, click handler or
     * tag.
     */
    public View getview(final int position) {
        ViewHolder viewHolder = new ViewHolder();
        final View view2 = LayoutInflater.from(context).inflate(R.layout.main_fragment_viewpager_head_imageview, null);

        if (listimageurl != null) {
            viewHolder.iv_main_framgnet_viewpager_head_imageview = (ImageView) view2.findViewById(R.id.iv_main_framgnet_viewpager_head_imageview);
            viewHolder.iv_main_framgnet_viewpager_head_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageviewActivity.class);

                    intent.putExtra("imageview_list_string", (Serializable) listimageurl);
                    intent.putExtra("imageview_string", headAd);
                    context.startActivity(intent);
                }
            });
            view2.setTag(viewHolder);
            // Set again on every page build. Each instance does the same thing, so the last one
            // installed is the one in use.
            viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Example: with 3 dots, page 50001 gives 50001 % 3 = 0, so the first dot is
                    // highlighted.
                    setImageBackground(position % tips.length);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // An empty URL list leaves the image unset, which also avoids a modulo by zero.
            if (listimageurl.size() > 0) {
                // Example: with 4 URLs, position 50002 loads URL 2; a failed load shows the
                // pic_screen image.
                Glide.with(context).load(listimageurl.get(position % listimageurl.size())).centerCrop()
                        .error(R.mipmap.pic_screen).crossFade().into(viewHolder.iv_main_framgnet_viewpager_head_imageview);
            }


        }
        return view2;

    }

    public class ViewHolder {

        public ImageView iv_main_framgnet_viewpager_head_imageview;
    }
}
