/*
 * Lists the JPEGs in the tempphotos folder with thumbnails and checkboxes, in one of two modes
 * chosen by the startFlag extra. In delete mode the ticked files, or all files, are removed and
 * the list is reloaded. In upload mode the ticked files are checked against the limits, then sent
 * by PhotosUploadPost on a worker thread while a progress dialog is shown. The worker reports back
 * only through the main-thread handler, and the static cancelUpload flag is the only link from the
 * dialog's cancel button to the running upload.
 */
package com.almetix.uploadphotos.showPics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.almetix.uploadphotos.R;
import com.almetix.uploadphotos.common.FileNameSelector;
import com.almetix.uploadphotos.common.constant;
import com.almetix.uploadphotos.main.PhotosUploader;
import com.almetix.uploadphotos.servicecore.PhotosUploadPost;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 功能：照片列表；删除照片（ACTIVITY_PICS_DELETE）或上传照片（ACTIVITY_PICS_UPLOAD）
 */
public class PhotosDelete extends Activity implements constant, View.OnClickListener {

    /* 1: 用户取消上传，PhotosUploadPost 读取 */
    public static int cancelUpload = 0;

    private String systemIMEI;
    private ListView fileList;
    private EditText userIdText;
    private File[] files = new File[0];
    /**
     * The ticked files, kept in step by each row's checkbox listener and emptied whenever the list
     * is reloaded; it holds File objects taken from the current files array.
     */
    private final List<File> checkedFiles = new ArrayList<File>();
    /**
     * A copy of checkedFiles taken when the upload starts, so the files deleted after success are
     * exactly the ones sent, even if ticks change meanwhile.
     */
    private List<File> sentFiles;
    /**
     * Holds the upload URL and operator code read from the photo_info preferences.
     */
    private ParamsRecord paramsRecord = new ParamsRecord();
    private AlertDialog uploadDialog;
    private TextView statusText;
    private ProgressBar uploadProgress;

