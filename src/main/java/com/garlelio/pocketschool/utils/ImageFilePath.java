package com.garlelio.pocketschool.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Path of a picked image, used to read its EXIF orientation. Besides what {@link FilePath}
 * resolves (file://, content:// with a DATA column, else a copy in the cache folder), an image
 * chosen through the system document picker ("image:&lt;id&gt;" of the media documents provider)
 * is looked up in the MediaStore images table.
 * Never returns null: "" when nothing could be resolved or read.
 */
public class ImageFilePath {

    private static final String MEDIA_DOCUMENTS_AUTHORITY = "com.android.providers.media.documents";

    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return "";
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())
                && MEDIA_DOCUMENTS_AUTHORITY.equals(uri.getAuthority())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length == 2 && "image".equals(split[0])) {
                try {
                    Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
                    String path = FilePath.getDataColumn(context, imageUri);
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                } catch (NumberFormatException ignored) {
                    // not a MediaStore id; fall through to the general lookup
                }
            }
        }
        return FilePath.getPath(context, uri);
    }
}
