/*
 * Keeps a keyed task list and runs each task on a background Transfer tied to a fresh run token.
 * addTask stores a new token, while pauseTask, removeTask, completion and failure clear it, and a
 * transfer that finds its token replaced returns without changing state, so an older thread cannot
 * overwrite a newer run. State changes and saves happen under the manager's lock, while file
 * writes and byte counts are guarded by the task object itself, which is why removeTask deletes
 * the file under that object's lock. Listener calls are posted to the main looper and read the
 * task's listener only when they run, so a listener set by a later addTask also receives events
 * queued before it.
 */
package com.lzy.okserver.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for OkServer's download manager: a small working replacement written for this
 * project. Keeps download tasks by key (in the order they were added), runs at most three
 * transfers at a time on background threads (java.net.HttpURLConnection), writes each file into
 * the task's target folder under its file name (default: the last URL segment), and tells the
 * task's current listener about every change on the main thread.
 * - addTask starts or resumes a task (WAITING, then DOWNLOADING; a paused file is continued
 *   with an HTTP Range request when the server allows it); on a finished task it only repeats
 *   onFinish.
 * - pauseTask stops the transfer (PAUSE); removeTask stops it, drops the task and deletes its
 *   file.
 * - When OkGo.init(app) was called, the task list is saved in the app's files dir and read back
 *   at the next start; tasks that were waiting or running come back as PAUSE.
 * - Default target folder: <external files dir of the app>/download (or <external storage>/
 *   download without OkGo.init); setTargetFolder changes it for tasks added afterwards.
 */
public class DownloadManager {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    private static final String TAG = "DownloadManager";
    private static DownloadManager instance;

