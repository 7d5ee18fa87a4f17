package com.dratator.cleanmyphone.bean;

/**
 * 存储信息类
 */
public class StorageSize {
	/**
	 * valueStr and suffix are shown in separate views, so the unit is kept apart from the number.
	 */
	public float value;//具体大小的值
	public String valueStr;//具体值得字符串表现
	public String suffix;//字符串的后缀
}
