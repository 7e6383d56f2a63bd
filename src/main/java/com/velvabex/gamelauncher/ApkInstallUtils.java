/*
 * Starts the system package installer for an APK file. install keeps the caller's error listener
 * in a static field and calls installNormal. installNormal builds a view intent with
 * getInstallAppIntent and starts it only if some activity can handle it. Before Android N the file
 * is passed as a file URI; from N on it is passed through a FileProvider with read permission
 * granted. Failures go to the listener and show up as false or null return values.
 */
package com.velvabex.gamelauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

public class ApkInstallUtils {

    public static final int REQUEST_CODE_INSTALL_APP = 999;

    private ApkInstallUtils() {
        throw new UnsupportedOperationException("Do not need instantiate!");
    }

    /**
     * Shared by every call; each install replaces it, so an error is reported to the listener of
     * the latest install.
     */
    private static InstallListener listener;

    public interface InstallListener {
        void onError(String errorMsg);
    }

    public static boolean install(Activity context, File apkFile, InstallListener listener) {
        ApkInstallUtils.listener = listener;
        return installNormal(context, apkFile);
    }

    private static final int APP_INSTALL_AUTO = 0;
    private static final int APP_INSTALL_INTERNAL = 1;
    private static final int APP_INSTALL_EXTERNAL = 2;

    /**
     * Returns true only when a handler is found and the intent starts; no handler, or any
     * exception, gives false.
     */
    private static boolean installNormal(Activity context, File appFile) {
        try {
            Intent installAppIntent = getInstallAppIntent(context, appFile);
            List<ResolveInfo> resolveList = context.getPackageManager().queryIntentActivities(installAppIntent, 0);
            if (resolveList.size() > 0) {
                // Started from the application context, which has no task of its own; that is why
                // the intent carries FLAG_ACTIVITY_NEW_TASK.
                context.getApplication().startActivity(installAppIntent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError("Apk installation failed using the intent of the system!");
            }
        }
        return false;
    }

    public static Intent getInstallAppIntent(Activity activity, File appFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri data;
            String type = "application/vnd.android.package-archive";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                data = Uri.fromFile(appFile);
            } else {
                // The authority is the package name plus ".fileProvider", so a provider must be
                // declared with exactly that authority, and its paths must cover the APK's folder.
                String authority = activity.getPackageName() + ".fileProvider";
                data = FileProvider.getUriForFile(activity, authority, appFile);
                // The installer runs in another app and can read the content URI only through this
                // granted permission.
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(data, type);
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError("Failed to get intent for installation！");
            }
        }
        // Null is returned only after an exception, once the listener has been told.
        return null;
    }

}
