/*
 * Declares the callbacks through which VideoViewPlayingPresenter hands network results back to the
 * playing page. Each result method answers one presenter request. checkVersion is asked by the
 * presenter's post() and decides whether any later result is delivered at all.
 */
package com.torleren.weijifen.home;

import android.widget.TextView;

import com.torleren.weijifen.home.entity.ComentPageList;
import com.torleren.weijifen.home.entity.CompeletFinish;
import com.torleren.weijifen.home.entity.HomeHeadAd;

/**
 * 视频播放页（VideoViewPlayingActivity）与 VideoViewPlayingPresenter 之间的约定
 */
public interface VideoViewPlayingContract {

    interface BaseView {
        /*开始播放已上报*/
        void getVideoStartResult();

        /*广告详情*/
        void getCommentDetailResult(HomeHeadAd data);

        /*评论分页，请求失败时为 null*/
        void getCommentPageResult(ComentPageList comentPageList);

        /*赞、分享、下载、收藏、踩成功：textView 为要加一的计数*/
        void getPriaseCollectDownResult(TextView textView);

        /*看完广告的奖励结果，失败时为 null*/
        void getAdvertCompleteResult(CompeletFinish code);

        /*订阅结果："ok" 为成功*/
        void getSubscribedAdvertResult(String code);

        /*页面是否可以接收结果*/
        Boolean checkVersion();
    }
}
