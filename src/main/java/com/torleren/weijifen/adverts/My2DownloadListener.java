/*
 * Download callbacks for one advert row. The row's AdvertChildViewHolder travels as the listener's
 * user tag: progress redraws that row, while finish or error shows a toast named through
 * MyDownloadListener.getName. A listener with no tag is silently ignored.
 */
package com.torleren.weijifen.adverts;

import android.text.TextUtils;

import com.torleren.weijifen.adverts.viewHolder.AdvertChildViewHolder;
import com.torleren.weijifen.util.ToastUtils;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.listener.DownloadListener;

/**
 * 广告列表行的下载监听，userTag 是 AdvertChildViewHolder：
 * 进度和状态变化时刷新这一行的 DownloadPercentView，完成或出错时提示。
 */
public class My2DownloadListener extends DownloadListener {

    @Override
    public void onProgress(DownloadInfo downloadInfo) {
        AdvertChildViewHolder holder = (AdvertChildViewHolder) getUserTag();
        if (holder != null) {
            holder.refresh();
        }
    }

    @Override
    public void onFinish(DownloadInfo downloadInfo) {
        AdvertChildViewHolder holder = (AdvertChildViewHolder) getUserTag();
        if (holder != null) {
            // The toast borrows its context from the row's download view.
            ToastUtils.show(holder.ivDapterAdvertisSencodDown.getContext(), MyDownloadListener.getName(downloadInfo) + "下载完成");
        }
    }

    @Override
    public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
        AdvertChildViewHolder holder = (AdvertChildViewHolder) getUserTag();
        if (holder != null) {
            // For example, the message "timeout" gives name + "下载失败：timeout", while a null or
            // empty message leaves only name + "下载失败".
            ToastUtils.show(holder.ivDapterAdvertisSencodDown.getContext(), MyDownloadListener.getName(downloadInfo) + "下载失败" + (TextUtils.isEmpty(errorMsg) ? "" : "：" + errorMsg));
        }
    }
}
