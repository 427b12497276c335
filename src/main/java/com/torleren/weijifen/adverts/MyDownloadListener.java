/*
 * Download callbacks for the caching list. Each listener carries its row's
 * AdvertCacheingViewHolder as the user tag, which getHolder casts back. Progress redraws the row,
 * and finish or error shows a toast built from getName. getName is package-visible so the
 * advert-row listener can reuse the same naming rule.
 */
package com.torleren.weijifen.adverts;

import android.text.TextUtils;

import com.torleren.weijifen.adverts.adapter.AdvertBufferCacheingAdapter;
import com.torleren.weijifen.home.entity.HeadAdvertisements;
import com.torleren.weijifen.util.ToastUtils;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.listener.DownloadListener;

/**
 * "缓存中"列表的下载监听，userTag 是 AdvertBufferCacheingAdapter.AdvertCacheingViewHolder：
 * 进度和状态变化时刷新这一行（完成的任务在 refresh() 里移出列表），完成或出错时提示。
 */
public class MyDownloadListener extends DownloadListener {

    @Override
    public void onProgress(DownloadInfo downloadInfo) {
        AdvertBufferCacheingAdapter.AdvertCacheingViewHolder holder = getHolder();
        if (holder != null) {
            holder.refresh();
        }
    }

    @Override
    public void onFinish(DownloadInfo downloadInfo) {
        AdvertBufferCacheingAdapter.AdvertCacheingViewHolder holder = getHolder();
        if (holder != null) {
            ToastUtils.show(holder.btn_down.getContext(), getName(downloadInfo) + "下载完成");
        }
    }

    @Override
    public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
        AdvertBufferCacheingAdapter.AdvertCacheingViewHolder holder = getHolder();
        if (holder != null) {
            ToastUtils.show(holder.btn_down.getContext(), getName(downloadInfo) + "下载失败" + (TextUtils.isEmpty(errorMsg) ? "" : "：" + errorMsg));
        }
    }

    private AdvertBufferCacheingAdapter.AdvertCacheingViewHolder getHolder() {
        // A null tag comes back as null and is skipped by the callers; a tag of another type would
        // throw ClassCastException.
        return (AdvertBufferCacheingAdapter.AdvertCacheingViewHolder) getUserTag();
    }

    /**
     * The download's attached data must be a HeadAdvertisements with a non-null name for that name
     * to be used. A null or different object fails the instanceof test, and then "视频" is returned.
     */
    static String getName(DownloadInfo downloadInfo) {
        if (downloadInfo.getData() instanceof HeadAdvertisements) {
            String name = ((HeadAdvertisements) downloadInfo.getData()).getName();
            if (name != null) {
                return name;
            }
        }
        return "视频";
    }
}
