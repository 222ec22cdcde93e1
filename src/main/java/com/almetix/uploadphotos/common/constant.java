/*
 * Holds the app-wide settings that implementing classes use without qualification: size and count
 * limits, the storage folder and server locations, request and message codes, intent extra keys,
 * and plain data holders for upload requests, upload replies, Wi-Fi details and a URL/user record.
 */
package com.almetix.uploadphotos.common;

import android.os.Environment;

import java.io.Serializable;

public interface constant {
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    public static final int MAX_PHOTOS_SIZE = 5 * 1024 * 1024;// 5M
    public static final int MAX_PHOTOS_COUNT = 10;// 照片数量
    public static final String TAG_DEBUG = "photoupload";
    /**
     * Evaluated once, when the interface is initialised, from the external storage root; the
     * tempphotos folder is created under it.
     */
    public static final String FILEDIR_PATH = Environment.getExternalStorageDirectory().getPath().toString() + "/photouploader";
    /**
     * Request codes must stay distinct from each other and from ACTIVITY_PICS_UPLOAD, because
     * onActivityResult picks its branch by value alone.
     */
    public static final int REQUESTCODE_PHOTOS_TAKE = 100;
    public static final int REQUESTCODE_PHOTOS_CROP = 200;
    public static final String URL_UPLOAD = "http://203.0.113.10:8109/iSolutions-BDE/";
    public static final String AUTHCODE = "YOUR_AUTH_CODE";
    public static final int ACTIVITY_PICS_DELETE = 1;
    public static final int ACTIVITY_PICS_UPLOAD = 2;

    public static final int IMAGE_WIDTH = 800;
    public static final int IMAGE_HEIGHT = 600;
    public static final float SCALE = 1.574F;

    public static final String UPDATE_SERVER = "http://203.0.113.10:8109/iSolutions-BDE/UpgradeAPK/";
    public static final String UPDATE_APKNAME = "iAppPhoto.apk";
    /* 保存安新版本的apk名字 */
    public static final String UPDATE_SAVENAME = "iAppPhoto_bak.apk";
    public static final String UPDATE_VERJSON = "version_iAppPhoto.json";

    /**
     * Values repeat across groups (DOWNLOAD, ACTIVITY_PICS_DELETE and LOAD_FINISHED are all 1), so
     * compare each one only within its own group.
     */
    public final static int DOWNLOAD = 1;
    public final static int DOWNLOAD_FINISH = 2;
    public static final int HAS_UPDATE = 5;/* 有新版 */
    public static final int HAS_NO_UPDATE = 6;/* 没有新版 */

    /**
     * Intent extra keys; senders and readers must use exactly this spelling.
     */
    public static final String IMAGE_URI = "iamge_uri";
    public static final String CROP_IMAGE_URI = "crop_image_uri";

    /**
     * Upload stages, numbered 0 to 5 in the listed order.
     */
    public static final int UPLOAD_CONNECT = 0;
    public static final int UPLOAD_PREUPLOAD = 1;
    public static final int UPLOAD_BEGIN = 2;
    public static final int UPLOAD_ING = 3;
    public static final int UPLOAD_FINISHED = 4;
    public static final int UPLOAD_CANCEL = 5;

    public static final int LOAD_FINISHED = 1;
    /**
     * Serializable so instances can be put into intents or written as objects; every field is a
     * String.
     */
    class UpParamsPost implements Serializable {
        public String DeviceCode;
        public String Mac;
        public String IP;
        public String OptCode;
        public String AuthCode;
        public String Tel;
        public String Time;
        public String Photos;
        public String Ext1;
        public String Ext2;
        public String Ext3;
        public String Ext4;
        public String Ext5;
    }

    class UpResultPost implements Serializable {
        public String IsSuccess;
        public String ErrorMsg;
        public String Ext1;
        public String Ext2;
        public String Ext3;
        public String Ext4;
        public String Ext5;
    }

    class WifiInfomation {
        public String macAddress;
        public String ipAddress;
    }
    class ParamsRecord {
        public String url;
        public String userId;
    }
}
