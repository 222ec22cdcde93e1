/*
 * Shows a yes/no message box for the main screen. The positive button finishes the PhotosUploader
 * passed in, so the app's main screen closes, while the negative button only dismisses the box.
 * The context must be able to host a dialog, and every call builds a fresh box from the same
 * uploader and context.
 */
package com.almetix.uploadphotos.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.almetix.uploadphotos.main.PhotosUploader;

/**
 * 功能：主界面的提示对话框
 */
public class DialogMsg {

    private PhotosUploader photosUploader;
    private Context context;

    public DialogMsg(PhotosUploader photosUploader, Context context) {
        this.photosUploader = photosUploader;
        this.context = context;
    }

    public void showDialog_exit(String msg) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        photosUploader.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
