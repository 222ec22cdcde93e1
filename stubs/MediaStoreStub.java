/*
 * Stand-in for the device's media store (authority "media"), for the tests and the start. It keeps its
 * image rows (_id, _data, in that column order) in memory and answers what Android and the app ask of it:
 * query, insert, delete where "_data LIKE ?", call "scan_file" (which Android makes for a file:// camera
 * output when the target SDK is below 30) and openFile for a registered row.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MediaStoreStub extends ContentProvider {

    /* Row i has _id i + 1; a deleted row is null. */
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection, selection and sort order are ignored and every live row is returned,
        // while the real media store applies them.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i) != null) {
                cursor.addRow(new Object[]{i + 1, paths.get(i)});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return register(values.getAsString(MediaStore.Images.Media.DATA));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!(MediaStore.Images.Media.DATA + " LIKE ?").equals(selection)) {
            // The real media store accepts any selection that SQL allows; this stub throws on
            // every selection but this one.
            throw new IllegalArgumentException("unsupported selection: " + selection);
        }
        // SQL LIKE: % is any run, _ any one character, ASCII letters match either case.
        StringBuilder regex = new StringBuilder();
        for (String part : selectionArgs[0].split("(?<=[%_])|(?=[%_])")) {
            regex.append(part.equals("%") ? ".*" : part.equals("_") ? "." : Pattern.quote(part));
        }
        Pattern like = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        int count = 0;
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i) != null && like.matcher(paths.get(i)).matches()) {
                paths.set(i, null);
                count++;
            }
        }
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return super.call(method, arg, extras);
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, register(arg));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // A deleted row gives a null path here and fails outside FileNotFoundException, which is
        // what the real media store throws for a missing row.
        return ParcelFileDescriptor.open(new File(paths.get((int) ContentUris.parseId(uri) - 1)),
                ParcelFileDescriptor.parseMode(mode));
    }

    private Uri register(String path) {
        paths.add(path);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The real media store updates matching rows; this stub always throws.
        throw new UnsupportedOperationException("update");
    }
}
