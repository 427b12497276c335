package com.torleren.weijifen.base.fragment;

import android.support.v4.app.Fragment;

import com.torleren.weijifen.apply.entity.AppsBean;

import java.util.List;

/**
 * 应用列表：AppDetailActivity 以 applications 判断应用列表已加载（由 AppManagerAdapter 的行点击图标时带入）
 */
public class ShopFragment extends Fragment {
	/** 已加载的应用列表 */
	public static List<AppsBean.Application> applications;
}
