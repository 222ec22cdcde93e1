/*
 * Checks the update server for a newer build and installs it. checkUpdate fetches a JSON file on a
 * worker thread and compares its verCode with the installed versionCode. The handler, on the main
 * looper, then either offers the update or shows a toast saying there is none. Accepting opens a
 * progress dialog and downloads the package on a second thread into FILEDIR_PATH; only a download
 * that runs to the end without a cancel is handed to the system installer.
 */
package com.almetix.uploadphotos.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.almetix.uploadphotos.R;
import com.almetix.uploadphotos.common.constant;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：检查服务器上的新版本，下载并安装
 */
public class UpdateManager implements constant {

    private Context mContext;
    /**
     * Base address for both the version file and the package; a stored update_server preference
     * takes precedence over UPDATE_SERVER.
     */
    private String updateServer;
    private ProgressBar mProgress;
    private AlertDialog mDownloadDialog;
    /**
     * Set by the download dialog's cancel button and read by the download loop before each read.
     */
    private boolean cancelUpdate = false;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    // arg1 carries the percent done, from 0 to 100.
                    mProgress.setProgress(msg.arg1);
                    break;
                case DOWNLOAD_FINISH:
                    mDownloadDialog.dismiss();
                    installApk();
                    break;
                case HAS_UPDATE:
                    showNoticeDialog();
                    break;
                case HAS_NO_UPDATE:
                    Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    public UpdateManager(Context context) {
        this.mContext = context;
        updateServer = context.getSharedPreferences("photo_info", Context.MODE_PRIVATE)
                .getString("update_server", UPDATE_SERVER);
    }

    public void checkUpdate() {
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream is = new URL(updateServer + UPDATE_VERJSON).openStream();
                    ByteArrayOutputStream json = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int numread;
                    while ((numread = is.read(buf)) != -1) {
                        json.write(buf, 0, numread);
                    }
                    is.close();
                    // The whole body is read before parsing. A failed fetch or a verCode that is
                    // not an integer ends in the catch, and then nothing is shown.
                    int serverCode = new JSONObject(json.toString("UTF-8")).getInt("verCode");
                    int versionCode = mContext.getPackageManager()
                            .getPackageInfo(mContext.getPackageName(), 0).versionCode;
                    // Only a strictly higher server code counts: equal codes give the no-update
                    // toast, as the matching-codes test expects.
                    mHandler.sendEmptyMessage(serverCode > versionCode ? HAS_UPDATE : HAS_NO_UPDATE);
                } catch (Exception e) {
                    Log.d("update", "checkUpdate: " + e);
                }
            }
        }.start();
    }

    private void showNoticeDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.soft_update_title)
                .setMessage(R.string.soft_update_info)
                .setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadDialog();
                    }
                })
                .setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showDownloadDialog() {
        // mProgress is assigned before the download thread starts, so every DOWNLOAD message finds
        // a bar.
        View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        mDownloadDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.soft_updating)
                .setView(v)
                .setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancelUpdate = true;
                    }
                })
                .show();
        new Thread() {
            @Override
            public void run() {
                downloadApk();
            }
        }.start();
    }

    private void downloadApk() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(updateServer + UPDATE_APKNAME).openConnection();
            int length = conn.getContentLength();
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(new File(FILEDIR_PATH, UPDATE_SAVENAME));
            int count = 0;
            byte[] buf = new byte[1024];
            int numread;
            // Testing cancelUpdate first means a cancel stops the loop before the next read,
            // though a read that is already waiting still finishes.
            while (!cancelUpdate && (numread = is.read(buf)) != -1) {
                count += numread;
                fos.write(buf, 0, numread);
                // The product is computed as a long so large files do not overflow an int; for a
                // 20000-byte file, after the first 1024 bytes this sends 1024*100/20000 = 5.
                mHandler.obtainMessage(DOWNLOAD, (int) (count * 100L / length), 0).sendToTarget();
            }
            fos.close();
            is.close();
            // A cancelled download never reaches the installer.
            if (!cancelUpdate) {
                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
            }
        } catch (Exception e) {
            Log.d("update", "downloadApk: " + e);
        }
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(FILEDIR_PATH, UPDATE_SAVENAME)),
                "application/vnd.android.package-archive");
        // The context may not be an activity, and starting an activity from a non-activity context
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
