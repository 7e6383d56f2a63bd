/*
 * Checks a server for a newer APK build and installs it. checkUpdate posts the package name and
 * channel on a background thread; a code-0 reply with a packageName goes to onGotVersionInfo,
 * which compares versionCode with the installed build and shows an update dialog. Confirming calls
 * downloadUpgrade, which streams the file through downloadFile into a cache subfolder while a
 * progress dialog updates, then passes it to ApkInstallUtils. Package lookups return null or 0 on
 * failure rather than throwing.
 */
package com.velvabex.gamelauncher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.velvabex.logutils.KLog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHelper {
    private static final String TAG = "UpdateHelper";

    /**
     * Returns at once, with the request, parsing and any dialog handled on a new thread. Non-200
     * statuses, nonzero codes, replies without packageName, and I/O or JSON errors all end with no
     * dialog.
     */
    public static void checkUpdate(Activity activity, String channel) {
        KLog.d(TAG, String.format(Locale.CHINA, "check udpate channel '%s'", channel));
        new Thread(() -> {
            try {
                URL url = new URL("https://game.example/default/config/getNewestApkInfo");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                // Both timeouts are 5000 ms, so a stalled server ends the check through
                // IOException.
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(5000);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);

                JSONObject obj = new JSONObject();
                obj.put("packageName", getPackageName(activity));
                obj.put("channel", channel);

                connection.setRequestProperty("Charset", "UTF-8");
                // The body uses the platform default charset, and Content-Length comes from this
                // same array so the header matches the bytes written.
                byte[] outputInBytes = obj.toString().getBytes();
                connection.setRequestProperty("Content-Length", String.valueOf(outputInBytes.length));
                connection.setRequestProperty("Content-Type", "application/json; utf-8");
                connection.setRequestProperty("Accept", "application/json");
                connection.connect();
                OutputStream os = connection.getOutputStream();
                os.write(outputInBytes);
                os.flush();
                // Reading the response code after writing the body completes the request.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    inputStream.close();
                    outputStream.close();
                    String response = outputStream.toString();
                    Log.d("_[K]_" + TAG, response);
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 0) {
                        JSONObject data = json.getJSONObject("data");
                        if (data.has("packageName")) {
                            onGotVersionInfo(data, activity);
                        }
                    }
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Runs on the checkUpdate thread. Any missing field throws JSONException and ends with a log
     * line; packageName is read only to require its presence.
     */
    private static void onGotVersionInfo(JSONObject data, Activity activity) {
        try {
            data.getString("packageName");
            String versionName = data.getString("versionName");
            long versionCode = data.getLong("versionCode");
            long fileSize = data.getLong("fileSize");
            String fileUrl = data.getString("fileUrl");
            int force = data.getInt("force");
            // The server's long code is compared against the installed int. If the installed code
            // can't be read it is 0, so any positive server code counts as newer.
            if (versionCode > getVersionCode(activity)) {
                Log.d("_[K]_" + TAG, "new version");
                // Integer division gives KB and float division gives MB, e.g. 1,500,000 bytes
                // becomes 1464 KB and then 1.43MB.
                String message = "    发现新的版本！\n    版本名称：" + versionName + "\n    版本编号:" + versionCode + "\n" + String.format(Locale.CHINA, "    文件大小: %.2fMB", fileSize / 1024L / 1024.0f) + "\n";
                MessageDialog dialog = MessageDialog.build();
                dialog.setTitle("更新提示");
                dialog.setMessage(message);
                dialog.setOkButton("立即更新");
                dialog.setOkButtonClickListener((baseDialog, v) -> {
                    downloadUpgrade(activity, fileUrl);
                    return false;
                });
                // A force of 0 or less adds a dismiss button. A positive value removes it and
                // makes the dialog non-cancelable, leaving update as the only choice.
                if (force <= 0) {
                    dialog.setCancelButton("下次再说");
                } else {
                    dialog.setCancelable(false);
                }
                dialog.show();// 显示消息提示对话框
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("_[K]_" + TAG, "update error.");
        }
    }

    /**
     * Progress, completion and error callbacks arrive from the download thread.
     */
    private static void downloadUpgrade(Activity activity, String url) {
        WaitDialog.show("下载安装包");
        downloadFile(activity, url, new DownloadListener() {
            @Override
            public void onProgress(int current, int total) {
                // total is -1 when the server sends no length.
                if (total > 0) {
                    // The fraction lies in 0..1, e.g. 512 of 2048 bytes gives 0.25.
                    WaitDialog.getInstance().setProgress(1.0f * current / total);
                }
            }

            @Override
            public void onDownloaded(File file) {
                WaitDialog.dismiss();
                // The install helper receives the downloaded file plus a callback that logs its
                // messages.
                ApkInstallUtils.install(activity, file, s -> KLog.d(TAG, s));
            }

            @Override
            public void onError(int code, String msg) {
                KLog.d(TAG, String.format(Locale.CHINA, "download file failed: %d:%s", code, msg));
                // After an error the progress dialog closes and the update dialog is not shown
                // again.
                WaitDialog.dismiss();
            }
        });
    }

    /*
     *获取包名的应用名
     */
    public static synchronized String getAppName(Context context) {
        try {


            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // labelRes is 0 when the label is a literal string; getString then throws and null is
            // returned.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     *获取包名
     */
    public static synchronized String getPackageName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /*
     *获取versionCode代码用于区分版本的先后
     */
    public static synchronized int getVersionCode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * onProgress does nothing by default, so implementers may supply only completion and error
     * handling.
     */
    public interface DownloadListener {
        default void onProgress(int current, int total) {
        }

        void onDownloaded(File file);

        void onError(int code, String msg);
    }

    /**
     * A null listener is allowed because every callback is guarded. Error codes are -1 for a
     * non-200 status, -2 when there is no input stream, and -3 for any exception.
     */
    public static void downloadFile(Context context, String fileUrl, DownloadListener downloadListener) {
        KLog.d(TAG, "download url is " + fileUrl);
        new Thread(() -> {
            try {
                URL url = new URL(fileUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(5000);
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = urlConnection.getInputStream();
                    if (is != null) {
                        // Set to -1 when the server sends no length, and passed through unchanged
                        // as total.
                        int size = urlConnection.getContentLength();
                        // The name is the text after the last '/', e.g. .../files/app.apk gives
                        // app.apk; an existing file with that name is overwritten.
                        File file = getFile(context, fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int current = 0;
                        while (true) {
                            int n = is.read(buffer);
                            if (n == -1) {
                                break;
                            }
                            fos.write(buffer, 0, n);
                            // This running byte count is reported with size after each read of up
                            // to 1024 bytes.
                            current += n;
                            if (downloadListener != null) {
                                downloadListener.onProgress(current, size);
                            }
                        }
                        fos.close();
                        fos.flush();
                        is.close();
                        if (downloadListener != null) {
                            downloadListener.onDownloaded(file);
                        }
                    } else {
                        if (downloadListener != null) {
                            downloadListener.onError(-2, "下载错误");
                        }
                    }
                } else {
                    if (downloadListener != null) {
                        downloadListener.onError(-1, "下载错误");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (downloadListener != null) {
                    downloadListener.onError(-3, "下载错误");
                }
            }
        }).start();
    }

    /**
     * Creates only the one download folder under the cache dir. It returns null if that folder
     * can't be made, so FileOutputStream throws in downloadFile and the error is reported as -3.
     */
    private static File getFile(Context context, String filename) {
        File dir = new File(context.getCacheDir(), "download");
        if (!dir.exists() && !dir.mkdir()) {
            return null;
        }
        return new File(dir, filename);
    }

}
