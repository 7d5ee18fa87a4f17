/*
 * Reads total and available bytes for a path's file system through StatFs, and splits byte counts
 * into a number and a B, KB, MB or GB unit in steps of 1024.
 */
package com.dratator.cleanmyphone.Utils;

import android.os.StatFs;

import com.dratator.cleanmyphone.bean.SDCardInfo;
import com.dratator.cleanmyphone.bean.StorageSize;

import java.io.File;

/**
 * Reads storage figures and turns byte counts into a number and its unit.
 */
public class StorageUtil {

	private static final String[] SUFFIXES = {"B", "KB", "MB", "GB"};

	/**
	 * Splits a byte count into its value in the largest unit up to GB that keeps it at 1 or more,
	 * and that unit.
	 */
	public static StorageSize convertStorageSizeToString(long size) {
		StorageSize storageSize = new StorageSize();
		float value = size;
		int unit = 0;
		// The loop stops at GB, so 1 << 40 bytes gives 1024.00 GB, while 1536 gives 1.50 KB.
		while (value >= 1024 && unit < SUFFIXES.length - 1) {
			value /= 1024;
			unit++;
		}
		storageSize.value = value;
		// Plain bytes keep the exact integer, e.g. 1023; larger units get two decimals, formatted
		// in the default locale.
		storageSize.valueStr = unit == 0 ? String.valueOf(size) : String.format("%.2f", value);
		storageSize.suffix = SUFFIXES[unit];
		return storageSize;
	}

	/**
	 * Total and free (available) bytes of the file system that holds path.
	 */
	public static SDCardInfo getStorageInfo(File path) {
		StatFs statFs = new StatFs(path.getPath());
		SDCardInfo info = new SDCardInfo();
		info.total = statFs.getTotalBytes();
		info.free = statFs.getAvailableBytes();
		return info;
	}
}
