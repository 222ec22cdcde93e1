/*
 * Builds the fields of a photo upload request and encodes each one as it is set. The auth code is
 * turned into a lowercase hex MD5 digest and then Base64-encoded, and the op code is
 * Base64-encoded. Photo and receipt paths are read from disk, Base64-encoded and appended with ";"
 * after each, and an empty path clears that list. Helpers decode Base64 back to a file, read a
 * file as UTF-8 text and drain a stream into bytes. Subclasses do the network work and read these
 * protected fields.
 */
package com.almetix.uploadphotos.servicecore;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.almetix.uploadphotos.XMLparse.XMLparser;
import com.almetix.uploadphotos.common.constant;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 功能：base64编码转换；设置认证码、操作码；文件编码、解码；xml文件转字符串
 */
public abstract class PhotosUploadBase implements Serializable, constant {

    protected String url;

    protected String authCode;
    protected String optCode;
    protected String photoString;
    protected String systemIMEI;
    protected String receiptString;
    protected XMLparser xmlParser;

    protected String resultString;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAuthCode(String authCode) {
        try {
            // The stored value is the Base64 of the 32-character hex digest, not of the raw input.
            // On an exception the stack trace is printed and the earlier authCode is kept.
            this.authCode = encodeBase64String(MD5EncodeUtil.md5String(authCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOptCode(String optCode) {
        try {
            this.optCode = encodeBase64String(optCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPhotoString(String photopath) {

        if (!photopath.equals("")) {
            try {
                // Each call appends one file's Base64 text plus ";", so two calls give "A;B;".
                // Passing "" clears the list, so callers reset it before a new batch. photopath
                // must not be null, because equals is called on it.
                this.photoString += encodeBase64File(photopath) + ";";
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            this.photoString = "";
    }

    public void setReceiptString(String receiptString) {
        // Unlike setPhotoString, null is treated like empty here and clears the list, because
        // TextUtils.isEmpty accepts null.
        if (!TextUtils.isEmpty(receiptString)) {
            try {
                this.receiptString += encodeBase64File(receiptString) + ";";
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.receiptString = "";
        }


    }

    public void setIMEI(String systemIMEI) {
        this.systemIMEI = systemIMEI;

    }

    /**
     * it is work for string to base64 String
     *
     * @param xmlinfo
     * @return
     * @throws Exception
     */
    public String encodeBase64String(String xmlinfo) throws Exception {
        // getBytes() uses the platform default charset. Base64.DEFAULT wraps the output with line
        // breaks.
        return Base64.encodeToString(xmlinfo.getBytes(), Base64.DEFAULT);

    }

    /**
     * 文件转Base64码
     *
     * @param
     * @return
     * @throws Exception
     */
    public String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        // The whole file is loaded into one array sized from its length before it is encoded.
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    public void decoderBase64File(String base64Code, String targetPath)
            throws Exception {

        byte[] baseByte = Base64.decode(base64Code, Base64.DEFAULT);

        // Any existing file at targetPath is overwritten with the decoded bytes.
        FileOutputStream out = new FileOutputStream(targetPath);

        BufferedOutputStream stream = new BufferedOutputStream(out);

        stream.write(baseByte);

        stream.flush();
        stream.close();

        out.flush();
        out.close();

    }

    /**
     * Returns null when the file cannot be opened; otherwise returns the file's bytes decoded as
     * UTF-8.
     */
    public String xmlToStr(String filepath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filepath);
        } catch (IOException e1) {
            Log.d("post", "fisPost:" + e1.getMessage());
            return null;
        }
        byte[] buff = null;
        try {
            buff = new byte[fis.available()];
        } catch (IOException e) {
            Log.d("post", "xmlToStr:" + e.getMessage());
        }
        try {
            fis.read(buff);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String s = null;
        try {
            s = new String(buff, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    protected byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks until the stream ends, then closes the caller's stream.
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        inputStream.read(buffer);
        inputStream.close();
        return outputStream.toByteArray();
    }

    public static class MD5EncodeUtil {

        public static String md5String(String inputString) {
            byte[] hash;
            try {
                hash = MessageDigest.getInstance("MD5").digest(
                        inputString.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("Huh, MD5 should be supported?", e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Huh, UTF-8 should be supported?", e);
            }

            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Values below 0x10 get a leading zero so each byte takes two hex digits, for
                // example 0x0A becomes "0a". The result is always 32 characters.
                if ((b & 0xFF) < 0x10)
                    hex.append("0");
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        }
    }

    /******
     * 同步post上传
     */
    public abstract String uploadPhotosByPost();

    /**
     * Implementations report whether the server at url can be reached.
     */
    public abstract boolean checkNetConnected();

    /**
     * Same upload as the no-argument form, but it reports progress to the given Handler.
     */
    public abstract String uploadPhotosByPost(Handler mHandler);

}
