/*
 * Groups app-wide helpers for event reporting, process exit and density conversion. sentEvent
 * wraps one event in a single-element list for sentEvents. sentEvents builds a JSON body from
 * values KConfig stored plus one object per event, posts it, and only logs the outcome. The unit
 * helpers scale by the display density of the given Context.
 */
package com.velvabex.kutils;

import android.app.Activity;
import android.content.Context;

import com.velvabex.kutils.model.EventModel;
import com.velvabex.logutils.KLog;
import com.velvabex.netutils.HttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KUtils {

    public static void sentEvents(ArrayList<EventModel> list) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("appid", KConfig.getString("GameAppId", ""));
            jo.put("uuid", KConfig.getString("OpenId", ""));
            jo.put("channel", KConfig.getString("Channel", ""));
            JSONArray jsonArray = new JSONArray();
            for (EventModel model : list) {
                JSONObject jsonObject = new JSONObject();
                // A failure on one event still appends its partly filled object, so the array
                // keeps one entry per model.
                try {
                    jsonObject.put("eventId", model.eventId);
                    jsonObject.put("extraNum", model.extraNum);
                    jsonObject.put("detail", model.detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
            jo.put("list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The post is sent even if building the body stopped part-way, carrying whatever fields
        // were set.
        String url = "https://log.launcher.example/collect/pushEvents";
        HttpUtils.httpPostWithAppid(url, jo, new HttpUtils.HttpListener() {
            @Override
            public void onSuccess(JSONObject responseJo) {
                KLog.d("KUtils", "sent log " + responseJo.toString());
            }

            @Override
            public void onFail(JSONObject errJo) {
                KLog.d("KUtils", "sent log " + errJo.toString());
            }
        });
    }

    public static void sentEvent(String eventId, int extraNum, String detail) {
        ArrayList<EventModel> list = new ArrayList<>();
        EventModel model = new EventModel();
        model.eventId = eventId;
        model.extraNum = extraNum;
        model.detail = detail;
        list.add(model);
        sentEvents(list);
    }

    /**
     * finishAffinity closes this task's activities, then System.exit ends the process, so nothing
     * after this call runs.
     */
    public static void exitApplication(Activity context) {
        context.finishAffinity();
        System.exit(0);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 =
        // 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 28px at density 2.75 gives 10.18 + 0.5, which truncates to
        // 10dp.
        return (int) (pxValue / scale + 0.5f);
    }

}
