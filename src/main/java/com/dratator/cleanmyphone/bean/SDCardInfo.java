/*
 * Carries total and free sizes as two public long values.
 */
package com.dratator.cleanmyphone.bean;

public class SDCardInfo {
	public long total;
	public long free;
}
