/*
 * One scan result: the package, label and cache bytes of an app.
 */
package com.dratator.cleanmyphone.bean;

/**
 * An app whose cache folder holds junk, and how much.
 */
public class CacheListItem {
	public String packageName;
	public String applicationName;
	public long cacheSize;
}
