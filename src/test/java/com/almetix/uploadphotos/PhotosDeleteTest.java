/*
 * Exercises the photo list in both modes against the test server and the photos folder. The delete
 * tests check the files on disk and the list's row count. The upload tests tick files, tap upload
 * and read the toast that follows, then check what the server folder received, what stayed in the
 * photos folder and what was stored as the operator code. Refusals before any dialog opens, an
 * unreachable server, a server refusal, cancel and the hand-back to the camera are each covered.
 */
package com.almetix.uploadphotos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.almetix.uploadphotos.showPics.PhotosDelete;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import stubs.Launch;

public class PhotosDeleteTest extends UploaderTestBase {

    /** Operator op7 ticks these files, taps upload and reads what the screen answers. */
    private static String upload(PhotosDelete screen, String... names) throws Exception {
        ((EditText) screen.findViewById(R.id.user_id)).setText("op7");
        for (String name : names) {
            tick(screen, name);
        }
        screen.findViewById(R.id.btnupload).performClick();
        // The upload runs on a worker thread, so the toast appears only later and has to be waited
        // for.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void manageDeletesTheCheckedPhotoThenAll() throws Exception {
        File first = file("pic1.jpg", new byte[]{1});
        File second = file("pic2.jpg", new byte[]{2});
        // The manage entry opens the list in delete mode, without the upload buttons.
        PhotosDelete screen = openFromMain(R.id.tv_pics_config);
        assertEquals(View.GONE, screen.findViewById(R.id.btnlayout_upload).getVisibility());
        tick(screen, "pic1.jpg");
        screen.findViewById(R.id.btndelete).performClick();
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, ((ListView) screen.findViewById(R.id.filelist)).getCount());
        screen.findViewById(R.id.btndeleteall).performClick();
        assertFalse(second.exists());
        assertEquals(0, ((ListView) screen.findViewById(R.id.filelist)).getCount());
        screen.findViewById(R.id.btnreturn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void uploadSendsPhotosAndReceiptUnderTheOperatorsName() throws Exception {
        file("pic1.jpg", "first photo".getBytes());
        file("pic2.jpg", "second photo".getBytes());
        file("receipt1.jpg", "a receipt".getBytes());
        // The upload entry opens the same screen in upload mode.
        PhotosDelete screen = openFromMain(R.id.tv_pics_reupload);
        assertEquals(View.GONE, screen.findViewById(R.id.btnlayout).getVisibility());
        assertEquals(screen.getString(R.string.success), upload(screen, "pic1.jpg", "pic2.jpg", "receipt1.jpg"));
        Set<String> photos = new HashSet<>();
        // The server stores each file under the operator code; the order of the two photos is not
        // fixed, so they are compared as a set.
        photos.add(new String(Files.readAllBytes(new File(serverFolder.getRoot(), "op7_photo1.jpg").toPath())));
        photos.add(new String(Files.readAllBytes(new File(serverFolder.getRoot(), "op7_photo2.jpg").toPath())));
        assertEquals(Set.of("first photo", "second photo"), photos);
        assertArrayEquals("a receipt".getBytes(),
                Files.readAllBytes(new File(serverFolder.getRoot(), "op7_receipt1.jpg").toPath()));
        // Success deletes every sent file and stores op7 for next time.
        assertEquals(0, photosDir.list().length);
        assertEquals(0, ((ListView) screen.findViewById(R.id.filelist)).getCount());
        assertEquals("op7", RuntimeEnvironment.getApplication()
                .getSharedPreferences("photo_info", Context.MODE_PRIVATE).getString("userId", ""));
    }

    @Test
    public void uploadRefusesWhatItMayNotSend() throws Exception {
        // Ten small files plus one just over MAX_PHOTOS_SIZE make each refusal reachable in turn.
        for (int i = 1; i <= 10; i++) {
            file("pic" + i + ".jpg", new byte[]{(byte) i});
        }
        try (RandomAccessFile big = new RandomAccessFile(new File(photosDir, "pic0.jpg"), "rw")) {
            big.setLength(MAX_PHOTOS_SIZE + 1);
        }
        PhotosDelete screen = openFromMain(R.id.tv_pics_reupload);
        screen.findViewById(R.id.btnupload).performClick();
        assertEquals(screen.getString(R.string.useriderror), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.user_id)).setText("op7");
        screen.findViewById(R.id.btnupload).performClick();
        assertEquals(screen.getString(R.string.photosiszero), ShadowToast.getTextOfLatestToast());

        // Eleven ticked files exceed the count limit, so the count error shows even though one
        // file is too big.
        for (int i = 0; i <= 10; i++) {
            tick(screen, "pic" + i + ".jpg");
        }
        screen.findViewById(R.id.btnupload).performClick();
        assertEquals(screen.getString(R.string.photosnumerror), ShadowToast.getTextOfLatestToast());

        // Ticking pic1 again leaves ten files, which passes the count check and leaves the size
        // check to refuse.
        tick(screen, "pic1.jpg");
        screen.findViewById(R.id.btnupload).performClick();
        assertEquals(screen.getString(R.string.photossizeerror), ShadowToast.getTextOfLatestToast());
        // Refused uploads never open the progress dialog.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void uploadToAnUnreachableServerShowsTheNetError() throws Exception {
        file("pic1.jpg", new byte[]{1});
        // With the server stopped the upload gets no answer, which is shown as the network error,
        // and the photo stays.
        server.stop();
        PhotosDelete screen = openFromMain(R.id.tv_pics_reupload);
        assertEquals(screen.getString(R.string.neterror), upload(screen, "pic1.jpg"));
        assertEquals(1, photosDir.list().length);
    }

    @Test
    public void uploadShowsTheServersRefusal() throws Exception {
        file("receipt1.jpg", new byte[]{1});
        PhotosDelete screen = openFromMain(R.id.tv_pics_reupload);
        // The server refuses a receipt sent alone, its text is shown as it is, and the receipt is
        // kept.
        assertEquals("no photo", upload(screen, "receipt1.jpg"));
        assertEquals(1, photosDir.list().length);
    }

    @Test
    public void uploadCanBeCancelled() throws Exception {
        file("pic1.jpg", new byte[]{1});
        PhotosDelete screen = openFromMain(R.id.tv_pics_reupload);
        ((EditText) screen.findViewById(R.id.user_id)).setText("op7");
        tick(screen, "pic1.jpg");
        synchronized (server) {
            // The server is busy while the user taps upload, then cancel.
            screen.findViewById(R.id.btnupload).performClick();
            press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        }
        String cancelled = screen.getString(R.string.soft_upload_cancelinfo);
        // Once the lock is released the cancel toast must appear, the photo must remain, and the
        // server must have stored nothing.
        waitFor(() -> ShadowToast.showedToast(cancelled));
        assertEquals(1, photosDir.list().length);
        assertEquals(0, serverFolder.getRoot().list().length);
    }

    @Test
    public void takeMoreClosesTheUploadScreenAndStartsTheCamera() throws Exception {
        Activity main = Launch.open();
        main.findViewById(R.id.tv_pics_reupload).performClick();
        // The upload screen is built from the intent the main screen tried to start, so its result
        // can be fed back.
        PhotosDelete screen = org.robolectric.Robolectric.buildActivity(PhotosDelete.class,
                shadowOf(main).peekNextStartedActivity()).setup().get();
        screen.findViewById(R.id.btntakepicscontinue).performClick();
        assertTrue(screen.isFinishing());
        // Returning RESULT_OK from the upload screen makes the main screen start the camera.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(),
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(main).getNextStartedActivity().getAction());
    }
}
