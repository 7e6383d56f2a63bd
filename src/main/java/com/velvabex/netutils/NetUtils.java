package com.velvabex.netutils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The request queue and app id that HttpUtils uses. init runs once, from the Application.
 */
public class NetUtils {
    public static String appid = "";
    public static RequestQueue requestQueue;

    public static void init(Context context, String appid) {
        NetUtils.appid = appid;
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }
}
