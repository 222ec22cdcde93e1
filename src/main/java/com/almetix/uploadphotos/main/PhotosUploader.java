/*
 * Runs the main screen's capture loop: a photo is taken into FILEDIR_PATH/tempphotos, passed to a
 * crop screen and then to PhotosDelete in upload mode, and an OK return from that screen starts
 * the camera again. Before each capture the newest MediaStore path is saved in the "photo_info"
 * preferences; after capture, a different newest entry is treated as an extra gallery copy and its
 * row is deleted. imagePath links takePictures to onActivityResult, with the newest jpg in
 * tempphotos as the fallback. onCreate creates the folders, starts the update check and reads
 * device, phone and Wi-Fi details.
 */
package com.almetix.uploadphotos.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.almetix.uploadphotos.R;
import com.almetix.uploadphotos.common.DialogMsg;
import com.almetix.uploadphotos.common.FileNameSelector;
import com.almetix.uploadphotos.common.constant;
import com.almetix.uploadphotos.croppicture.CropCommen;
import com.almetix.uploadphotos.showPics.PhotosDelete;
import com.almetix.uploadphotos.update.UpdateManager;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

@SuppressLint("ShowToast")
public class PhotosUploader extends Activity implements constant {

    private TextView takePhotos, showPhotos, uploadPhotos, exitApp;
    /**
     * The same object as this; kept so the activity can be handed to UpdateManager and DialogMsg.
     */
    private PhotosUploader photosUploader;
    private Uri systemUri;
    private String systemIMEI;
    /**
     * Set by takePictures; while it is still null, onActivityResult uses the newest jpg in
     * tempphotos instead.
     */
    private String imagePath;// 原始图片
    private Context context;
    /**
     * Filled in onCreate and replaced on every creation; public static so they can be read without
     * a reference to this activity.
     */
    public static String hostTelNumber;
    public static WifiInfomation wifiInfomation = null;

    public void takePictures() {
        systemUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // 拍照之前,需要判断当前系统中是否最后一张图片是不是刚拍的.
        imagePath = FILEDIR_PATH + "/tempphotos" + "/pic" + System.currentTimeMillis() + ".jpg";
        ContentResolver resolver = getContentResolver();
        Cursor c = resolver.query(systemUri, null, null, null, null);
        String lastPhoto_path = "";
        // moveToFirst only tests for a non-empty result; the path is taken from column index 1 of
        // the last row, and an empty table stores "".
        if (c.moveToFirst()) {
            c.moveToLast();
            lastPhoto_path = c.getString(1);
        }
        SharedPreferences mPerferences1 = getSharedPreferences("photo_info", Context.MODE_PRIVATE);
        // commit writes synchronously, so the saved path is on disk before the camera starts.
        mPerferences1.edit().putString("photoPath", lastPhoto_path).commit();
        Log.d("Sam", "lastPhotoPath : " + lastPhoto_path);
        c.close();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(imagePath);
        Uri outuri = Uri.fromFile(file);
        // The camera writes to this file, so the result handler builds the image URI from
        // imagePath and not from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outuri);
        startActivityForResult(intent, REQUESTCODE_PHOTOS_TAKE);
    }

    public void openUploadPictures() {
        Intent intentConfig = new Intent(this, PhotosDelete.class);
        intentConfig.putExtra("startFlag", ACTIVITY_PICS_UPLOAD);
        // The IMEI extra carries the value from getIMEI, which is Settings.Secure.ANDROID_ID.
        intentConfig.putExtra("IMEI", systemIMEI);
        // Started for a result under ACTIVITY_PICS_UPLOAD so that an OK return can restart the
        // camera.
        startActivityForResult(intentConfig, ACTIVITY_PICS_UPLOAD);
    }

    public void openDeletePictures() {
        Intent intentConfig = new Intent(this, PhotosDelete.class);
        intentConfig.putExtra("startFlag", ACTIVITY_PICS_DELETE);
        // No result is requested, so closing the delete screen triggers nothing here.
        startActivity(intentConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // imageUri is resolved before any branch runs, although only the capture branch uses it.
        Uri imageUri = null;
        if (imagePath == null) {
            String fileDirPath = FILEDIR_PATH + "/tempphotos";
            File file = getLastestFile(fileDirPath);
            if (file != null) {
                imageUri = Uri.fromFile(file);
            }
        } else {
            File file = new File(imagePath);
            imageUri = Uri.fromFile(file);
        }

        systemUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = getContentResolver();
        if (requestCode == REQUESTCODE_PHOTOS_TAKE) {
            Log.d("Sam", "requestCode:100");
            if (resultCode == RESULT_OK) {
                Cursor c = resolver.query(systemUri, null, null, null, null);
                if (c.moveToFirst()) {
                    c.moveToLast();
                    String lastPhoto_path = c.getString(1);
                    SharedPreferences mPerferences2 = getSharedPreferences("photo_info", Context.MODE_PRIVATE);
                    String lastPhotoPath_old = mPerferences2.getString("photoPath", "");
                    Log.d("Sam", "lastPhotoPath1 : " + lastPhoto_path);
                    Log.d("Sam", "lastPhotoPath2 : " + lastPhotoPath_old);
                    // A newest path that differs from the saved one is treated as a gallery entry
                    // added by the capture, and that row is removed by matching its DATA value
                    // with LIKE; equal paths mean nothing new was indexed.
                    if (!lastPhoto_path.equals(lastPhotoPath_old)) {
                        resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " LIKE ?", new String[]{c.getString(1)});
                    }
                }
                c.close();

                // Cropping starts only on RESULT_OK; a cancelled capture does nothing further.
                startPhotoCrop(imageUri, null, REQUESTCODE_PHOTOS_CROP);
            }
        } else if (requestCode == REQUESTCODE_PHOTOS_CROP) {
            // Runs for any crop resultCode, including a cancel.
            openUploadPictures();
        } else if (requestCode == ACTIVITY_PICS_UPLOAD && resultCode == RESULT_OK) {
            // An OK return from the upload screen goes straight back to the camera.
            takePictures();
        }
    }

