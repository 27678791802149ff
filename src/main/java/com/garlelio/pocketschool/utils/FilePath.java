package com.garlelio.pocketschool.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's Uri (from ACTION_GET_CONTENT) into a readable absolute file path, so the
 * caller can check its size, take its extension from the name and read its bytes.
 * <ul>
 * <li>file:// gives its own path;</li>
 * <li>content:// gives the provider's DATA column when it names a readable file; otherwise the
 * content is copied into the app's cache folder (under its display name, so the extension is
 * kept) and that copy's path is returned.</li>
 * </ul>
 * Never returns null: "" when nothing could be resolved or read.
 */
public class FilePath {

    private static final String TAG = FilePath.class.getSimpleName();
    /**
     * Sub-folder of the cache folder that holds the copies of picked content.
     */
    private static final String PICKED_DIR = "picked";

    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return "";
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            return path != null ? path : "";
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            String dataPath = getDataColumn(context, uri);
            if (dataPath != null && new File(dataPath).canRead()) {
                return dataPath;
            }
            return copyToCache(context, uri);
        }
        return "";
    }

    /**
     * The DATA (_data) column of the content, or null when the provider does not have one.
     */
    static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    String value = cursor.getString(index);
                    if (value != null && !value.equals("")) {
                        return value;
                    }
                }
            }
        } catch (Exception e) {
            // Providers that know no DATA column may throw instead of leaving it out.
            Log.v(TAG, "No data column for " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Copies the content into the cache folder and returns the copy's path, or "" if it cannot be
     * read.
     */
    static String copyToCache(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), PICKED_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File target = new File(dir, getFileName(context, uri));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return "";
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
            return target.getAbsolutePath();
        } catch (Exception e) {
            // IOException, SecurityException, or a provider's own runtime failure while reading.
            Log.v(TAG, "Cannot copy " + uri + ": " + e);
            target.delete();
            return "";
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * The content's display name with any folder part removed; if there is none, a name made of
     * the time and an extension taken from the content's MIME type (e.g. "application/pdf" gives
     * ".pdf").
     */
    private static String getFileName(Context context, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.v(TAG, "No display name for " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null || name.trim().equals("")) {
            name = uri.getLastPathSegment();
        }
        if (name != null) {
            name = new File(name).getName();
        }
        if (name == null || name.trim().equals("") || name.indexOf('.') <= 0) {
            String base = (name == null || name.trim().equals("")) ? "file_" + System.currentTimeMillis() : name;
            String extension = getExtensionFromType(context.getContentResolver().getType(uri));
            name = extension.equals("") ? base : base + "." + extension;
        }
        return name;
    }

    private static String getExtensionFromType(String mimeType) {
        if (mimeType == null) {
            return "";
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (extension == null || extension.equals("")) {
            int slash = mimeType.indexOf('/');
            extension = slash >= 0 ? mimeType.substring(slash + 1) : "";
            if (extension.equals("*")) {
                extension = "";
            }
        }
        return extension;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
