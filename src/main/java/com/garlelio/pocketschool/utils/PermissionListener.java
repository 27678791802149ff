package com.garlelio.pocketschool.utils;

/**
 * Callback from a list adapter asking its screen to download the file at url (after making sure
 * the storage permission is granted).
 */
public interface PermissionListener {
    void checkPermissionListener(String url);
}
