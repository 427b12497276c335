package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.request.GetRequest;

/**
 * Stand-in for the OkGo HTTP library's entry point: a small working replacement written for
 * this project. It only builds GET requests (carried out by com.lzy.okserver's download
 * manager) and remembers the application context handed to init().
 */
public class OkGo {

    private static Context context;

    /** Remembers the application; the download manager keeps its task list in its files dir. */
    public static void init(Application app) {
        context = app.getApplicationContext();
    }

    /** The context given to init(), or null when init() was never called. */
    public static Context getContext() {
        return context;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
