/*
 * Static helpers that the cross-promotion code calls: Android log wrappers under one tag, stream
 * and file reading and writing, mapping of cache keys to file names, null-aware JSON and string
 * tests, dp conversion and bitmap rotation. File reads log the failure and return an empty array
 * instead of throwing. Writes throw IOException to the caller.
 */
package com.jalvedex.cross.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Logging, stream, file, JSON, dp and bitmap helpers shared by the cross-promotion classes. All
 * log output goes under one tag.
 */
public final class Helper {
    private static final String TAG = "CrossPromotion";

    private Helper() {
        // Util class can't be instantiated
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logError(Throwable t, String message) {
        Log.e(TAG, message, t);
    }

    /**
     * Gives the same output as logError with a throwable.
     */
    public static void logException(Throwable t, String message) {
        Log.e(TAG, message, t);
    }

    /**
     * The throwable may be null (FileCache passes null).
     */
    public static void logWarning(Throwable t, String message) {
        Log.w(TAG, message, t);
    }

    public static InputStream getInputStream(URLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    /**
     * Same as getInputStream; opening the stream connects first when not yet connected, and may
     * throw IOException.
     */
    public static InputStream openStream(URLConnection connection) throws IOException {
        return getInputStream(connection);
    }

    /**
     * Reads to the end of the stream; the caller closes it.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // read returns -1 only at the end and may fill less than the buffer. A 5000-byte stream
        // gives 4096 and then 904 bytes, and only count bytes are copied each time.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public static byte[] readStream(InputStream in) throws IOException {
        return readBytes(in);
    }

    /**
     * Returns an empty array, never null, when the file cannot be read, since callers decode the
     * result without a check.
     */
    public static byte[] readBytes(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The return value is computed before finally runs; if close then throws, the
                // catch below returns an empty array instead.
                return readBytes(in);
            } finally {
                // Closing in finally releases the file handle even when reading throws.
                in.close();
            }
        } catch (IOException e) {
            logWarning(e, "failed to read " + file);
            return new byte[0];
        }
    }

    public static void writeFile(File file, byte[] data) throws IOException {
        // Missing parent folders are created first, so writing into a new cache subfolder works.
        prepareDir(file.getParentFile());
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            // The stream is closed even when write throws, and the exception still reaches the
            // caller.
            out.close();
        }
    }

    /**
     * Flattens a cache key such as "/images/xpromt/images/slogan.png" into one file name.
     */
    public static String toFileName(String key) {
        // Every character other than a letter, digit, dot, underscore or hyphen becomes "_":
        // "/images/xpromt/images/slogan.png" turns into "_images_xpromt_images_slogan.png".
        return key.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public static void prepareDir(File dir) {
        if (!dir.exists()) {
            // mkdirs also creates missing parents, and its result is not checked.
            dir.mkdirs();
        }
    }

    /**
     * def when the object is null, the key is missing or its value is JSON null.
     */
    public static String optString(JSONObject json, String key, String def) {
        // isNull is true both for a missing key and for a JSON null, so both give def before
        // optString is reached.
        if (json == null || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }

    public static String getString(JSONObject json, String key, String def) {
        return optString(json, key, def);
    }

    /**
     * Blank text counts as empty here: hasText("  ") is false, while isEmpty("  ") is also false.
     */
    public static boolean hasText(String s) {
        return s != null && s.trim().length() > 0;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: at density 1.5, 3 dp is 4.5 and becomes 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap sized to the rotated bounds, so 90 degrees swaps width and height.
        // Filtering is on for smoother edges, and the source bitmap is left as is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
