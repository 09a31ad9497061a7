/*
 * Static shared values: an argument key, user coordinates starting at Double.MIN_VALUE, and a
 * session string.
 */
package com.miledex.sixteenhourhome.constant;

public class Constants  {

	/**
	 * activity之间传递数据所需的常量
	 */
	public static final String KEY_ARGS = "args";
	public static Double USER_LAT = Double.MIN_VALUE;
	public static Double user_lon = Double.MIN_VALUE;

	/**
	 * user_session
	 */
	public static String USER_SESSON = "";
}
