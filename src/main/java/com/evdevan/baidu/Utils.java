/*
 * Defines Baidu coordinate-type name constants and a public five-value float array, all static.
 */
package com.evdevan.baidu;

public class Utils {

	public final static String CoorType_GCJ02 = "gcj02";
	public final static String CoorType_BD09LL = "bd09ll";
	public final static String CoorType_BD09MC = "bd09";

	public static float[] EARTH_WEIGHT = { 0.1f, 0.2f, 0.4f, 0.6f, 0.8f };

}
