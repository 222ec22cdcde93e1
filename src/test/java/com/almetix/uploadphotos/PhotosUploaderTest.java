/*
 * Tests the main screen end to end: its four entries and the folders it creates, the exit question
 * from both the entry and the back key, and the update check with and without a newer version. It
 * also follows the path from the camera through the review screen to the upload list. The update
 * tests serve the version file and the package from the test server folder, and the camera step is
 * played by writing a JPEG to the output the main screen asked for.
 */
package com.almetix.uploadphotos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.TextView;

import com.almetix.uploadphotos.croppicture.CropActivity;
import com.almetix.uploadphotos.showPics.PhotosDelete;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;

import stubs.Launch;

public class PhotosUploaderTest extends UploaderTestBase {

    @Test
    public void startShowsTheFourEntriesAndMakesTheFolders() throws Exception {
        // The photos folder and everything in it are removed first, so the start must create them
        // again.
        for (File left : new File(FILEDIR_PATH).listFiles()) {
            left.delete();
        }
        assertTrue(new File(FILEDIR_PATH).delete());
        Activity main = Launch.open();
        assertEquals("拍照", ((TextView) main.findViewById(R.id.tv_pics_take)).getText().toString());
        assertEquals("管理照片", ((TextView) main.findViewById(R.id.tv_pics_config)).getText().toString());
        assertEquals("上传照片", ((TextView) main.findViewById(R.id.tv_pics_reupload)).getText().toString());
        assertEquals("退出", ((TextView) main.findViewById(R.id.tv_exit)).getText().toString());
        assertTrue(photosDir.isDirectory());
    }

    @Test
    public void exitAsksFirstByTheEntryAndByBack() throws Exception {
        Activity main = Launch.open();
        main.findViewById(R.id.tv_exit).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出应用？", shadowOf(ask).getMessage().toString());
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());

        // A full back press, down then up, must ask again rather than close the screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Each exit request builds a new dialog.
        assertNotSame(ask, again);
        press(again, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // A server code of 2 is higher than the installed one, so the offer dialog appears.
        Files.write(serverFolder.newFile("version_iAppPhoto.json").toPath(), "{\"verCode\": 2}".getBytes());
        byte[] apk = new byte[20000];
        // Seeded random bytes span about twenty 1024-byte reads, so a lost or reordered chunk
        // would fail the byte comparison.
        new Random(7).nextBytes(apk);
        Files.write(serverFolder.newFile("iAppPhoto.apk").toPath(), apk);
        final Activity main = Launch.open();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.soft_update_info), shadowOf(offer).getMessage().toString());
        press(offer, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download lands in FILEDIR_PATH under the save name, and that file is the one handed
        // to the installer.
        assertEquals(new File(FILEDIR_PATH, "iAppPhoto_bak.apk").getPath(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void noUpdateIsOfferedWhenTheCodesMatch() throws Exception {
        // An equal code gives the no-update toast and no dialog.
        Files.write(serverFolder.newFile("version_iAppPhoto.json").toPath(), "{\"verCode\": 1}".getBytes());
        Activity main = Launch.open();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.soft_update_no), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void takenPhotoIsReviewedThenOffersTheUploadScreen() throws Exception {
        Activity main = Launch.open();
        ContentResolver resolver = main.getContentResolver();
        main.findViewById(R.id.tv_pics_take).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // The camera writes its JPEG to EXTRA_OUTPUT and keeps a copy of its own in the gallery.
        try (OutputStream out = resolver.openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/Camera/IMG_0001.jpg");
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The gallery copy the camera made must be gone once the main screen has the result.
        try (Cursor gallery = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            while (gallery.moveToNext()) {
                assertFalse(gallery.getString(1).contains("IMG_0001"));
            }
        }

        // The next request is for an activity that resolves to CropActivity.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(),
                main.getPackageManager().resolveActivity(crop.intent, 0).activityInfo.name);
        CropActivity review = Robolectric.buildActivity(CropActivity.class, new Intent(crop.intent)).setup().get();
        // Saving without rotating keeps the photo in the photos folder as a pic file.
        review.findViewById(R.id.save).performClick();
        shadowOf(main).receiveResult(crop.intent, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());

        // After a saved review the main screen opens the list in upload mode.
        Intent upload = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotosDelete.class.getName(), upload.getComponent().getClassName());
        assertEquals(ACTIVITY_PICS_UPLOAD, upload.getIntExtra("startFlag", 0));
        File[] photos = photosDir.listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().startsWith("pic"));
        // The 1600x1200 shot is stored scaled down to 800x600.
        assertEquals("800x600", size(photos[0]));
    }
}
