package com.evbeto.utils;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application object: holds the one Volley queue that every screen sends through, and the
 * id of the chat partner whose conversation is open ("" when none is).
 */
public class Controller extends Application {

    public static final String TAG = Controller.class.getSimpleName();

    private static Controller mInstance;
    private RequestQueue mRequestQueue;
    private String openChatId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized Controller getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void setOpenChatId(String id) {
        openChatId = id == null ? "" : id;
    }

    public String getOpenChatId() {
        return openChatId;
    }

    /**
     * Whether a call dialog of the app is on screen; no screen of the app shows one.
     */
    public boolean getisdialogshow() {
        return false;
    }
}