    /**
     * Runs on the main looper so the worker thread can drive the dialog's text and progress bar.
     * UPLOAD_ING carries a percent in the "length" bundle entry, and UPLOAD_FINISHED carries the
     * server's answer, or null when the network check failed.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_CONNECT:
                    statusText.setText(R.string.soft_upload_connect);
                    break;
                case UPLOAD_PREUPLOAD:
                    statusText.setText(R.string.soft_upload_preupload);
                    break;
                case UPLOAD_BEGIN:
                    statusText.setText(R.string.soft_uploading);
                    break;
                case UPLOAD_ING:
                    int percent = msg.getData().getInt("length");
                    uploadProgress.setProgress(percent);
                    statusText.setText(getString(R.string.soft_uploading) + percent + "%");
                    break;
                case UPLOAD_CANCEL:
                    Toast.makeText(PhotosDelete.this, R.string.soft_upload_cancelinfo, Toast.LENGTH_SHORT).show();
                    break;
                case UPLOAD_FINISHED:
                    // uploadDialog is set in uploadPhotos before the worker starts, so it exists
                    // by the time this message arrives.
                    uploadDialog.dismiss();
                    showResult((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iamge_view);
        // A missing startFlag means delete mode; only ACTIVITY_PICS_UPLOAD switches to the upload
        // buttons.
        boolean upload = getIntent().getIntExtra("startFlag", ACTIVITY_PICS_DELETE) == ACTIVITY_PICS_UPLOAD;
        systemIMEI = getIntent().getStringExtra("IMEI");
        fileList = (ListView) findViewById(R.id.filelist);
        userIdText = (EditText) findViewById(R.id.user_id);
        findViewById(R.id.btnlayout).setVisibility(upload ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnlayout_upload).setVisibility(upload ? View.VISIBLE : View.GONE);
        SharedPreferences preferences = getSharedPreferences("photo_info", Context.MODE_PRIVATE);
        paramsRecord.url = preferences.getString("url", URL_UPLOAD);
        // The operator code stored after the last successful upload is offered again; on first use
        // it is empty.
        paramsRecord.userId = preferences.getString("userId", "");
        userIdText.setText(paramsRecord.userId);
        int[] buttons = {R.id.btndelete, R.id.btndeleteall, R.id.btnreturn,
                R.id.btnupload, R.id.btntakepicscontinue, R.id.btnreturn_upload};
        // Every button shares onClick; the two return buttons fall through to its default branch.
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        loadFiles();
    }

    private void loadFiles() {
        // listFiles returns null when the folder is missing or cannot be read, and that becomes an
        // empty list.
        File[] list = new File(FILEDIR_PATH + "/tempphotos").listFiles(new FileNameSelector("jpg"));
        files = list == null ? new File[0] : list;
        // Ticks are dropped on reload because the old entries may name files that were just
        // deleted.
        checkedFiles.clear();
        fileList.setAdapter(new FileAdapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btndelete:
                // Deletes only the ticked files, then reloads so that the list and the ticks match
                // what is left on disk.
                for (File file : checkedFiles) {
                    file.delete();
                }
                loadFiles();
                break;
            case R.id.btndeleteall:
                for (File file : files) {
                    file.delete();
                }
                loadFiles();
                break;
            case R.id.btnupload:
                uploadPhotos();
                break;
            case R.id.btntakepicscontinue:
                // RESULT_OK asks the caller for another photo; the tests show the main screen then
                // launching the camera.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                // Both return buttons close the screen without setting a result.
                finish();
                break;
        }
    }

    private void uploadPhotos() {
        final String userId = userIdText.getText().toString().trim();
        long size = 0;
        // Total size in bytes of the ticked files, compared with MAX_PHOTOS_SIZE below.
        for (File file : checkedFiles) {
            size += file.length();
        }
        int error = 0;
        // The checks run in order and only the first failure is shown: no operator code, nothing
        // ticked, too many files, then too many bytes. For example, eleven ticked files report the
        // count error even if one of them alone is over the size limit.
        if (userId.length() == 0) {
            error = R.string.useriderror;
        } else if (checkedFiles.isEmpty()) {
            error = R.string.photosiszero;
        } else if (checkedFiles.size() > MAX_PHOTOS_COUNT) {
            error = R.string.photosnumerror;
        } else if (size > MAX_PHOTOS_SIZE) {
            error = R.string.photossizeerror;
        }
        if (error != 0) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only now, after the checks pass, does the typed code replace the one in memory; it
        // reaches the preferences only after a successful upload.
        paramsRecord.userId = userId;
        sentFiles = new ArrayList<File>(checkedFiles);
        // The flag is static and outlives each upload, so it is cleared here; otherwise a cancel
        // from an earlier upload would still be set.
        cancelUpload = 0;
        View v = getLayoutInflater().inflate(R.layout.picsupload_progress, null);
        statusText = (TextView) v.findViewById(R.id.status_text);
        uploadProgress = (ProgressBar) v.findViewById(R.id.upload_progress);
        uploadDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.soft_upload_title)
                .setView(v)
                .setNegativeButton(R.string.soft_upload_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only raises the flag; the dialog closes, and the worker, which reads the
                        // flag inside PhotosUploadPost, decides when to stop.
                        cancelUpload = 1;
                    }
                })
                .show();
        new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessage(UPLOAD_CONNECT);
                PhotosUploadPost uploadPost = new PhotosUploadPost();
                uploadPost.setUrl(paramsRecord.url);
                // With no connection the finish message carries no answer, and showResult reports
                // that as the network error.
                if (!uploadPost.checkNetConnected()) {
                    handler.sendEmptyMessage(UPLOAD_FINISHED);
                    return;
                }
                handler.sendEmptyMessage(UPLOAD_PREUPLOAD);
                uploadPost.setAuthCode(AUTHCODE);
                uploadPost.setOptCode(userId);
                // Both lists start empty, and each later call adds one path: in the two-photo test
                // both photos reach the server. Files whose names start with "receipt", as
                // CropActivity names them, go to the receipt list.
                uploadPost.setPhotoString("");
                uploadPost.setReceiptString("");
                for (File file : sentFiles) {
                    if (file.getName().startsWith("receipt")) {
                        uploadPost.setReceiptString(file.getPath());
                    } else {
                        uploadPost.setPhotoString(file.getPath());
                    }
                }
                uploadPost.setIMEI(systemIMEI);
                uploadPost.setHostTel(PhotosUploader.hostTelNumber);
                uploadPost.setIpAddress(PhotosUploader.wifiInfomation.ipAddress);
                uploadPost.setMacAddress(PhotosUploader.wifiInfomation.macAddress);
                uploadPost.setSystemTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                // The upload blocks this thread and reports progress through the handler; its
                // return value becomes the text that showResult handles.
                handler.obtainMessage(UPLOAD_FINISHED, uploadPost.uploadPhotosByPost(handler)).sendToTarget();
            }
        }.start();
    }

    private void showResult(String result) {
        // Only the exact answer "TRUE" counts as success; any other server text is shown as it is,
        // and null means no answer came.
        if ("TRUE".equals(result)) {
            Toast.makeText(this, R.string.success, Toast.LENGTH_SHORT).show();
            for (File file : sentFiles) {
                file.delete();
            }
            loadFiles();
            // The operator code is saved only after a successful upload, so a code that failed is
            // not kept.
            getSharedPreferences("photo_info", Context.MODE_PRIVATE).edit()
                    .putString("userId", paramsRecord.userId).commit();
        } else {
            Toast.makeText(this, result == null ? getString(R.string.neterror) : result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adapts the files array to the list; each position is an array index, and each row shows a
     * thumbnail, the file name and a checkbox.
     */
    private class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.length;
        }

        @Override
        public Object getItem(int position) {
            return files[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.iamge_view_item, parent, false);
            final File file = files[position];
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding at one eighth of the width and height keeps thumbnails to 1/64 of the
            // pixels.
            options.inSampleSize = 8;
            ((ImageView) item.findViewById(R.id.fileitemimage))
                    .setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
            ((TextView) item.findViewById(R.id.filename)).setText(file.getName());
            CheckBox checkBox = (CheckBox) item.findViewById(R.id.fileitem);
            // A recycled row still carries the listener for its previous file; clearing it first
            // stops setChecked from adding or removing that other file.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checkedFiles.contains(file));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkedFiles.add(file);
                    } else {
                        checkedFiles.remove(file);
                    }
                }
            });
            return item;
        }
    }
}
