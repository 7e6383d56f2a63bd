/*
 * Checks HttpUtils against GameServer. The WithAppid variants must add appid 10001 to what the
 * server records, and a POST body and a GET query must pass through unchanged. A request to an
 * endpoint GameServer does not serve should end in onFail with an empty JSON object.
 */
package com.velvabex.netutils;

import static org.junit.Assert.assertEquals;

import com.velvabex.TestSupport;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    /**
     * Each callback appends one prefixed entry, so the test waits for the list to grow by one per
     * request and reads results in call order.
     */
    private final List<String> results = new ArrayList<>();
    private final HttpUtils.HttpListener listener = new HttpUtils.HttpListener() {
        @Override
        public void onSuccess(JSONObject result) {
            results.add("ok " + result);
        }

        @Override
        public void onFail(JSONObject error) {
            results.add("fail " + error);
        }
    };

    @After
    public void tearDown() {
        TestSupport.finish();
    }

    @Test
    public void postAndGetCarryTheAppIdAndAFailureReachesOnFail() throws JSONException {
        GameServer.start();
        // Clearing the record makes get(0) below this test's own request.
        GameServer.clear();
        HttpUtils.httpPostWithAppid("https://game.launcher.example/default/user/onlinetime",
                new JSONObject().put("userId", "u1"), listener);
        TestSupport.await("post", () -> results.size() == 1);
        assertEquals("ok {\"code\":0}", results.get(0));
        assertEquals("10001", GameServer.received("/default/user/onlinetime").get(0).get("appid").getAsString());
        assertEquals("u1", GameServer.received("/default/user/onlinetime").get(0)
                .getAsJsonObject("body").get("userId").getAsString());

        HttpUtils.httpGetWithAppid("https://game.report.example/default/put/reportAndroid?event_type=1", listener);
        TestSupport.await("get", () -> results.size() == 2);
        assertEquals("ok {\"code\":0,\"data\":0}", results.get(1));
        assertEquals("10001", GameServer.received("/default/put/reportAndroid").get(0).get("appid").getAsString());
        assertEquals("event_type=1", GameServer.received("/default/put/reportAndroid").get(0).get("query").getAsString());

        // Plain httpPost with a null body; the failure result is expected as {} rather than an
        // error text.
        HttpUtils.httpPost("https://game.example/no/such/endpoint", null, listener);
        TestSupport.await("failure", () -> results.size() == 3);
        assertEquals("fail {}", results.get(2));
    }
}
