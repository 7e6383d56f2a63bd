/*
 * Runs the real-name and age check that gates play. checkPlayerID asks the server for the user's
 * auth record and stores age, clock offset and today's permission in static fields before
 * onGotPlayerAge picks a branch. A nonzero server code opens showIDInput, whose form posts name
 * and ID number through uploadPlayerRealNameAuth; that call refreshes the same fields and, after a
 * dialog, re-enters onGotPlayerAge. Players under 18 get a repeating timer that blocks play
 * outside the allowed hour, while others trigger a delayed AdTracking init and report.
 */
package com.velvabex.gamelauncher;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvabex.adtracking.AdTracking;
import com.velvabex.gameenginehelper.GameEngineHelper;
import com.velvabex.kutils.KConfig;
import com.velvabex.logutils.KLog;
import com.velvabex.netutils.HttpUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerCheck {

    /**
     * Age from the latest successful server response; a value below 18 selects the timed
     * restriction path in onGotPlayerAge.
     */
    private static int playerAge;

    /**
     * Server time minus local time in milliseconds when the response is handled, e.g. server
     * 1,000,005,000 and local 1,000,000,000 give 5000; adding it to the local clock makes hour
     * checks follow server time.
     */
    private static long timeGap;

    /**
     * Server flag for whether play is allowed today; when false, a minor is blocked at every timer
     * tick whatever the hour.
     */
    private static boolean canPlayToday;

    /**
     * Entry point; uid is sent as userId, and each failure path offers a retry that calls this
     * method again with the same activity and uid.
     */
    public static void checkPlayerID(Activity activity, String uid) {
        JSONObject params = new JSONObject();
        try {
            // If put throws, the stack trace is printed and the request still goes out without
            // userId.
            params.put("userId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.httpPostWithAppid("https://game.example/default/user/getUserAuth", params, new HttpUtils.HttpListener() {
            @Override
            public void onSuccess(JSONObject result) {
                KLog.d("PlayerCheck", result.toString());
                try {
                    // A missing code or field throws into the catch below, which shows the retry
                    // dialog rather than the ID form.
                    int code = result.getInt("code");
                    if (code == 0) {
                        JSONObject jsonObject = result.getJSONObject("data");
                        playerAge = jsonObject.getInt("age");
                        timeGap = jsonObject.getLong("timestamp") - System.currentTimeMillis();
                        canPlayToday = jsonObject.getBoolean("canPlay");
                        onGotPlayerAge();
                    } else {
                        // Any nonzero code sends the player to the form for name and ID number.
                        showIDInput(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //失败后弹窗提示重试
                    MessageDialog.build()
                            .setTitle("提示")
                            .setMessage("获取用户认证信息失败，请重试")
                            .setOkButton("重试")
                            .setCancelable(false)
                            .setOkButtonClickListener((baseDialog, v) -> {
                                checkPlayerID(activity, uid);
                                return false;
                            }).show();
                }
            }

            @Override
            public void onFail(JSONObject error) {
                //失败后弹窗
                MessageDialog.build()
                        .setTitle("提示")
                        .setMessage("连接用户认证服务器失败，请重试")
                        .setOkButton("重试")
                        .setCancelable(false)
                        .setOkButtonClickListener((baseDialog, v) -> {
                            checkPlayerID(activity, uid);
                            return false;
                        }).show();
            }
        });
    }

    /**
     * Reads the stored age, so it must run after one of the server calls has filled the fields;
     * before that, age is 0 and the minor timer would start.
     */
    private static void onGotPlayerAge() {
        if (playerAge < 18) {
            // 小于18岁，打开防沉迷系统
            checkPlayTime();
        } else {
            // 已成年
            int delayTime = KConfig.getMMKV().getInt("ReportDelayTime", 10);
            KLog.d("Proxy", "上报激活 延迟" + delayTime + "秒");
            // ReportDelayTime from config defaults to 10 seconds, giving 10 * 1000L = 10000 ms;
            // the long literal keeps the product in long arithmetic.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Runs on the main looper once the delay has passed; IDs come from config, with
                // empty strings when absent, and the activation report is sent after init.
                AdTracking.initSDK(GameEngineHelper.getGameActivity().getApplication(), new AdTracking.ConfigBuilder()
                        .setOceanEngineAppId(KConfig.getString("OceanEngineAppId", ""))
                        .setDeviceId(KConfig.getString("OpenId", ""))
                        .setUserId(KConfig.getString("UserId", ""))
                        .build());
                AdTracking.reportInit();
            }, delayTime * 1000L);
        }
    }

    /**
     * The task first runs immediately and then every 10000 ms on the Timer's own thread; each call
     * creates a separate Timer.
     */
    private static void checkPlayTime() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long nowTimestamp = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                // Local time plus the stored offset approximates server time, and the hour is read
                // in the device's default time zone.
                Date nowDate = new Date(nowTimestamp + timeGap);
                calendar.setTime(nowDate);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // Play continues only while the hour is 20 and canPlayToday is true; at 19:59 or
                // 21:00 the timer is cancelled, so the blocking dialog appears once.
                if (hour != 20 || !canPlayToday) {
                    timer.cancel();
                    MessageDialog.build()
                            .setTitle("提示")
                            .setMessage("根据《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，当前时间段禁止未成年人游戏。")
                            .setCancelable(false)
                            .setCancelButton("重新认证")
                            .setCancelButtonClickListener((baseDialog, v) -> {
                                // A successful re-authentication leads back through
                                // onGotPlayerAge, which starts a new timer for a minor.
                                showIDInput(GameEngineHelper.getGameActivity());
                                return false;
                            })
                            .setOkButton("退出游戏")
                            .setOkButtonClickListener((baseDialog, v) -> {
                                GameEngineHelper.getGameActivity().finishAffinity();
                                System.exit(0);
                                return false;
                            }).show();
                }
            }
        }, 0, 10000);
    }

    /**
     * The form can't be cancelled and stays open until a submission returns code 0. Local
     * validation only requires a non-empty name and an ID number of exactly 18 characters.
     */
    private static void showIDInput(Activity activity) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.view_realname_auth_input) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                Button btnSubmit = v.findViewById(R.id.btn_summit);
                EditText etNameInput = v.findViewById(R.id.name_input);
                EditText etIdcardInput = v.findViewById(R.id.idcard_input);
                etNameInput.selectAll();
                etNameInput.requestFocus();
                btnSubmit.setOnClickListener(v1 -> {
                    String name = etNameInput.getText().toString();
                    String idcard = etIdcardInput.getText().toString();
                    if (name.length() > 0) {
                        if (idcard.length() == 18) {
                            // Any nonzero result keeps the form open with a failure tip so the
                            // player can correct and resubmit.
                            uploadPlayerRealNameAuth(name, idcard, code -> {
                                if (code == 0) {
                                    dialog.dismiss();
                                } else {
                                    TipDialog.show("认证失败");
                                }
                            });
                        } else {
                            TipDialog.show("身份证格式错误");
                        }
                    } else {
                        TipDialog.show("请输入姓名");
                    }
                });
            }
        }).setCancelable(false).setMaskColor(Color.parseColor("#90000000"));
    }

    /**
     * 0 means success, -2 and -3 stand for server codes 1 and 11, and -1 covers every other
     * failure.
     */
    private interface RealNameAuthCallback {
        void onResult(int code);
    }

    /**
     * Sends userId from config along with the entered name and ID number. On server code 0 it
     * overwrites the same static fields as checkPlayerID and shows a dialog whose button continues
     * into onGotPlayerAge.
     */
    private static void uploadPlayerRealNameAuth(String name, String idcard, RealNameAuthCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", KConfig.getString("UserId", ""));
            params.put("name", name);
            params.put("idcard", idcard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.httpPostWithAppid("https://game.example/default/user/auth", params, new HttpUtils.HttpListener() {

            @Override
            public void onSuccess(JSONObject result) {
                KLog.d("PlayerCheck", result.toString());
                try {
                    int code = result.getInt("code");
                    if (code == 0) {
                        JSONObject jsonObject = result.getJSONObject("data");
                        playerAge = jsonObject.getInt("age");
                        timeGap = jsonObject.getLong("timestamp") - System.currentTimeMillis();
                        canPlayToday = jsonObject.getBoolean("canPlay");
                        // Minors must accept the agreement text before the timed check starts, and
                        // adults get a confirmation instead; both buttons call onGotPlayerAge.
                        if (playerAge < 18) {
                            MessageDialog.build()
                                    .setTitle("防止沉迷限制提示")
                                    .setMessage(R.string.young_agreement)
                                    .setCancelable(false)
                                    .setOkButton("我同意防沉迷限制进入游戏")
                                    .setOkButtonClickListener((baseDialog, v) -> {
                                        onGotPlayerAge();
                                        return false;
                                    }).show();
                        } else {
                            MessageDialog.build()
                                    .setTitle("欢迎!")
                                    .setMessage("认证成功！")
                                    .setOkButton("继续游戏")
                                    .setCancelable(false)
                                    .setOkButtonClickListener((baseDialog, v) -> {
                                        onGotPlayerAge();
                                        return false;
                                    }).show();
                        }
                        // Sent once the dialog is shown, not when its button is pressed, so the
                        // input form closes while the dialog waits.
                        callback.onResult(0);
                    } else if (code == 1) {
                        callback.onResult(-2);
                    } else if (code == 11) {
                        callback.onResult(-3);
                    } else {
                        callback.onResult(-1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A code-0 reply that lacks age, timestamp or canPlay also ends here as -1,
                    // possibly after some fields were already overwritten.
                    callback.onResult(-1);
                }
            }

            @Override
            public void onFail(JSONObject error) {
                callback.onResult(-1);
            }
        });
    }

    public void checkGameTimeLimit() {
    }
}
