/*
 * A static holder that passes a tapped photo's Base64 text between activities within one process.
 */
package com.calvavel.airtelconnect.utils;

public class Constants {

	/** Base64 of the tapped photo as a PNG, handed from ActivityHome to ShowPhotoActivity. */
	public static String imageHolder;

}
