// The program's start in its host: Robolectric stands in for Android and launches the manifest's
// launcher activity (with its Application) against the game-server stand-in, then prints what the
// screen shows and what the server got. Run by the README's start command, not by the test suite.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvabex.gamelauncher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchHost {
    @Test
    public void start() throws InterruptedException {
        ShadowLog.stream = System.out;
        GameServer.start();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== on screen ==");
        print(activity.getWindow().getDecorView());
        System.out.println("== the server got ==");
        for (String path : new String[]{"/default/extra/getAppConfigs", "/collect/pushEvents", "/default/config/getNewestApkInfo"}) {
            System.out.println(path + ": " + GameServer.received(path));
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
