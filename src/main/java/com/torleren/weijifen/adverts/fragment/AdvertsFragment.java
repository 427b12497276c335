/*
 * Hosts a tabbed pager of advert pages and keeps the host activity's title bar in step with the
 * selected tab. onCreateView inflates the fragment layout and looks up the fragment's own pager
 * views. It also looks up three title-bar views that live in the activity's layout, so the
 * activity must have set its content view before this runs. onActivityCreated then attaches a
 * child-fragment adapter to the pager, binds the tab indicator to it and installs a page listener
 * that toggles the two titles and the search icon for each tab.
 */
package com.torleren.weijifen.adverts.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.adverts.adapter.AdvertPagerAdapter;
import com.torleren.weijifen.home.activity.SearchActivity;
import com.nopreloadindicator.TabPageIndicator;
import com.nopreloadindicator.ViewPager;

public class AdvertsFragment extends Fragment {
    protected View rootView;
    protected TabPageIndicator advertisTabpageindicator;
    protected ViewPager vpDialogNoticeAdvertisPhoto;
    public AdvertPagerAdapter tabPageIndicatorAdapter;
    private TextView tv_main_title_setting;
    private TextView tv_main_collect_title_setting;
    private ImageView iv_right_view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the layout's root are not resolved
        // against the container; the fragment manager attaches the returned view itself.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.advertisfragment, null);
        initView();
        return rootView;
    }

    public void initView() {
        advertisTabpageindicator = (TabPageIndicator) rootView.findViewById(R.id.advertis_tabpageindicator);
        vpDialogNoticeAdvertisPhoto = (ViewPager) rootView.findViewById(R.id.vp_dialog_notice_advertis_photo);
        // These three views are looked up in the activity, not in rootView, because the title bar
        // belongs to the host; a missing id there leaves the field null.
        tv_main_title_setting = (TextView) getActivity().findViewById(R.id.tv_main_title_setting);
        iv_right_view = (ImageView) getActivity().findViewById(R.id.iv_right_view);
        tv_main_collect_title_setting = (TextView) getActivity().findViewById(R.id.tv_main_collect_title_setting);
        initHomeSearch();
    }

    private void initHomeSearch() {
        // The search icon is shown from the start because setCurrentItem(0) runs before the page
        // listener is installed, so the listener never fires for the first tab.
        iv_right_view.setVisibility(View.VISIBLE);
        iv_right_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager makes the page fragments belong to this fragment's lifecycle
        // rather than the activity's.
        tabPageIndicatorAdapter = new AdvertPagerAdapter(getChildFragmentManager());
        vpDialogNoticeAdvertisPhoto.setAdapter(tabPageIndicatorAdapter);
        advertisTabpageindicator = (TabPageIndicator) rootView.findViewById(R.id.advertis_tabpageindicator);
        advertisTabpageindicator.setViewPager(vpDialogNoticeAdvertisPhoto);
        advertisTabpageindicator.setCurrentItem(0);
        // Positions 0 and 1 show the search icon with both titles hidden, 2 shows only the collect
        // title, and 3 shows only the main title. Any other position leaves the three views as
        // they were.
        advertisTabpageindicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tv_main_title_setting.setVisibility(View.GONE);
                        tv_main_collect_title_setting.setVisibility(View.GONE);
                        iv_right_view.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tv_main_title_setting.setVisibility(View.GONE);
                        tv_main_collect_title_setting.setVisibility(View.GONE);
                        iv_right_view.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tv_main_title_setting.setVisibility(View.GONE);
                        tv_main_collect_title_setting.setVisibility(View.VISIBLE);
                        iv_right_view.setVisibility(View.GONE);
                        break;
                    case 3:
                        tv_main_title_setting.setVisibility(View.VISIBLE);
                        tv_main_collect_title_setting.setVisibility(View.GONE);
                        iv_right_view.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }
}
