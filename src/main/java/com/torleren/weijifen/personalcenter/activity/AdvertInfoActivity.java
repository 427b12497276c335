/*
 * Shows a user's ad-category and hobby selections as two four-column grids plus six keyword
 * fields, and sends edits back to the server. onCreate reads whether the screen was opened from
 * registration, fills each grid from the shared static PersonCenterFragment.data, sizes both grids
 * to their content, and then fills the keyword boxes. The confirm button gathers the adapters'
 * infoStr values and the deduplicated keywords into one update request. On success it writes them
 * back into PersonCenterFragment.data and, after registration, goes on to MainActivity.
 */
package com.torleren.weijifen.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.weijifen.R;
import com.torleren.weijifen.base.fragment.PersonCenterFragment;
import com.torleren.weijifen.home.activity.MainActivity;
import com.torleren.weijifen.personalcenter.adapter.InfoShowAdapter;
import com.torleren.weijifen.personalcenter.entity.UserInfoBean;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.InterfaceUtil;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.ToastUtils;
import com.torleren.weijifen.util.Utils;

import java.util.HashSet;
import java.util.Map;

/**
 * 广告和兴趣的信息修改和查看
 * 
 */
public class AdvertInfoActivity extends Activity implements View.OnClickListener {

	private GridView advert, interest;
	private InfoShowAdapter advertAdapter, interestAdapter;
	private EditText keyWord1, keyWord2, keyWord3, keyWord4, keyWord5,
			keyWord6;
	/**
	 * Set from the "from_register_tologin" extra. When true, the stored profile is ignored so
	 * every field starts blank, the missing-data toast is skipped, and a successful save goes on
	 * to MainActivity.
	 */
	private boolean isFromRegInfo;

	/**
	 * 兴趣信息的显示图片
	 */
	public int[] interestDrawables = {
			// 用户兴趣数据的表示图片
			R.drawable.selector_info_book,// 图书
			R.drawable.selector_info_movie,// 影视
			R.drawable.selector_info_appliances,// 家电
			R.drawable.selector_info_digital,// 数码
			R.drawable.selector_info_mobile,// 手机
			R.drawable.selector_info_computer,// 电脑
			R.drawable.selector_info_office,// 办公
			R.drawable.selector_info_house_hold,// 家居
			R.drawable.selector_info_men_clothing,// 男装
			R.drawable.selector_info_women_clothing,// 女装
			R.drawable.selector_info_cosmetics,// 护肤
			R.drawable.selector_info_sports,// 运动
			R.drawable.selector_info_outdoor,// 户外
			R.drawable.selector_info_car,// 汽车
			R.drawable.selector_info_maternal_infant,// 母婴
			R.drawable.selector_info_food,// 食品
			R.drawable.selector_info_financial,// 金融
			R.drawable.selector_info_anime,// 动漫
			R.drawable.selector_info_food,// 美食
			R.drawable.selector_info_realestate,// 地产
			R.drawable.selector_info_alcohol,// 酒类
			R.drawable.selector_info_care,// 关爱
			R.drawable.selector_info_drug,// 保健
			R.drawable.selector_info_ticket,// 卡券
			R.drawable.selector_info_others,// 其他
	};

