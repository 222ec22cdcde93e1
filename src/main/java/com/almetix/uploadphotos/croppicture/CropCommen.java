/*
 * Prepares a captured photo for cropping and reads a cropped result back. preCrop resolves the
 * source's file path, rewrites the EXIF orientation in place for rotated images, and returns a
 * file URI for a sibling "_duplicate" path. readCropImage takes a URI from an intent, opens it as
 * a file or content stream, decodes it, re-encodes it as JPEG and checks the byte count against a
 * 2 MiB limit. The Context is used only for ContentResolver access.
 */
package com.almetix.uploadphotos.croppicture;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import com.almetix.uploadphotos.common.constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CropCommen implements constant {

    /**
     * These redeclare the interface's keys with the same values and hide them inside this class.
     */
    public static final String IMAGE_URI = "iamge_uri";
    public static final String CROP_IMAGE_URI = "crop_image_uri";
    private final int ONE_K = 1024;
    private final int ONE_M = ONE_K * 1024;
    /**
     * 1024 * 1024 * 2 = 2,097,152 bytes.
     */
    private final int MAX_AVATAR_SIZE = ONE_M * 2;

    private Context context;

    public CropCommen(Context context) {
        this.context = context;
    }


    public void readCropImage(Intent data) {
        if (data == null) {
            return;
        }
        Uri uri = data.getParcelableExtra(CROP_IMAGE_URI);
        Bitmap photo = getBitmap(uri);
        if (photo != null) {

            // 将Bitmap对象压缩.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The encoded bytes are used only for the size check below.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] datas = null;
            try {
                datas = baos.toByteArray();
                baos.flush();
                baos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // For example, 2,097,153 bytes is over MAX_AVATAR_SIZE and returns early; on either
            // path nothing is returned or stored.
            if (datasException(datas)) {
                return;
            }
        }
    }


    /**
     * Returns null when opening fails, because the IOException is caught here; the stream is
     * closed in finally, and errors from close are ignored.
     */
    private Bitmap getBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream input = null;
        try {
            input = getInputStream(uri);
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {

                }
            }
        }
        return bitmap;
    }

    /**
     * Opens "file" URIs directly by path and all others through the ContentResolver; a
     * FileNotFoundException is swallowed, so a missing file yields null instead of an exception.
     */
    private InputStream getInputStream(Uri mUri) throws IOException {
        InputStream is = null;
        try {
            is = mUri.getScheme().equals("file") ? new FileInputStream(mUri.getPath()) : context.getContentResolver().openInputStream(mUri);
        } catch (FileNotFoundException e) {

        }
        return is;
    }


    /**
     * 比较文件是否异常.
     */
    private boolean datasException(byte[] datas) {
        return (datas == null || datas.length <= 0 || datas.length > MAX_AVATAR_SIZE);
    }

    /**
     * With no destination, the path is derived from the source URI; a given destination is used
     * instead as the path to derive from, and rotateImage then runs on it.
     */
    public Uri preCrop(Uri imageUri, String mCropImageDest) {
        Uri outUri;
        if (mCropImageDest == null) {
            outUri = getDuplicateUri(imageUri);
        } else {
            outUri = getDuplicateUri(imageUri, mCropImageDest);
        }
        return outUri;
    }

    private Uri getDuplicateUri(Uri imageUri) {
        String uriString = getUriString(imageUri);
        return getDuplicateUri(imageUri, uriString);
    }

    private Uri getDuplicateUri(Uri imageUri, String uriString) {
        // Every dot is replaced, so "/x/pic1.jpg" becomes "/x/pic1_duplicate.jpg", and a dot in a
        // folder name changes as well; only a URI is built, and no file is created here.
        String duplicatePath = uriString.replace(".", "_duplicate.");
        rotateImage(uriString);
        return Uri.fromFile(new File(duplicatePath));
    }

    private void rotateImage(String imagePath) {
        try {
            // Only 90, 180 and 270 rotations cause a write: the value read is written back and
            // saveAttributes rewrites the file; other values and read errors leave the file
            // unchanged.
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_ROTATE_270:
                    String value = String.valueOf(orientation);
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, value);
                    exif.saveAttributes();
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getUriString(Uri imageUri) {
        String uriString = null;
        if (imageUri != null) {
            String temp = imageUri.toString();
            if (temp.startsWith("file")) {
                uriString = temp.substring(7, temp.length());
            } else {
                // For content URIs, column index 1 of the first row is taken as the path, so the
                // result depends on the provider's column order.
                Cursor c = context.getContentResolver().query(imageUri, null, null, null, null);
                c.moveToFirst();
                uriString = c.getString(1);
            }
        }
        return uriString;
    }

}
