/*
 * Reports whether a status code is one of seven fixed values: 5, 7, 11, 12, 24, 81 or 82.
 */
package com.v2.clsdk.utils;

public class StatusCodeUtils
{
	public static boolean isSpecialCode(int code)
	{
		return code == 5 || code == 24 || code == 7
				|| code == 11 || code == 12
				||code == 82||code ==81;
	}
}
