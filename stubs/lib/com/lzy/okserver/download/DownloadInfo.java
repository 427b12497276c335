package com.lzy.okserver.download;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.Serializable;

/**
 * Stand-in for OkServer's download task record: a small working replacement written for this
 * project. One task per key (the callers use the video URL): its request, target folder and
 * file name, state (DownloadManager.NONE..ERROR), progress as a fraction 0..1, the caller's
 * data object and the listener told about changes. Saved with the task list, except the
 * listener.
 */
public class DownloadInfo implements Serializable {

    String taskKey;
    String url;
    String fileName;
    String targetFolder;
    volatile int state = DownloadManager.NONE;
    volatile float progress;
    long totalLength = -1;
    long downloadLength;
    Serializable data;
    GetRequest request;
    transient DownloadListener listener;
    /** Set while a transfer runs for this task; a transfer stops as soon as it no longer matches. */
    transient Object runToken;

    public DownloadInfo() {
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** null: the name is taken from the last segment of the URL. */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getProgress() {
        return progress;
    }

    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    public GetRequest getRequest() {
        return request;
    }

    public void setRequest(GetRequest request) {
        this.request = request;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** The file this task writes to. */
    File file() {
        String name = fileName;
        if (name == null) {
            String path = url == null ? "" : url;
            int cut = path.indexOf('?');
            if (cut >= 0) {
                path = path.substring(0, cut);
            }
            cut = path.indexOf('#');
            if (cut >= 0) {
                path = path.substring(0, cut);
            }
            name = path.substring(path.lastIndexOf('/') + 1);
            if (name.length() == 0) {
                name = "download_" + Math.abs(String.valueOf(url).hashCode());
            }
        }
        return new File(targetFolder, name);
    }
}
