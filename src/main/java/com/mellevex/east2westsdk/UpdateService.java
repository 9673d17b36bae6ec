/*
 * Downloads an update APK with DownloadManager into the public Downloads folder and installs it
 * once the download completes. updateVersion decodes the URL, shows a progress dialog, and
 * enqueues the request. A polling thread then updates the dialog from the download's row. Finally
 * it registers a completion receiver through installApk. The download id links the poller and the
 * receiver. The receiver only launches the package installer when the downloaded archive has this
 * app's package name and the same signatures.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;

public class UpdateService {

    /**
     * pkgurl is expected URL-encoded; version becomes part of the saved file name.
     */
    public static void updateVersion(final Activity activity, String pkgurl, final String TAG, final ProgressDialog mypDialog, final String version) {

        final DownloadManager downloadManager;

        downloadManager = (DownloadManager) activity.getSystemService(activity.DOWNLOAD_SERVICE);

        //获取下载路径
        String url = null;
        try {
            url = URLDecoder.decode(pkgurl, "utf-8");
        }catch (UnsupportedEncodingException e){

        }
        if( url == null )
        {
            Log.e(TAG, "url is null!");
        }
        else {
            String L_FileName = null;

            try {
                mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mypDialog.setTitle("更新中...");
                mypDialog.setProgress(0);
                mypDialog.setCancelable(false);
                // Posting to the activity's main looper makes show() run on the UI thread
                // whichever thread calls updateVersion.
                new Handler(activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mypDialog.show();
                    }
                });

                Uri resource = Uri.parse(url);

                //设置参数
                DownloadManager.Request request = new DownloadManager.Request(resource);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                // getMimeTypeFromExtension returns null for an unknown extension, and that null is
                // passed to setMimeType.
                String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));

                request.setMimeType(mimeString);
                //设置文件存放路径
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
                // The name is the package name, an underscore, the version, then "apk" with no
                // dot, e.g. package pkg and version 2 give pkg_2apk; L_FileName below builds the
                // same path.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, activity.getPackageName() + "_" + version + "apk");
                request.setTitle("更新中...");
                L_FileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + activity.getPackageName() + "_" + version + "apk";
                File L_File = new File(L_FileName);
                // Removing an earlier copy at the same path before enqueueing means the file
                // checked and installed later comes from this download.
                if (L_File.exists()) {
                    L_File.delete();
                }

                // The id is shared by the polling thread and the completion receiver so each
                // tracks only this download.
                final long id = downloadManager.enqueue(request);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int h = 0;
                        // The loop ends at 100 percent, when the row disappears, or on a
                        // successful or failed status, and the dialog is dismissed after any of
                        // these.
                        while (h < 100) {
                            // 设置查询下载（根据ID）
                            DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
                            // 查询下载信息
                            Cursor cursor = downloadManager.query(query);
                            if (!cursor.moveToFirst()) {
                                // the download was removed
                                cursor.close();
                                break;
                            }

                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            // Float division keeps the fraction before scaling: 512 of 2048 bytes
                            // gives 0.25, so h becomes 25.
                            float tf = (float) bytes_downloaded / bytes_total;
                            h = (int) (tf * 100);
                            cursor.close();
                            mypDialog.setProgress(h);
                            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                break;
                            }
                        }
                        mypDialog.dismiss();
                    }
                }).start();

                // Registration happens right after enqueueing and does not wait for the polling
                // thread; the two run independently.
                installApk(activity, L_File, id);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

    }

    /**
     * Passing -1 makes the receiver act on the first download-complete broadcast of any download.
     */
    public static void installApk(final Activity activity, final File file){
        installApk(activity, file, -1);
    }

    private static void installApk(final Activity activity, final File file, final long downloadId){
        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts for other download ids are ignored and the receiver stays registered
                // until its own id arrives.
                if (downloadId != -1 && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistering first makes the receiver act at most once, including when the
                // signature check fails.
                activity.unregisterReceiver(this);
                if (!hasSameSignature(activity, file)) {
                    Logger.LOGE("update package signature does not match", true);
                    return;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The install intent points at the file through a file Uri with the APK MIME type.
                i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                activity.startActivity(i);
            }
        };
        activity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Returns true only if the archive parses, carries at least one signature, declares this app's
     * package name, and its signature array equals the installed one element by element in order;
     * a missing installed package yields false.
     */
    private static boolean hasSameSignature(Context context, File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