    private final LinkedHashMap<String, DownloadInfo> tasks = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "download");
            t.setDaemon(true);
            return t;
        }
    });
    private String targetFolder;
    private File storeFile;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager() {
        Context context = OkGo.getContext();
        if (context != null) {
            storeFile = new File(context.getFilesDir(), "download_tasks.dat");
            load();
        }
    }

    public synchronized String getTargetFolder() {
        if (targetFolder == null) {
            Context context = OkGo.getContext();
            File dir = context != null ? context.getExternalFilesDir("download") : null;
            if (dir == null) {
                dir = new File(Environment.getExternalStorageDirectory(), "download");
            }
            targetFolder = dir.getPath();
        }
        return targetFolder;
    }

    public synchronized void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    /** The task with this key, or null. */
    public synchronized DownloadInfo getDownloadInfo(String taskKey) {
        return tasks.get(taskKey);
    }

    /** A copy of the task list, oldest first. */
    public synchronized List<DownloadInfo> getAllTask() {
        return new ArrayList<>(tasks.values());
    }

    public void addTask(String taskKey, GetRequest request, DownloadListener listener) {
        addTask(taskKey, null, request, listener);
    }

    /** data, request and listener replace the task's own when not null. */
    public void addTask(String taskKey, Serializable data, GetRequest request, DownloadListener listener) {
        DownloadInfo info;
        Object token;
        synchronized (this) {
            info = tasks.get(taskKey);
            if (info == null) {
                info = new DownloadInfo();
                info.taskKey = taskKey;
                info.url = request != null ? request.getUrl() : taskKey;
                info.targetFolder = getTargetFolder();
                tasks.put(taskKey, info);
            }
            if (data != null) {
                info.data = data;
            }
            if (request != null) {
                info.request = request;
            } else if (info.request == null) {
                info.request = new GetRequest(info.url);
            }
            if (listener != null) {
                info.listener = listener;
            }
            if (info.state == FINISH) {
                notifyListener(info, FINISH, null, null);
                return;
            }
            if (info.state == WAITING || info.state == DOWNLOADING) {
                return;
            }
            token = new Object();
            info.runToken = token;
            info.state = WAITING;
            save();
        }
        notifyListener(info, WAITING, null, null);
        executor.execute(new Transfer(info, token));
    }

    public void pauseTask(String taskKey) {
        DownloadInfo info;
        synchronized (this) {
            info = tasks.get(taskKey);
            if (info == null || (info.state != WAITING && info.state != DOWNLOADING)) {
                return;
            }
            info.runToken = null;
            info.state = PAUSE;
            save();
        }
        notifyListener(info, PAUSE, null, null);
    }

    /** Stops the transfer, forgets the task and deletes its file. */
    public void removeTask(String taskKey) {
        DownloadInfo info;
        synchronized (this) {
            info = tasks.remove(taskKey);
            if (info == null) {
                return;
            }
            info.runToken = null;
            info.state = NONE;
            info.progress = 0;
            info.downloadLength = 0;
            save();
        }
        synchronized (info) {
            info.file().delete();
        }
        notifyListener(info, NONE, null, null);
    }

    private void notifyListener(final DownloadInfo info, final int event, final String errorMsg, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = info.listener;
                if (listener == null) {
                    return;
                }
                listener.onProgress(info);
                if (event == FINISH) {
                    listener.onFinish(info);
                } else if (event == ERROR) {
                    listener.onError(info, errorMsg, e);
                }
            }
        });
    }

    /** Called with this locked. */
    private void save() {
        if (storeFile == null) {
            return;
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(storeFile));
            try {
                out.writeObject(new ArrayList<>(tasks.values()));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "task list not saved", e);
        }
    }

    @SuppressWarnings("unchecked")
    private void load() {
        if (!storeFile.exists()) {
            return;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(storeFile));
            try {
                for (DownloadInfo info : (List<DownloadInfo>) in.readObject()) {
                    if (info.state == WAITING || info.state == DOWNLOADING) {
                        info.state = PAUSE;
                    }
                    tasks.put(info.taskKey, info);
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "task list not read", e);
        }
    }

    /** One transfer of one task; it ends early when the task's run token changes. */
    private class Transfer implements Runnable {
        private final DownloadInfo info;
        private final Object token;

        Transfer(DownloadInfo info, Object token) {
            this.info = info;
            this.token = token;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                long start;
                File file;
                synchronized (DownloadManager.this) {
                    if (info.runToken != token) {
                        return;
                    }
                    info.state = DOWNLOADING;
                }
                notifyListener(info, DOWNLOADING, null, null);
                synchronized (info) {
                    file = info.file();
                    File folder = file.getParentFile();
                    if (folder != null) {
                        folder.mkdirs();
                    }
                    start = file.exists() && info.downloadLength > 0 && info.downloadLength == file.length()
                            ? info.downloadLength : 0;
                }
                conn = info.request.open(start);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new java.io.IOException("HTTP " + code);
                }
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    start = 0;
                }
                long length = -1;
                String header = conn.getHeaderField("Content-Length");
                if (header != null) {
                    try {
                        length = Long.parseLong(header.trim());
                    } catch (NumberFormatException ignored) {
                    }
                }
                synchronized (info) {
                    info.totalLength = length >= 0 ? start + length : -1;
                    info.downloadLength = start;
                    info.progress = info.totalLength > 0 ? (float) start / info.totalLength : 0;
                }
                in = conn.getInputStream();
                out = new FileOutputStream(file, start > 0);
                byte[] buffer = new byte[8192];
                int percent = -1;
                long lastReport = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    synchronized (info) {
                        if (info.runToken != token) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        info.downloadLength += n;
                        if (info.totalLength > 0) {
                            info.progress = Math.min(1f, (float) info.downloadLength / info.totalLength);
                        }
                    }
                    int now = (int) (info.progress * 100);
                    if (now != percent || (info.totalLength <= 0 && info.downloadLength - lastReport >= 65536)) {
                        percent = now;
                        lastReport = info.downloadLength;
                        notifyListener(info, DOWNLOADING, null, null);
                    }
                }
                out.close();
                out = null;
                synchronized (DownloadManager.this) {
                    if (info.runToken != token) {
                        return;
                    }
                    info.totalLength = info.downloadLength;
                    info.progress = 1f;
                    info.state = FINISH;
                    info.runToken = null;
                    save();
                }
                notifyListener(info, FINISH, null, null);
            } catch (Exception e) {
                synchronized (DownloadManager.this) {
                    if (info.runToken != token) {
                        return;
                    }
                    info.state = ERROR;
                    info.runToken = null;
                    save();
                }
                Log.w(TAG, "download failed: " + info.url, e);
                notifyListener(info, ERROR, String.valueOf(e.getMessage()), e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception ignored) {
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
