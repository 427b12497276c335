package com.torleren.weijifen.home;

/**
 * ViewPagerLayoutManager 的翻页回调
 */
public interface OnViewPagerListener {

    /*初始化完成（第一页已显示）*/
    void onInitComplete();

    /*释放的监听：isNext 为 true 表示向下一页翻走*/
    void onPageRelease(boolean isNext, int position);

    /*选中的监听以及判断是否滑动到底部*/
    void onPageSelected(int position, boolean isBottom);
}
