/*
 * Two file helpers that share one stream copy. getData reads a whole asset into a UTF-8 string.
 * moveFileToAlbum copies an image file into the MediaStore images collection. Both catch every
 * exception and report failure through the return value, "" or false, instead of throwing.
 */
package com.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class AppUtil {

    /**
     * The text of an asset, or "" when it can't be read.
     */
    public static String getData(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // Decoding happens only after the full read, so multibyte characters split across
            // 8192-byte chunks stay intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Inserts the image file into the gallery under Pictures/albumName (a MediaStore folder from
     * API 29); true when it was copied.
     */
    public static boolean moveFileToAlbum(Context context, String path, String albumName) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
        // For example, albumName "Shots" gives the relative path "Pictures/Shots".
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + albumName);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        // The file is opened before the insert, so a missing file fails before any gallery row
        // exists.
        try (InputStream in = new FileInputStream(file)) {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                copy(in, out);
            }
            return true;
        } catch (Exception e) {
            // If the insert or the copy fails after a row was created, the row is deleted so no
            // empty entry remains.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        // read returns -1 at the end of the stream, and only len bytes are written, so a short
        // last chunk is not padded.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
