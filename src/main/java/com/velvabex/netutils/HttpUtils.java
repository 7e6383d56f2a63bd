/*
 * Sends JSON GET and POST requests through the shared Volley queue held in NetUtils and reports
 * each outcome through the HttpListener callback pair. The short overloads fill in defaults: the
 * Appid variants add an appid header from NetUtils.appid, and the variants without a header map
 * pass null. Both full versions build a JsonObjectRequest and enqueue it. Its header override
 * merges the Volley defaults, a JSON content type and any extra headers. Failures reach the
 * listener as a JSON object holding only errMsg.
 */
package com.velvabex.netutils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Volley calls one of these per enqueued request, and both callbacks are skipped when the
     * listener passed in is null.
     */
    public interface HttpListener {
        void onSuccess(JSONObject result);
        void onFail(JSONObject error);
    }

    public static void httpGetWithAppid(String url, final HttpListener listener) {
        Map<String, String> header = new HashMap<>();
        // NetUtils.appid is read here, when the request is built, so it must already be set at
        // that point.
        header.put("appid", NetUtils.appid);
        httpGet(url, header, listener);
    }

    public static void httpPostWithAppid(String url, JSONObject body, final HttpListener listener) {
        Map<String, String> header = new HashMap<>();
        header.put("appid", NetUtils.appid);
        httpPost(url, body, header, listener);
    }

    public static void httpPost(String url, JSONObject body, final HttpListener listener) {
        httpPost(url, body, null, listener);
    }

    public static void httpPost(String url, JSONObject body, Map<String, String> extraHeader, final HttpListener listener) {
        // With no queue the request is dropped without any callback, not even onFail.
        if (NetUtils.requestQueue == null) {
            return;
        }
        // The anonymous subclass only overrides getHeaders; body serialization and parsing the
        // response into a JSONObject stay with JsonObjectRequest.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                body,
                response -> {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                },
                error -> {
                    if (listener != null) {
                        JSONObject errorObject = new JSONObject();
                        try {
                            // A Throwable message can be null, and org.json's put with a null
                            // value removes the key, so errMsg may be absent from the object
                            // passed to onFail.
                            errorObject.put("errMsg", error.getMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onFail(errorObject);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Copying the super headers keeps Volley's defaults. The Content-Type put comes
                // next and the extra headers last, so a caller-supplied Content-Type replaces the
                // JSON one.
                Map<String,String> headers = new HashMap<>(super.getHeaders());
                headers.put("Content-Type", "application/json");
                if (extraHeader != null) {
                    // extraHeader is the caller's own map, captured by reference and read only
                    // when Volley asks for headers, so changes the caller makes before the request
                    // runs are sent.
                    for (String key: extraHeader.keySet()) {
                        headers.put(key, extraHeader.get(key));
                    }
                }
                return headers;
            }
        };
        NetUtils.requestQueue.add(jsonObjectRequest);
    }

    public static void httpGet(String url, final HttpListener listener) {
        httpGet(url, null, listener);
    }

    public static void httpGet(String url, Map<String, String> extraHeader, final HttpListener listener) {
        // Without a queue the request is dropped, as in httpPost.
        if (NetUtils.requestQueue == null) {
            return;
        }
        // A GET carries a null body, yet the same JSON Content-Type header is still added in
        // getHeaders.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                },
                error -> {
                    if (listener != null) {
                        JSONObject errorObject = new JSONObject();
                        try {
                            errorObject.put("errMsg", error.getMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onFail(errorObject);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<>(super.getHeaders());
                headers.put("Content-Type", "application/json");
                if (extraHeader != null) {
                    for (String key: extraHeader.keySet()) {
                        headers.put(key, extraHeader.get(key));
                    }
                }
                return headers;
            }
        };
        // add returns at once; the listener is called later, on the queue's delivery thread.
        NetUtils.requestQueue.add(jsonObjectRequest);
    }
}
