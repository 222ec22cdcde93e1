/*
 * Calls PhotosUploadPost directly, without a handler, and sets every field itself. A reachable
 * server answers "TRUE" and stores the photo under the operator code. Once the server is stopped
 * the same call returns null, and xmlToStr returns null for a file that does not exist.
 */
package com.almetix.uploadphotos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.almetix.uploadphotos.servicecore.PhotosUploadPost;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class PhotosUploadPostTest extends UploaderTestBase {

    @Test
    public void synchronousUploadReturnsTheServersAnswerAndNothingOnceItIsGone() throws Exception {
        File photo = file("pic1.jpg", "a photo".getBytes());
        PhotosUploadPost uploadPost = new PhotosUploadPost();
        uploadPost.setUrl(server.url());
        uploadPost.setOptCode("op9");
        uploadPost.setPhotoString("");
        // As in the upload screen, the empty value comes first and the photo path is added after
        // it.
        uploadPost.setPhotoString(photo.getPath());
        uploadPost.setReceiptString("");
        uploadPost.setIMEI("9774d56d682e549c");
        uploadPost.setHostTel("");
        uploadPost.setIpAddress("127.0.0.1");
        uploadPost.setMacAddress("02:00:00:00:00:00");
        uploadPost.setSystemTime("2026-12-15 12:00:00");
        assertEquals("TRUE", uploadPost.uploadPhotosByPost());
        assertArrayEquals("a photo".getBytes(), Files.readAllBytes(new File(serverFolder.getRoot(), "op9_photo1.jpg").toPath()));
        server.stop();
        assertNull(uploadPost.uploadPhotosByPost());
        assertNull(uploadPost.xmlToStr(photo.getPath() + ".xml"));
    }
}
