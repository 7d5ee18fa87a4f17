/*
 * Holds the scan and clean results for bound clients, which reach the service through
 * CleanerServiceBinder and register one listener. scanCache walks each installed app's cache
 * folder on a background thread, keeps the apps with a nonzero size, and stores them with their
 * total. cleanCache then deletes files only for the apps in that stored list. The busy flags
 * change and the listener is called in the AsyncTask steps that run on the main thread, while the
 * file walking runs in doInBackground.
 */
package com.dratator.cleanmyphone.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.dratator.cleanmyphone.bean.CacheListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans the installed apps' cache folders on external storage and deletes what they hold, in the
 * background; the listener hears of each step on the main thread.
 */
public class CleanerService extends Service {

	public interface OnActionListener {
		public void onScanStarted(Context context);

		public void onScanProgressUpdated(Context context, int current, int max);

		public void onScanCompleted(Context context, List<CacheListItem> apps);

		public void onCleanStarted(Context context);

		public void onCleanCompleted(Context context, long cacheSize);
	}

	public class CleanerServiceBinder extends Binder {
		public CleanerService getService() {
			return CleanerService.this;
		}
	}

	private final CleanerServiceBinder mBinder = new CleanerServiceBinder();
	private OnActionListener mOnActionListener;
	private boolean mIsScanning = false;
	private boolean mIsCleaning = false;
	private long mCacheSize = 0;
	/**
	 * Each scan's result replaces this list and the clean task reads it; before any scan it is
	 * empty, so a clean frees nothing and reports 0.
	 */
	private List<CacheListItem> mCacheList = new ArrayList<CacheListItem>();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void setOnActionListener(OnActionListener listener) {
		mOnActionListener = listener;
	}

	public boolean isScanning() {
		return mIsScanning;
	}

	public boolean isCleaning() {
		return mIsCleaning;
	}

	public long getCacheSize() {
		return mCacheSize;
	}

	public void scanCache() {
		// Set before the task starts, so isScanning is true at once; onPostExecute clears it.
		mIsScanning = true;
		new TaskScan().execute();
	}

	public void cleanCache() {
		mIsCleaning = true;
		new TaskClean().execute();
	}

	private static File getCacheDir(String packageName) {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
	}

	/**
	 * Adds up the sizes of the files below dir, deleting them on the way when delete is set.
	 */
	private static long walk(File dir, boolean delete) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// A directory counts as the sum of its files, found by recursion, which also
				// empties it before the delete below. A missing or unreadable dir makes listFiles
				// return null and so adds 0. For a folder holding a/b.tmp of 1000 bytes and c.tmp
				// of 500, the result is 1500.
				size += file.isDirectory() ? walk(file, delete) : file.length();
				// A size is counted before the delete is tried, so the total includes each file
				// whatever delete returns; the dir passed in is never deleted itself.
				if (delete) file.delete();
			}
		}
		return size;
	}

	private class TaskScan extends AsyncTask<Void, Integer, List<CacheListItem>> {

		@Override
		protected void onPreExecute() {
			if (mOnActionListener != null) mOnActionListener.onScanStarted(CleanerService.this);
		}

		@Override
		protected List<CacheListItem> doInBackground(Void... params) {
			PackageManager packageManager = getPackageManager();
			List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
			List<CacheListItem> cacheList = new ArrayList<CacheListItem>();
			for (int i = 0; i < apps.size(); i++) {
				ApplicationInfo app = apps.get(i);
				long size = walk(getCacheDir(app.packageName), false);
				if (size > 0) {
					CacheListItem item = new CacheListItem();
					item.packageName = app.packageName;
					item.applicationName = packageManager.getApplicationLabel(app).toString();
					item.cacheSize = size;
					cacheList.add(item);
				}
				// Progress is reported after every app, kept or not, e.g. 3 of 10 after the third.
				publishProgress(i + 1, apps.size());
			}
			return cacheList;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (mOnActionListener != null) mOnActionListener.onScanProgressUpdated(CleanerService.this, values[0], values[1]);
		}

		@Override
		protected void onPostExecute(List<CacheListItem> result) {
			mCacheList = result;
			// mCacheSize becomes the sum of the kept items, e.g. 1500 + 3000 = 4500 bytes.
			mCacheSize = 0;
			for (CacheListItem item : result) {
				mCacheSize += item.cacheSize;
			}
			mIsScanning = false;
			if (mOnActionListener != null) mOnActionListener.onScanCompleted(CleanerService.this, result);
		}
	}

	private class TaskClean extends AsyncTask<Void, Void, Long> {

		@Override
		protected void onPreExecute() {
			if (mOnActionListener != null) mOnActionListener.onCleanStarted(CleanerService.this);
		}

		@Override
		protected Long doInBackground(Void... params) {
			long cleaned = 0;
			for (CacheListItem item : mCacheList) {
				cleaned += walk(getCacheDir(item.packageName), true);
			}
			return cleaned;
		}

		@Override
		protected void onPostExecute(Long result) {
			// Only the total is reset here; the stored list stays as the scan left it.
			mCacheSize = 0;
			mIsCleaning = false;
			if (mOnActionListener != null) mOnActionListener.onCleanCompleted(CleanerService.this, result);
		}
	}
}
