/*
 * Sends the playing page's HTTP GET requests with Ion and passes the parsed results to a
 * VideoViewPlayingContract.BaseView. Each method builds a URL from Constants.BASE_URL, fixed
 * terminal and OS parameters, the device IMEI and its own arguments, then handles the JSON reply
 * in an asynchronous callback. A reply counts as successful only when its status field reads "ok";
 * its data object is then turned into an entity with Gson. Every callback checks mPosted, which
 * only post() sets, so post() must be called once the view is ready, or all results are dropped.
 */
package com.torleren.weijifen.home;

import android.content.Context;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.torleren.weijifen.BaseApplication;
import com.torleren.weijifen.MyFutureCallback;
import com.torleren.weijifen.home.entity.ComentPageList;
import com.torleren.weijifen.home.entity.CompeletFinish;
import com.torleren.weijifen.home.entity.HomeHeadAd;
import com.torleren.weijifen.util.Constants;
import com.torleren.weijifen.util.NetUtils;
import com.torleren.weijifen.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.net.URLEncoder;

/**
 * 视频播放页的网络请求，结果回调给 VideoViewPlayingContract.BaseView
 */
public class VideoViewPlayingPresenter {
    private VideoViewPlayingContract.BaseView mView;
    private Context mContext;
    /**
     * The gate for every callback. It is false until post() finds the view ready, and a later
     * post() that finds it not ready sets it back to false.
     */
    private boolean mPosted;

    public VideoViewPlayingPresenter(VideoViewPlayingContract.BaseView view) {
        this.mView = view;
        // Ion needs a Context; when the view is not one itself, the application context is used so
        // requests can still be sent.
        this.mContext = (view instanceof Context) ? (Context) view : BaseApplication.context;
    }

    /**
     * 页面就绪（checkVersion 为 true）后才把结果交给页面
     */
    public void post() {
        // A null view, or a checkVersion that returns null or false, leaves mPosted false;
        // Boolean.TRUE.equals avoids unboxing a null.
        mPosted = mView != null && Boolean.TRUE.equals(mView.checkVersion());
    }

    private boolean isOk(JsonObject result) {
        // A missing reply, a missing status, or any status other than "ok" all count as failure.
        return result != null && result.get("status") != null && result.get("status").getAsString().equals("ok");
    }

    /**
     * 开始播放：上报一次播放
     */
    public void getVideoStart(String userId, String adId) {
        String url = Constants.BASE_URL + "/visit/playAd.do?terminalType=MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei()
                + "&userId=" + userId + "&adId=" + adId;
        Ion.with(mContext).load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                // The reply is not checked here, so while posted the view is told even when the
                // request failed.
                if (mPosted) mView.getVideoStartResult();
            }
        });
    }

    /**
     * 广告详情（计数、评论、推荐广告、是否已收藏/赞/踩/订阅）
     */
    public void getCommentDetail(String telNum, String userId, String adId) {
        String url = Constants.BASE_URL + "/visit/getAdDetail.do?terminalType=MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei()
                + "&telNum=" + telNum + "&userId=" + userId + "&adId=" + adId;
        Ion.with(mContext).load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                // On failure, or when data parses to null, the view gets no call at all, unlike
                // getCommentPage, which reports null.
                if (isOk(result) && mPosted) {
                    Type type = new TypeToken<HomeHeadAd>() {
                    }.getType();
                    HomeHeadAd data = new Gson().fromJson(result.get("data"), type);
                    if (data != null) mView.getCommentDetailResult(data);
                }
            }
        });
    }

    /**
     * 评论分页
     */
    public void getCommentPage(String adId, int page) {
        String url = Constants.BASE_URL + "/visit/getCommentsPaged.do?terminalType=MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei()
                + "&adId=" + adId + "&currentPage=" + page;
        Ion.with(mContext).load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                if (!mPosted) return;
                ComentPageList data = null;
                if (isOk(result)) {
                    Type type = new TypeToken<ComentPageList>() {
                    }.getType();
                    data = new Gson().fromJson(result.get("data"), type);
                }
                // Failures reach the view as a null page, so while posted the view always hears
                // back.
                mView.getCommentPageResult(data);
            }
        });
    }

    /**
     * 赞(111)/分享(111)/下载(333)/收藏或取消收藏(444)/踩(555)：url 为完整的请求地址
     */
    public void getPriaseCollectDown(String url, int flag, final TextView textView) {
        // The url is used exactly as given, with no IMEI or other parameters added. On success the
        // same textView object is handed back to the view.
        Ion.with(mContext).load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                if (isOk(result) && mPosted) mView.getPriaseCollectDownResult(textView);
            }
        });
    }

    /**
     * 看完广告，领取积分
     */
    public void getAdvertComplete(String userId, String adId, String price, String finishTime) {
        // The area is the saved provinces_id preference, or an empty string when none is stored.
        String area = PreferencesUtil.getPreferences("provinces_id", "", mContext);
        // Only finishTime is URL-encoded here, with the one-argument URLEncoder.encode.
        String url = Constants.BASE_URL + "/visit/finishAd.do?terminalType=MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei()
                + "&userId=" + userId + "&adId=" + adId + "&price=" + price
                + "&finishTime=" + URLEncoder.encode(finishTime) + "&area=" + area;
        Ion.with(mContext).load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                if (!mPosted) return;
                CompeletFinish data = null;
                if (isOk(result)) {
                    Type type = new TypeToken<CompeletFinish>() {
                    }.getType();
                    data = new Gson().fromJson(result.get("data"), type);
                }
                mView.getAdvertCompleteResult(data);
            }
        });
    }

    /**
     * 订阅/取消订阅广告主
     */
    public void getSubscribedAdvert(String userId, int advertiserId) {
        String url = Constants.BASE_URL + "/visit/subscribeAd.do?terminalType=MOBILE&os=ANDROID&IMEI=" + NetUtils.getImei()
                + "&userId=" + userId + "&advertiserId=" + advertiserId;
        Ion.with(mContext).load(url).asJsonObject().setCallback(new MyFutureCallback() {
            @Override
            public void onComplet(Exception e, JsonObject result) {
                if (!mPosted) return;
                // The raw status string goes to the view, or "" when the reply or its status is
                // missing; per the contract, "ok" means success.
                String status = (result != null && result.get("status") != null) ? result.get("status").getAsString() : "";
                mView.getSubscribedAdvertResult(status);
            }
        });
    }
}
