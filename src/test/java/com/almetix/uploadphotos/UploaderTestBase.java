/*
 * Gives each Robolectric test a fresh device and helpers that drive the app's screens as a user
 * would. Before each test, Launch.device starts a BdeServer on the rule's temporary folder and
 * points the app at it, and the shared photos folder is emptied; after each test the server is
 * stopped. Tests write photos with file or jpeg, open the photo screen with openFromMain, tick
 * rows and answer dialogs, then use waitFor until the app's background work has shown its result.
 */
package com.almetix.uploadphotos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.almetix.uploadphotos.common.constant;
import com.almetix.uploadphotos.showPics.PhotosDelete;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubs.BdeServer;
import stubs.Launch;

/** The device of every test: BdeServer on this machine, the media store, an ANDROID_ID, no photos yet. */
@RunWith(RobolectricTestRunner.class)
public abstract class UploaderTestBase implements constant {

    @Rule
    public TemporaryFolder serverFolder = new TemporaryFolder();
    protected BdeServer server;
    protected final File photosDir = new File(FILEDIR_PATH + "/tempphotos");

    @Before
    public void startDevice() throws Exception {
        // The rule has already created its folder by now, so the server stores uploads in a folder
        // that is new for every test.
        server = Launch.device(serverFolder.getRoot());
        photosDir.mkdirs();
        // The photos folder is a fixed path outside the temporary folder, so files a previous test
        // wrote would still be listed without this sweep.
        for (File old : photosDir.listFiles()) {
            old.delete();
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the app's background threads have brought what the check waits for. */
    protected static void waitFor(Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Results that background threads post to the main thread run only when the looper is
            // idled, so each poll idles before it checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (check.call()) {
                return;
            }
            // The check is polled every 20 ms, and the test fails on the first false check after
            // 20 s.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Answers a dialog as the user does: taps its button. */
    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected File file(String name, byte[] data) throws Exception {
        return Files.write(new File(photosDir, name).toPath(), data).toFile();
    }

    protected File jpeg(String name, int width, int height) throws Exception {
        File file = new File(photosDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is blank, so only its size matters; size reads that size back.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    protected static String size(File jpeg) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so decodeFile gives no bitmap and fills just outWidth and
        // outHeight, for example "640x480".
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(jpeg.getPath(), options);
        return options.outWidth + "x" + options.outHeight;
    }

    /** Taps an entry of the main screen, as the launcher opened it, and opens the photo screen it starts. */
    protected static PhotosDelete openFromMain(int entry) throws Exception {
        Activity main = Launch.open();
        main.findViewById(entry).performClick();
        // Robolectric records the intent the tap starts instead of launching it, so the photo
        // screen is built by hand from that intent.
        return Robolectric.buildActivity(PhotosDelete.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Scrolls the list to the row of this file and taps its check box. */
    protected static void tick(PhotosDelete screen, String name) {
        ListView list = screen.findViewById(R.id.filelist);
        for (int i = 0; i < list.getCount(); i++) {
            if (((File) list.getItemAtPosition(i)).getName().equals(name)) {
                // The row is only a child view once it has been scrolled into view. Its child
                // index is the position minus the first visible one, so position 12 with row 10 at
                // the top gives child 2.
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                // The name check confirms that the reused row view is showing this file before its
                // box is tapped.
                assertTrue(((TextView) row.findViewById(R.id.filename)).getText().toString().equals(name));
                row.findViewById(R.id.fileitem).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