	/**
	 * 广告信息的显示图片
	 */
	public int[] advertDrawables = {
			// 用户广告数据的表示图片
			R.drawable.selector_info_book,// 读书
			R.drawable.selector_info_tourism,// 旅行
			R.drawable.selector_info_music,// 音乐
			R.drawable.selector_info_movie,// 电影
			R.drawable.selector_info_game,// 游戏
			R.drawable.selector_info_photography,// 摄影
			R.drawable.selector_info_outdoor,// 户外
			R.drawable.selector_info_sports,// 运动
			R.drawable.selector_info_history,// 历史
			R.drawable.selector_info_painting,// 绘画
			R.drawable.selector_info_search,// 搜索
			R.drawable.selector_info_science,// 科技
			R.drawable.selector_info_religious,// 宗教
			R.drawable.selector_info_shopping,// 购物
			R.drawable.selector_info_pet,// 宠物
			R.drawable.selector_info_making,// 手工制作
			R.drawable.selector_info_entertainment,// 休闲娱乐
			R.drawable.selector_info_military,// 军事
			R.drawable.selector_info_anime,// 动漫
			R.drawable.selector_info_food,// 营养与美食
			R.drawable.selector_info_art,// 艺术
			R.drawable.selector_info_others, // 其他
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advert_info);
		Intent intent = getIntent();
		if (intent != null
				&& intent.getBooleanExtra("from_register_tologin", false)) {
			isFromRegInfo = true;
		}
		// Both init methods look up views in the layout set just above, so setContentView must
		// come first.
		initHead();
		initView();
	}

	private void initView() {
		advert = (GridView) findViewById(R.id.gridview_advert); // 广告信息表
		interest = (GridView) findViewById(R.id.gridview_interest); // 兴趣信息表
		findViewById(R.id.button_jump_out).setOnClickListener(this);
		// The toast is only a warning. The grids and keyword fields are still built below with a
		// null value, which each filler treats as no data.
		if (PersonCenterFragment.data == null && !isFromRegInfo) {
			ToastUtils.show(AdvertInfoActivity.this, "获取用户基本信息失败！");
		}
		advertInfo(PersonCenterFragment.data);
		interestInfo(PersonCenterFragment.data);
		editKeyWord(PersonCenterFragment.data);
		// Heights are set only after both adapters exist, because setGridViewHeight asks each
		// adapter for its first item view.
		setHeight();
		findViewById(R.id.button_center_ensure).setOnClickListener(this);
	}

	/**
	 * 显示兴趣
	 */
	private void interestInfo(UserInfoBean.Data data) {
		String info = "";
		// Stored hobbies are shown only when editing an existing profile. Otherwise info stays
		// empty, and splitting it gives a one-element array holding an empty string rather than
		// null.
		if (data != null && !isFromRegInfo) {
			if (data.hobby != null) {
				info = data.hobby;
			}
		}
		/* 获取当前用户的兴趣数据 */
		String[] interestInfo = info.split("\\|");
		interestAdapter = new InfoShowAdapter(AdvertInfoActivity.this, 9,
				interestInfo, info);
		interest.setAdapter(interestAdapter);
	}

	/**
	 * 显示广告
	 */
	private void advertInfo(UserInfoBean.Data data) {
		String info = "";// 广告数据
		// Same rule as interestInfo: the stored adCategory is used only for an existing profile
		// and only when it is non-null.
		if (data != null && !isFromRegInfo) {
			if (data.adCategory != null) {
				info = data.adCategory;
			}
		}
		/* 获取当前用户的广告数据 */
		String[] advertInfo = info.split("\\|");
		advertAdapter = new InfoShowAdapter(AdvertInfoActivity.this, 8,
				advertInfo, info);
		advert.setAdapter(advertAdapter);
	}

	/**
	 * 设置显示广告和兴趣表的高度
	 */
	public void setHeight() {
		setGridViewHeight(advert, advertAdapter);
		setGridViewHeight(interest, interestAdapter);
	}

	/**
	 * 为广告、兴趣表设置高度
	 * 
	 * @param grid
	 *            广告或者兴趣表
	 * @param adapter
	 *            表的适配器
	 */
	private void setGridViewHeight(GridView grid, InfoShowAdapter adapter) {
		// count is the adapter's item count. An empty grid keeps its layout height, which also
		// keeps getView(0, ...) below from being called when there are no items.
		int count = grid.getCount();
		if (count == 0)
			return;
		// 获取gridview显示布局属性
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) grid
				.getLayoutParams();

		// 每行4列，计算行数
		int rowCount = 0;
		// Rows are the item count over four columns, rounded up. 22 items give 22 / 4 + 1 = 6
		// rows, while 20 items give exactly 5.
		if (count % 4 == 0) {
			rowCount = count / 4;
		} else {
			rowCount = count / 4 + 1;
		}

		// Only the first item is measured, and its height is used for every row. measure(0, 0)
		// passes UNSPECIFIED specs, so the view reports its natural size. For example, a 120 px
		// item with 6 rows gives 120 * 6 + 30 = 750 px.
		View itemView = adapter.getView(0, null, grid);
		itemView.measure(0, 0);
		/*
		 * 行高乘以行数，再加30像素的间距
		 */
		params.height = itemView.getMeasuredHeight() * rowCount + 30;
		// The layout params were cast to LinearLayout.LayoutParams, so the grid must sit directly
		// in a LinearLayout.
		grid.setLayoutParams(params);

	}

	/**
	 * 到EditText中编辑关键字
	 */
	private void editKeyWord(UserInfoBean.Data data) {
		keyWord1 = (EditText) findViewById(R.id.edittext_key_word_1);
		keyWord2 = (EditText) findViewById(R.id.edittext_key_word_2);
		keyWord3 = (EditText) findViewById(R.id.edittext_key_word_3);
		keyWord4 = (EditText) findViewById(R.id.edittext_key_word_4);
		keyWord5 = (EditText) findViewById(R.id.edittext_key_word_5);
		keyWord6 = (EditText) findViewById(R.id.edittext_key_word_6);
		/* 为关键字赋值 */
		if (data != null && data.adKey != null && !isFromRegInfo) {
			// getKeyWord saves keywords as "|a|b|...", so the first split element is empty and
			// real keywords start at index 1. For "|a|b" the split gives ["", "a", "b"].
			String[] keyWord = data.adKey.split("\\|");
			if (keyWord.length > 1) {
				if (keyWord.length < 2 && keyWord[1].isEmpty()) {
					return;
				}
				keyWord1.setText(keyWord[1]);
				// Filling stops at the first missing or empty piece, so the boxes after it stay
				// blank. Only indices 1 to 6 are shown, and any further keywords are ignored.
				if (keyWord.length < 3 || keyWord[2].isEmpty()) {
					return;
				}
				keyWord2.setText(keyWord[2]);
				if (keyWord.length < 4 || keyWord[3].isEmpty()) {
					return;
				}
				keyWord3.setText(keyWord[3]);
				if (keyWord.length < 5 || keyWord[4].isEmpty()) {
					return;
				}
				keyWord4.setText(keyWord[4]);
				if (keyWord.length < 6 || keyWord[5].isEmpty()) {
					return;
				}
				keyWord5.setText(keyWord[5]);
				if (keyWord.length < 7 || keyWord[6].isEmpty()) {
					return;
				}
				keyWord6.setText(keyWord[6]);
			}
		}
	}

	/**
	 * Sets the title and shows the back arrow; onClick handles the arrow by finishing, the same as
	 * the skip button.
	 */
	private void initHead() {
		((TextView) findViewById(R.id.tv_main_title_textview)).setText("详细信息");
		View backImg = findViewById(R.id.iv_left_view);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_jump_out: // 跳过
			finish();
			break;
		case R.id.iv_left_view:
			finish();
			break;
		case R.id.button_center_ensure: // 修改
			// The progress dialog appears before the request. The three values are read now into
			// finals so the callback stores exactly what was sent.
			Utils.showProgressDialog(AdvertInfoActivity.this);
			// 获取广告数据、兴趣数据和关键字
			final String advertStr = advertAdapter.infoStr;
			final String interestStr = interestAdapter.infoStr;
			final String keyWord = getKeyWord().toString();
			Map<String, String> params = NetUtils
					.constructeParams(AdvertInfoActivity.this);
			// An empty selection or keyword string is left out of the request entirely rather than
			// sent as a blank parameter.
			if (!TextUtils.isEmpty(advertStr)) {
				params.put("adCategory", advertStr);
			}
			if (!TextUtils.isEmpty(interestStr)) {
				params.put("hobby", interestStr);
			}
			if (!TextUtils.isEmpty(keyWord)) {
				params.put("adKey", keyWord);
			}
			NetUtils.Get(AdvertInfoActivity.this,
					Constants.UPDATE_USER_INFO_URL, params,
					new NetUtils.NetHandler<UserInfoBean>() {
						@Override
						public void handleBean(UserInfoBean bean) {
							// Only a status of "ok" counts as success. Any other status shows the
							// failure toast and keeps the screen open for another try.
							if ("ok".equals(bean.status)) {
								ToastUtils.show(AdvertInfoActivity.this,
										"修改用户信息成功！");
								// The shared static copy is updated only when it exists. After
								// registration, MainActivity is started before this screen
								// finishes.
								if (PersonCenterFragment.data != null) {
									PersonCenterFragment.data.adKey = keyWord;
									PersonCenterFragment.data.hobby = interestStr;
									PersonCenterFragment.data.adCategory = advertStr;
								}
								if (isFromRegInfo) {
									InterfaceUtil.startInterface(
											AdvertInfoActivity.this,
											MainActivity.class);
								}
								AdvertInfoActivity.this.finish();
							} else {
								ToastUtils.show(AdvertInfoActivity.this,
										"修改用户信息失败！");
							}
						}
					}, UserInfoBean.class);
			break;
		}
	}

	/**
	 * 获取关键字数据
	 */
	private StringBuffer getKeyWord() {
		final EditText[] keywordList = { keyWord1, keyWord2, keyWord3,
				keyWord4, keyWord5, keyWord6 };
		// Trimmed, non-blank texts go into a HashSet, which drops duplicates but keeps no fixed
		// order.
		HashSet<String> keyLists = new HashSet<String>();// 去掉重复的
		for (int i = 0; i < 6; i++) {
			if (!keywordList[i].getText().toString().trim().isEmpty()) {
				keyLists.add(keywordList[i].getText().toString().trim());
			}
		}
		StringBuffer keyWordInfo = new StringBuffer();
		// Each kept keyword is prefixed with '|'. Boxes " a ", "b", "a", "" give "|a|b" or "|b|a",
		// and all-blank boxes give an empty buffer, so onClick then sends no adKey.
		for (String s : keyLists) {
			keyWordInfo.append("|" + s);
		}
		return keyWordInfo;
	}

	/**
	 * Adds nothing beyond the framework's own onStart work.
	 */
	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * 设置显示广告数据的修改
	 */
	public void setAdAdapter(InfoShowAdapter adapter) {
		// Replacing the adapter also changes which infoStr the confirm button reads. The grid
		// height is not recomputed here.
		this.advertAdapter = adapter;
		advert.setAdapter(adapter);
	}

	/**
	 * 设置显示兴趣数据的修改
	 */
	public void setInAdapter(InfoShowAdapter adapter) {
		// Same as setAdAdapter, for the hobby grid.
		this.interestAdapter = adapter;
		interest.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The drawable arrays are dropped when the screen is destroyed, so anything reading them
		// afterwards gets null.
		interestDrawables = null;
		advertDrawables = null;
	}
}
