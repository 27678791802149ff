package com.garlelio.pocketschool.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.stubs.AppStore;

import java.lang.ref.WeakReference;

/**
 * Compares the installed version of the app with the one the app store publishes and, only when
 * the published one is newer, offers the update: "Update" opens the app's store page, "Later"
 * closes the offer. Created on every resume of a home screen; an offer already showing on that
 * screen is not shown a second time.
 */
public class CheckAppVersion {

    private static final String TAG = CheckAppVersion.class.getSimpleName();
    private static final String MARKET_PAGE = "market://details?id=";
    private static final String WEB_PAGE = "https://play.google.com/store/apps/details?id=";

    // The offer showing now and the screen it shows on (weak, so no screen is kept alive).
    private static WeakReference<AlertDialog> showingDialog;
    private static WeakReference<Activity> showingOn;

    private Activity mActivity;

    public CheckAppVersion(Activity activity) {
        mActivity = activity;
        try {
            checkVersion();
        } catch (Exception e) {
            Log.e(TAG, "Version check failed: " + e);
        }
    }

    private void checkVersion() throws PackageManager.NameNotFoundException {
        if (mActivity == null || mActivity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return;
        }
        AlertDialog dialog = showingDialog != null ? showingDialog.get() : null;
        Activity owner = showingOn != null ? showingOn.get() : null;
        if (dialog != null && dialog.isShowing() && owner == mActivity) {
            return;
        }

        String packageName = mActivity.getPackageName();
        PackageInfo installed = mActivity.getPackageManager().getPackageInfo(packageName, 0);
        String publishedName = AppStore.getPublishedVersion(mActivity, packageName);
        int publishedCode = AppStore.getPublishedVersionCode(mActivity, packageName);

        if (publishedCode > installed.versionCode) {
            showUpdateDialog(publishedName, installed.versionName);
        }
    }

    private void showUpdateDialog(String publishedName, String installedName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.utils_update_title);
        builder.setMessage(mActivity.getString(R.string.utils_update_message, publishedName, installedName));
        builder.setPositiveButton(R.string.utils_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                openStorePage();
            }
        });
        builder.setNegativeButton(R.string.utils_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        showingDialog = new WeakReference<>(dialog);
        showingOn = new WeakReference<>(mActivity);
    }

    /** The store app's page for this app; the store's web page when no app handles market: links. */
    private void openStorePage() {
        String packageName = mActivity.getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_PAGE + packageName));
        if (market.resolveActivity(mActivity.getPackageManager()) != null) {
            try {
                mActivity.startActivity(market);
                return;
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No store app: " + e);
            }
        }
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_PAGE + packageName));
        try {
            mActivity.startActivity(web);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No browser: " + e);
        }
    }
}
