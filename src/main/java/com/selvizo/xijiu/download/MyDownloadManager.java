/*
 * Queues a file into the public Downloads folder through the system DownloadManager and reports
 * how it ended to one observer. init registers a completion receiver once, on the application
 * context. download calls init itself, enqueues the request and remembers its id. When a
 * completion broadcast for that id arrives, the receiver queries the row's status and calls
 * onSuccess for a successful status or onFailed for anything else. Only the latest enqueued id is
 * tracked.
 */
package com.selvizo.xijiu.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.selvizo.xijiu.AppApplication;
import com.selvizo.xijiu.util.FileLog;

/**
 * 系统 DownloadManager 下载，完成广播回调 DownloadObserver
 */
public class MyDownloadManager {
    private static final String TAG = "MyDownloadManager";
    private static final MyDownloadManager INSTANCE = new MyDownloadManager();

    private Context mContext;
    private DownloadObserver mObserver;
    /**
     * Id of the most recently enqueued download; each new download replaces it.
     */
    private long mDownloadId = -1;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completions for any other download, including this class's earlier ones, are
            // skipped.
            if (id != mDownloadId) {
                return;
            }
            // Any status other than successful counts as failure, including the -1 returned when
            // the query finds nothing.
            boolean success = queryStatus(id) == DownloadManager.STATUS_SUCCESSFUL;
            FileLog.i(TAG, "download " + id + " success: " + success);
            // With no observer set, the result is only logged.
            if (mObserver == null) {
                return;
            }
            if (success) {
                mObserver.onSuccess();
            } else {
                mObserver.onFailed();
            }
        }
    };

    public static MyDownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Registration happens once. Later calls return here because the context is already
        // stored.
        if (mContext != null) {
            return;
        }
        // The application context is stored, and it lives as long as this singleton does.
        mContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From Android 13 a receiver export flag must be given; exported lets the system's
        // download-complete broadcast reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    public void setDownloadStateReceiver(DownloadObserver observer) {
        mObserver = observer;
    }

    /**
     * Clears the observer only when it is the one currently set, so an older caller cannot remove
     * a newer observer.
     */
    public void removeDownloadStateReceiver(DownloadObserver observer) {
        if (mObserver == observer) {
            mObserver = null;
        }
    }

    public void download(String url, String fileName) {
        //VersionActivity 可能在 init 之前调用
        init(AppApplication.getInstance());
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Overwrites any previous id, so only this download's completion will reach the observer.
        mDownloadId = getManager().enqueue(request);
        FileLog.i(TAG, "enqueue " + mDownloadId + " " + url);
    }

    /**
     * Returns the status column of the download's row, or -1 when the query gives no cursor or an
     * empty one. The cursor is closed in every case.
     */
    private int queryStatus(long id) {
        Cursor cursor = getManager().query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst()
                    ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Depends on init having stored the context, which download guarantees by calling init first.
     */
    private DownloadManager getManager() {
        return (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