    /**
     * Returns the most recently modified .jpg in the folder, or null if the path is not a
     * directory or holds no such file.
     */
    public static File getLastestFile(String fileDirPath) {
        File fileDir = new File(fileDirPath);
        File[] fileArray;
        if (fileDir.isDirectory()) {
            fileArray = fileDir.listFiles(new FileNameSelector("jpg"));
            if (fileArray.length > 0) {
                Arrays.sort(fileArray, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        // Sorts ascending by lastModified, so the last element is the newest; for
                        // example, times 100 and 200 return the file with 200. The stable sort
                        // keeps ties in listing order.
                        return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
                    }
                });
                return fileArray[fileArray.length - 1];
            }
        }
        return null;
    }

    /**
     * Builds the system crop intent: aspect 0 and the output size go in as extras, EXTRA_OUTPUT is
     * the input URI so the crop overwrites the source, and return-data false keeps the bitmap out
     * of the result intent.
     */
    private void cropImageUri(Uri imageUri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photosUploader = this;
        context = this;
        setContentView(R.layout.upload_photos);
        UpdateManager manager = new UpdateManager(photosUploader);
        manager.checkUpdate();
        takePhotos = (TextView) findViewById(R.id.tv_pics_take);
        showPhotos = (TextView) findViewById(R.id.tv_pics_config);
        uploadPhotos = (TextView) findViewById(R.id.tv_pics_reupload);
        exitApp = (TextView) findViewById(R.id.tv_exit);
        takePhotos.setOnClickListener(new onBtnClick());
        showPhotos.setOnClickListener(new onBtnClick());
        uploadPhotos.setOnClickListener(new onBtnClick());
        exitApp.setOnClickListener(new onBtnClick());
        // Both folders must exist before the camera writes into tempphotos or getLastestFile lists
        // it.
        File tempfiles = new File(FILEDIR_PATH);
        if (!tempfiles.exists()) {
            tempfiles.mkdirs();
        }
        File tempImagefiles = new File(FILEDIR_PATH + "/tempphotos");
        if (!tempImagefiles.exists()) {
            tempImagefiles.mkdirs();
        }
        systemIMEI = getIMEI(context);
        hostTelNumber = getTelNumber(context);
        wifiInfomation = getWifiInfomation(context);// 获取wifiInfomation对象
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The fields stay null when there is no WifiManager or no connection info; a null MAC becomes
     * an empty string.
     */
    private WifiInfomation getWifiInfomation(Context context) {
        WifiInfomation infomation = new WifiInfomation();
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo;
        if (wifiManager == null) {
            wifiInfo = null;
        } else {
            wifiInfo = wifiManager.getConnectionInfo();
        }
        if (wifiInfo != null) {
            String macString = wifiInfo.getMacAddress();
            macString = macString == null ? "" : macString;
            infomation.macAddress = macString;
            infomation.ipAddress = intToIp(wifiInfo.getIpAddress());
        }
        Log.d("Tel", "mac:" + infomation.macAddress + ",ip:" + infomation.ipAddress);
        return infomation;
    }

    /**
     * 将获取ip转换为string类型的ip
     */
    private String intToIp(int i) {

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(i & 0xFF).append(".");
        stringBuilder.append((i >> 8) & 0xFF).append(".");
        stringBuilder.append((i >> 16) & 0xFF).append(".");
        stringBuilder.append((i >> 24) & 0xFF);

        return stringBuilder.toString();
    }

    private String getTelNumber(Context context) {
        TelephonyManager telephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null; that case is replaced by "" so callers always receive a
        // String.
        String tel = telephonyMgr.getLine1Number();
        if (tel == null) {
            tel = "";
        }
        Log.d("Tel", "Tel:" + tel);
        return tel;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.upload_photos_main, menu);
        return true;
    }

    private static String getIMEI(Context context) {
        // Returns the ANDROID_ID setting; no telephony identifier is read.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and shows the same exit confirmation as the exit button, so the
        // activity is not finished directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogMsg dialogMsg = new DialogMsg(photosUploader, this);
            dialogMsg.showDialog_exit("是否退出应用？");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One listener class routes all four buttons by view id; each button gets its own instance.
     */
    public class onBtnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_pics_take:
                    takePictures();
                    break;
                case R.id.tv_pics_config:
                    openDeletePictures();
                    break;
                case R.id.tv_pics_reupload:
                    openUploadPictures();
                    break;
                case R.id.tv_exit:
                    DialogMsg dialogMsg = new DialogMsg(photosUploader, PhotosUploader.this);
                    dialogMsg.showDialog_exit("是否退出应用？");
                    break;
                default:
                    break;

            }
        }
    }

    private void startPhotoCrop(Uri imageUri, String mCropImageDest, int requestCode) {

       CropCommen cropCommen = new CropCommen(this);
        // preCrop runs for its EXIF pass on the source file; the URI it returns is not used, and
        // the crop action receives the original imageUri.
        cropCommen.preCrop(imageUri, mCropImageDest);
        Intent intentForAppCrop = new Intent("com.almetix.photoupload.CROP");
        intentForAppCrop.putExtra(IMAGE_URI, imageUri);
        // The result comes back under requestCode, which onActivityResult passes as
        // REQUESTCODE_PHOTOS_CROP.
        startActivityForResult(intentForAppCrop, requestCode);
    }
}
