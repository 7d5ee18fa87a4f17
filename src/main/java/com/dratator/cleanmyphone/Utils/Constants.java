/*
 * Holds shared string constants: a flag for requesting root, a root-check error code, and a
 * move-package return-code prefix.
 */
package com.dratator.cleanmyphone.Utils;

public class Constants {

	/**
	 * 申请root的标志位
	 */
	
	public static final String ROOT_SU = "zlsu";
	/**
	 * 检测是否有root权限执行后的返回码
	 */
	public static final String RETURN_CODE_ERROR = "return_code_error";
	/**
	 * 转移程序时返回的返回码
	 */
	public static final String RETURNCODE_MOVE_PACKAGE = "returnCode_move_package:";
}
