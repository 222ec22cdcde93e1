/*
 * The start: runs the app on Robolectric as a device would (mvn -q test -Dtest=Launch). It does only the
 * device's part: starts BdeServer on this machine, points the settings "url" and "update_server" at it,
 * registers MediaStoreStub, gives the device an ANDROID_ID, opens PhotosUploader as the launcher does and
 * prints what the screen shows.
 */
package stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** The device's part: BdeServer serving the folder, the settings pointed at it, the media store, an ANDROID_ID. */
    public static BdeServer device(File serverFolder) throws IOException {
        BdeServer server = new BdeServer(0, serverFolder);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("photo_info", Context.MODE_PRIVATE).edit()
                .putString("url", server.url()).putString("update_server", server.url()).commit();
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        // Every run gets this one fixed ANDROID_ID, while on a real device the value differs from
        // device to device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        return server;
    }

    /** Opens the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    @SuppressWarnings("unchecked")
    public static Activity open() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.getComponent().getClassName()),
                launcher).setup().get();
    }

    @Test
    public void start() throws Exception {
        BdeServer server = device(Files.createTempDirectory("bde").toFile());
        System.out.println("BdeServer at " + server.url());
        Activity screen = open();
        System.out.println(screen.getClass().getSimpleName() + ": " + screen.getTitle());
        print(screen.findViewById(android.R.id.content));
        server.stop();
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
