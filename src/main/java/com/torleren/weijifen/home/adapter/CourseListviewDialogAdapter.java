/*
 * Pages through a list of image URLs while reusing a fixed array of views in a cycle: page p shows
 * mview[p % mview.length]. For example, with 3 views and 5 images, page 4 reuses view 1. Each
 * view's tagged ViewHolder provides the ImageView that Ion loads the page's URL into. The page
 * count comes from the URL list, not from the number of views.
 */
package com.torleren.weijifen.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.torleren.weijifen.R;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class CourseListviewDialogAdapter extends PagerAdapter{
	private Context context;
	/**
	 * Shared cyclic pool of page views; must not be empty, or the modulo divides by zero.
	 */
	private View[] mview;
	private ViewPager viewpager;
	private List<String> attachImg;
	public CourseListviewDialogAdapter(Context context,View[] mview,List<String> attachImg){
		this.context=context;
		this.mview = mview;
		this.attachImg = attachImg;
	}
	public CourseListviewDialogAdapter(){}
	
	@Override
	public int getCount() {
		// One page per URL.
		return attachImg.size();
	}

	/**
	 * The view is removed before it is added, because ViewGroup.addView fails on a child that
	 * still has a parent when a reused view is attached again.
	 */
	@Override
	public Object instantiateItem(View container,final int position) {
		
		((ViewPager) container).removeView(mview[position%mview.length]);
        ((ViewPager) container).addView(mview[position%mview.length], 0);
        // Each view must carry a ViewHolder tag.
        View view = mview[position%mview.length];
        ViewHolder viewHolder = (ViewHolder) view.getTag();
      	
  	  	// Shows the pic_screen image while the URL loads and when it fails.
  	  	Ion.with(context).load(attachImg.get(position)).withBitmap().placeholder(R.mipmap.pic_screen).error(R.mipmap.pic_screen).intoImageView(viewHolder.iv_notice_showdialog_imageview);
  	  	
  	  	viewHolder.iv_notice_showdialog_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				}
			});
        // Returns the view itself as the page key, which isViewFromObject compares by identity.
        return mview[position%mview.length];
	}

	@Override
	public void destroyItem(View container, int position, Object object) {		
         ((ViewPager) container).removeView(mview[position%mview.length]);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
	
    /**
     * Tag object that each pooled view must carry; its ImageView receives the loaded picture.
     */
    public class ViewHolder{
	    public  ImageView iv_notice_showdialog_imageview;
	}
}
