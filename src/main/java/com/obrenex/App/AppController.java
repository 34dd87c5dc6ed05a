/*
 * Keeps the app's shared state. onCreate saves the instance in a static field so getInstance can
 * reach it without a Context, and getInstance returns null until the platform has run onCreate.
 * The first getRequestQueue call builds the Volley queue, and addToRequestQueue and later calls
 * reuse that one queue. The class also checks connectivity, shows short toasts and hides the soft
 * keyboard.
 */
package com.obrenex.App;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: one shared Volley queue, the connection check, toasts and the keyboard helper.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    /**
     * These are public and mutable, and they start as empty strings rather than null, so a reader
     * gets "" until something assigns a value.
     */
    public String latitude = "";
    public String longitude = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is built from the application context on the first call and kept in the field
        // for every later request.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null test must
        // come first; the method is true only for a connected network.
        return netInfo != null && netInfo.isConnected();
    }

    public void Toast(String message) {
        android.widget.Toast.makeText(getApplicationContext(), message, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View f = activity.getCurrentFocus();
        // When nothing has focus, a new View stands in so that f is not null when its window token
        // is read.
        if (null == f) f = new View(activity);
        inputMethodManager.hideSoftInputFromWindow(f.getWindowToken(), 0);
    }
}
