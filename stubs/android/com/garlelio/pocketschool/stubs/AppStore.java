/*
 * Stand-in for the app store (Google Play's listing of this app): tells the version a package is
 * published in (only what utils/CheckAppVersion asks). Until a version is published for a package
 * it answers the version installed on the device, so no update is offered. A test publishes a newer
 * one with setPublishedVersion(...) and removes it again with clear().
 */
package com.garlelio.pocketschool.stubs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class AppStore {

    private static final Map<String, String> publishedNames = new HashMap<>();
    private static final Map<String, Integer> publishedCodes = new HashMap<>();

    private AppStore() {
    }

    /** Publishes a version of a package in the store. */
    public static synchronized void setPublishedVersion(String packageName, String versionName, int versionCode) {
        publishedNames.put(packageName, versionName);
        publishedCodes.put(packageName, versionCode);
    }

    /** Forgets every published version: each package is again "published" as installed. */
    public static synchronized void clear() {
        publishedNames.clear();
        publishedCodes.clear();
    }

    /** The published versionName of a package (the installed one unless another was published). */
    public static synchronized String getPublishedVersion(Context context, String packageName) {
        if (publishedNames.containsKey(packageName)) {
            return publishedNames.get(packageName);
        }
        PackageInfo info = installed(context, packageName);
        return info != null ? info.versionName : null;
    }

    /** The published versionCode of a package (the installed one unless another was published). */
    public static synchronized int getPublishedVersionCode(Context context, String packageName) {
        if (publishedCodes.containsKey(packageName)) {
            return publishedCodes.get(packageName);
        }
        PackageInfo info = installed(context, packageName);
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo installed(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
