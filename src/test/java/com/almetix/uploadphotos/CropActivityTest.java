/*
 * Drives CropActivity through its three outcomes with real JPEG files. Rotating then saving
 * rewrites the photo in place. A receipt goes to a new receipt-named file in the photos folder and
 * the original is deleted. Discard cancels and deletes.
 */
package com.almetix.uploadphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.almetix.uploadphotos.croppicture.CropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class CropActivityTest extends UploaderTestBase {

    /**
     * Starts the review screen the way the main screen does, with the photo's file URI as
     * IMAGE_URI.
     */
    private static CropActivity review(File photo) {
        Intent intent = new Intent("com.almetix.photoupload.CROP").putExtra(IMAGE_URI, Uri.fromFile(photo));
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    /**
     * Asserts that the screen ended with RESULT_OK and returns the file named by its
     * CROP_IMAGE_URI result.
     */
    private static File kept(CropActivity review) {
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        return new File(((Uri) shadowOf(review).getResultIntent().getParcelableExtra(CROP_IMAGE_URI)).getPath());
    }

    @Test
    public void reviewRotatesAndSavesKeepsAReceiptOrDiscards() throws Exception {
        File photo = jpeg("pic1.jpg", 1600, 1200);
        CropActivity review = review(photo);
        review.findViewById(R.id.rotate).performClick();
        review.findViewById(R.id.save).performClick();
        assertEquals(photo, kept(review));
        // 1600x1200 is first scaled to 800x600, then the rotation swaps the sides.
        assertEquals("600x800", size(photo));

        photo = jpeg("pic2.jpg", 400, 300);
        review = review(photo);
        review.findViewById(R.id.receipt).performClick();
        File receipt = kept(review);
        assertTrue(receipt.getName().startsWith("receipt"));
        assertEquals(photosDir, receipt.getParentFile());
        // A photo already smaller than the limits keeps its size.
        assertEquals("400x300", size(receipt));
        assertFalse(photo.exists());

        photo = jpeg("pic3.jpg", 400, 300);
        review = review(photo);
        review.findViewById(R.id.discard).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(review).getResultCode());
        assertTrue(review.isFinishing());
        assertFalse(photo.exists());
    }
}
