package com.lzy.okserver.listener;

import com.lzy.okserver.download.DownloadInfo;

/**
 * Stand-in for OkServer's download listener: a small working replacement written for this
 * project. The download manager calls it on the main thread: onProgress on every state change
 * and progress step, then onFinish when the file is complete or onError when the transfer
 * failed. The user tag lets a listener find the view it updates.
 */
public abstract class DownloadListener {

    private Object userTag;

    public abstract void onProgress(DownloadInfo downloadInfo);

    public abstract void onFinish(DownloadInfo downloadInfo);

    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }
}
