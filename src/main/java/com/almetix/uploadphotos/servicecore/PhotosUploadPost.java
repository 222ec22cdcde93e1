/*
 * Sends the collected upload fields to the server as an XML document in an HTTP POST. The setters
 * store device details. An upload call copies these and the encoded fields into an UpParamsPost,
 * has XMLparser write it to a temp file under FILEDIR_PATH, and streams that file into the request
 * body. It then reads the reply, parses it into UpResultPost and returns "TRUE" or the server's
 * error message, or null on any exception. The Handler variant also posts begin, progress and
 * cancel messages and checks PhotosDelete.cancelUpload between chunks.
 */
package com.almetix.uploadphotos.servicecore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.almetix.uploadphotos.XMLparse.XMLparser;
import com.almetix.uploadphotos.common.constant;
import com.almetix.uploadphotos.showPics.PhotosDelete;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *
 * @parent PhotosUploadBase
 * 功能：创建URL；创建请求对象；设置请求头；创建数据流操作对象，以POST方式上传xml并解析服务器返回结果
 */

public class PhotosUploadPost extends PhotosUploadBase {

    protected String ipAddress;
    protected String macAddress;
    protected String systemTime;
    protected String hostTel;
    protected constant.UpParamsPost upParamsPost;
    protected constant.UpResultPost upResultPost;


    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public void setHostTel(String hostTel) {
        this.hostTel = hostTel;
    }

    /**
     * Holds the result parsed by the latest upload that reached parsing. It is null until then,
     * and an upload that fails earlier leaves the previous value.
     */
    public constant.UpResultPost getUpResult() {
        return upResultPost;
    }

    @Override
    public synchronized String uploadPhotosByPost(Handler handler) {
        try {
            // url is used as a plain prefix, so it must end with a path separator for the endpoint
            // to resolve.
            URL objUrl = new URL(url + "uploadIMG?method=upload");
            HttpURLConnection conn = (HttpURLConnection) objUrl
                    .openConnection();

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("enctype", "multipart/form-data");
            conn.setRequestProperty("contentType", "charset=UTF-8");
            conn.setRequestMethod("POST");

            upParamsPost = new constant.UpParamsPost();
            // Sends the authCode field set via setAuthCode, whereas the no-argument variant sends
            // the AUTHCODE constant.
            upParamsPost.AuthCode = authCode;
            upParamsPost.OptCode = optCode;
            upParamsPost.Photos = photoString;
            upParamsPost.DeviceCode = systemIMEI;
            upParamsPost.Tel = hostTel;
            upParamsPost.Time = systemTime;
            upParamsPost.IP = ipAddress;
            upParamsPost.Mac = macAddress;
            upParamsPost.Ext1 = receiptString;
            upParamsPost.Ext2 = "";
            upParamsPost.Ext3 = "";
            upParamsPost.Ext4 = "";
            upParamsPost.Ext5 = "";

            String xmlPathString = FILEDIR_PATH + "/tempimportxml.xml";

            xmlParser = new XMLparser();
            // The XML must be fully written before it is opened for streaming below; every upload
            // overwrites the same file.
            xmlParser.createUpXmlFile(upParamsPost, xmlPathString);

            DataInputStream file = new DataInputStream(new FileInputStream(
                    new File(xmlPathString)));
            OutputStream out = conn.getOutputStream();
            byte[] bufferOut = new byte[1024];
            int bytesOut;

            Message msg = new Message();
            msg.what = UPLOAD_BEGIN;
            handler.sendMessage(msg);
            // For a freshly opened local file, available() gives its size, which serves as 100%
            // for progress.
            long totalLength = file.available();
            int length = 0;
            // The loop stops at end of file or as soon as cancelUpload is nonzero. The flag is
            // checked before each chunk is written.
            while ((bytesOut = file.read(bufferOut, 0, 1024)) != -1 && PhotosDelete.cancelUpload == 0) {
                length += bytesOut;
                msg = new Message();
                msg.what = UPLOAD_ING;
                Bundle bundle = new Bundle();
                // Percentage of bytes read so far, for example 512000 of 2048000 gives 25. It is
                // sent before that chunk is written.
                bundle.putInt("length", (int) (((float) length / totalLength) * 100));
                msg.setData(bundle);
                handler.sendMessage(msg);

                out.write(bufferOut, 0, bytesOut);
            }
            out.flush();
            out.close();
            file.close();

            // After a cancel, the server reply is never read, and resultString keeps its previous
            // value. The fixed error string is neither null nor "TRUE".
            if (PhotosDelete.cancelUpload == 1) {
                msg = new Message();
                msg.what = UPLOAD_CANCEL;
                handler.sendMessage(msg);
                return "error:upload is cancel";
            }

            // Reading the input stream completes the request and waits for the server's reply
            // body.
            InputStream isResult = conn.getInputStream();
            String mresult = inputStream2String(isResult);

            upResultPost = xmlParser.uploadXMLParserToStringPost(mresult);
            // The comparison is case-sensitive, so only exactly "TRUE" counts as success; anything
            // else returns the server's ErrorMsg.
            if (upResultPost.IsSuccess.equals("TRUE")) {
                resultString = upResultPost.IsSuccess;
            } else {
                resultString = upResultPost.ErrorMsg;
            }

        } catch (Exception e) {
            Log.d("upload", e.getMessage());
            System.out.println(e.getMessage());
            // Failures in connecting, writing the XML, streaming or parsing all give null. This
            // lets callers tell a local failure from a server error message.
            resultString = null;
        }

        return resultString;
    }

