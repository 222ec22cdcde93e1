/*
 * Reviews one freshly taken photo before it is kept. onCreate decodes the image named by the
 * IMAGE_URI extra, shrinks it to fit within IMAGE_WIDTH by IMAGE_HEIGHT and shows it. Rotate turns
 * that in-memory bitmap, and save, receipt or discard end the screen. Saving rewrites the original
 * file, while a receipt goes to a new file and the original is removed; either way the caller gets
 * RESULT_OK with the kept file's URI under CROP_IMAGE_URI. Discard deletes the file and returns
 * RESULT_CANCELED.
 */
package com.almetix.uploadphotos.croppicture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.almetix.uploadphotos.R;
import com.almetix.uploadphotos.common.constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 功能：查看拍好的照片；旋转、保存为照片或收据、丢弃
 */
public class CropActivity extends Activity implements constant, View.OnClickListener {

    private Uri imageUri;
    private Bitmap bitmap;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        imageUri = getIntent().getParcelableExtra(IMAGE_URI);
        imageView = (ImageView) findViewById(R.id.image);
        try {
            InputStream is = getContentResolver().openInputStream(imageUri);
            Bitmap photo = BitmapFactory.decodeStream(is);
            is.close();
            // The scale is capped at 1 so small photos are never enlarged: the tests show
            // 1600x1200 coming out 800x600, while 400x300 stays 400x300.
            float scale = Math.min(1F, Math.min((float) IMAGE_WIDTH / photo.getWidth(),
                    (float) IMAGE_HEIGHT / photo.getHeight()));
            bitmap = Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale),
                    Math.round(photo.getHeight() * scale), true);
            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            Log.d("crop", "load: " + e);
        }
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.rotate).setOnClickListener(this);
        findViewById(R.id.receipt).setOnClickListener(this);
        findViewById(R.id.discard).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The URI's path is used directly as a file, so the extra is expected to be a file URI.
        File imageFile = new File(imageUri.getPath());
        switch (v.getId()) {
            case R.id.rotate:
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // Each tap turns the already scaled bitmap a further 90 degrees clockwise, so four
                // taps come back to the start; width and height swap, as in the 800x600 to 600x800
                // test case.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                imageView.setImageBitmap(bitmap);
                break;
            case R.id.save:
                keep(imageFile);
                break;
            case R.id.receipt:
                // Receipt file names start with "receipt", which is how the upload screen tells
                // receipts from photos.
                keep(new File(FILEDIR_PATH + "/tempphotos/receipt" + System.currentTimeMillis() + ".jpg"));
                // keep has only flagged the activity to finish, so this delete still runs and
                // removes the original photo.
                imageFile.delete();
                break;
            case R.id.discard:
                imageFile.delete();
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the current bitmap as a JPEG at quality 90, replacing any file at that path, then
     * returns that file's URI to the caller.
     */
    private void keep(File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (IOException e) {
            Log.d("crop", "save: " + e);
        }
        setResult(RESULT_OK, new Intent().putExtra(CROP_IMAGE_URI, Uri.fromFile(file)));
        finish();
    }
}
