package com.lzy.okserver.download;

/**
 * Stand-in for OkServer's download service: a small working replacement written for this
 * project. Here it is no Android service, only the static way in to the one DownloadManager.
 */
public class DownloadService {

    public static DownloadManager getDownloadManager() {
        return DownloadManager.getInstance();
    }
}
