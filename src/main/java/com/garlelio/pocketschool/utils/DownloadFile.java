package com.garlelio.pocketschool.utils;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.garlelio.pocketschool.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Downloads a URL to external storage and shows a progress dialog while it runs. The context must
 * be able to show a dialog, such as an Activity.
 */
public class DownloadFile {
    private Context mContext;
    private ProgressDialog pDialog;
    private String mUrl,fileName,folder;
    public DownloadFile(Context context, String url){
        mContext = context;
        mUrl = url;
        // The task starts here, so every new instance begins a download. There is no separate
        // start call.
        new DownloadFileFromURL().execute(mUrl);
    }

    /**
     * Showing Dialog
     */
    private void showDialog(){
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(mContext.getResources().getString(R.string.downloading_file));
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The back key dismisses only the dialog. The download task keeps running.
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    /**
     * Background Async Task to download file
     * */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... url) {
            int count;

            try {

                URL aUrl = new URL(url[0]);

                URLConnection conection = aUrl.openConnection();
                conection.connect();

                // Get file size
                int lenghtOfFile = conection.getContentLength();

                // Input Stream for URL
                InputStream input = new BufferedInputStream(aUrl.openStream(), 8192);

                // Get Current Time Stamp for File Name
                String timeStamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.ENGLISH).format(new Date());
                // Takes the text after the last '/'. A URL ending in '/' gives an empty name, and
                // a URL with no '/' keeps the whole string.
                fileName = url[0].substring(url[0].lastIndexOf('/') + 1, url[0].length());
                // The seconds-resolution prefix keeps repeat downloads apart, but two files of the
                // same name within one second share a path. Locale.ENGLISH keeps the timestamp
                // digits ASCII on any device locale.
                fileName = timeStamp +"_"+ fileName;

                // Folder for file
                folder = Environment.getExternalStorageDirectory()+"/PocketSchool/Documents";

                // Check folder is exist or not, if not then make directories for folder
                File tempFolder = new File(folder);
                if (!tempFolder.exists()) {
                    tempFolder.mkdirs();
                }

                // Output stream
                OutputStream output = new FileOutputStream(folder+"/"+fileName);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Publishing the progress, only when the size is known
                    if (lenghtOfFile > 0) {
                        // total is a long, so total*100 cannot overflow; 4096 of 16384 bytes gives
                        // 25. When the server sends no length (-1), no progress is published and
                        // the bar stays at 0.
                        publishProgress(""+(int)((total*100)/lenghtOfFile));
                    }

                    // Writing data to file
                    output.write(data, 0, count);
                }

                // Also queues the same URL with the system DownloadManager over Wi-Fi or mobile,
                // never while roaming. It shows its own notification when it finishes.
                DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri download_uri = Uri.parse(mUrl);
                DownloadManager.Request request = new DownloadManager.Request(download_uri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);
                request.setTitle(fileName);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                downloadManager.enqueue(request);

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                return fileName;

            } catch (Exception e) {
                // Any failure ends up here and returns null, so onPostExecute tells the user it failed.
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        /**
         * Updating progress bar
         * */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String savedFileName) {
            // dismiss the dialog after the file was downloaded, or the download failed
            pDialog.dismiss();
            Toast.makeText(mContext, savedFileName != null ? R.string.download_complete : R.string.something_went_wrong, Toast.LENGTH_LONG).show();
        }

    }
}