    @Override
    public boolean checkNetConnected() {

        boolean isConn = false;
        try {
            // Only HTTP 200 from this fixed page counts as connected. The connect timeout is 2000
            // ms, and any exception leaves the result false.
            URL objUrl = new URL(url + "inc/About.jsp");
            HttpURLConnection urlConn = (HttpURLConnection) objUrl
                    .openConnection();

            urlConn.setConnectTimeout(2000);
            urlConn.setRequestMethod("POST");

            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                isConn = true;
            } else {
                isConn = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConn;
    }

    @Override
    public synchronized String uploadPhotosByPost() {
        try {
            URL objUrl = new URL(url + "uploadIMG?method=upload");
            HttpURLConnection conn = (HttpURLConnection) objUrl
                    .openConnection();

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("enctype", "multipart/form-data");
            conn.setRequestProperty("contentType", "charset=UTF-8");
            conn.setRequestMethod("POST");

            upParamsPost = new constant.UpParamsPost();
            // The constant AUTHCODE is sent here, ignoring any value given to setAuthCode.
            upParamsPost.AuthCode = AUTHCODE;
            upParamsPost.OptCode = optCode;
            upParamsPost.Photos = photoString;
            upParamsPost.DeviceCode = systemIMEI;
            upParamsPost.Tel = hostTel;
            upParamsPost.Time = systemTime;
            upParamsPost.IP = ipAddress;
            upParamsPost.Mac = macAddress;
            upParamsPost.Ext1 = receiptString;
            upParamsPost.Ext2 = "";
            upParamsPost.Ext3 = "";
            upParamsPost.Ext4 = "";
            upParamsPost.Ext5 = "";

            String xmlPathString = FILEDIR_PATH + "/tempimportxml.xml";

            xmlParser = new XMLparser();
            xmlParser.createUpXmlFile(upParamsPost, xmlPathString);

            DataInputStream file = new DataInputStream(new FileInputStream(
                    new File(xmlPathString)));
            OutputStream out = conn.getOutputStream();
            byte[] bufferOut = new byte[1024];
            int bytesOut;

            // Streams the whole file with no progress messages and no cancel check.
            while ((bytesOut = file.read(bufferOut, 0, 1024)) != -1) {
                out.write(bufferOut, 0, bytesOut);
            }
            out.flush();
            out.close();
            file.close();

            InputStream isResult = conn.getInputStream();

            String mresult = inputStream2String(isResult);

            upResultPost = xmlParser.uploadXMLParserToStringPost(mresult);
            if (upResultPost.IsSuccess.equals("TRUE")) {
                resultString = upResultPost.IsSuccess;
            } else {
                resultString = upResultPost.ErrorMsg;
            }

        } catch (Exception e) {
            Log.d("upload", e.getMessage());
            System.out.println(e.getMessage());
            resultString = null;
        }

        return resultString;
    }


    protected String inputStream2String(InputStream is) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] bufferOut = new byte[1024];
        int bytesOut;

        while ((bytesOut = is.read(bufferOut)) != -1) {
            baos.write(bufferOut, 0, bytesOut);
        }
        // toString() decodes the collected bytes with the platform default charset.
        String result = baos.toString();

        //close streams
        baos.flush();
        baos.close();

        return result;
    }

}
