package com.dorvito.product.zdevice;

public class TPError
{
    static
    {
    	// The library is loaded here as well, so these methods work even when no device class has
    	// been initialized. Repeat loads are ignored.
    	System.loadLibrary("zdevice");
    }

	/*****************************************************************
	 * Get the error that occurred when the last instruction was run.
	 * @return the returned error code, the failure response will return the corresponding error code.
	 *****************************************************************/
	public static native int errorNo();

	/*****************************************************************
	 * The error code is converted to a string.
	 * @return the description of the corresponding error type.
	 *****************************************************************/
	public static native String errorString();
	/*****************************************************************
	 * Get the SDK version number.
	 * @return return a string with the version number.
	 *****************************************************************/
	public static native String getVersion();
	/*****************************************************************
	 * Whether to record the SDK log file set. If you want to turn on the log recording function,
	 * call this function at the beginning of the application.
	 * @param int level, the log recording level.
	 * @return no return value.
	 *****************************************************************/
	public static native void setLogLevel(int level);
	/*****************************************************************
	 * Calculate the specified data CRC check value.
	 * @param byte[] data, data received from the itinerary.
	 * @param int offset,data offset.
	 * @param int length, data length.
	 * @return CRC check value, call errorNo() to get the error information if the abnormal.
	 *****************************************************************/
	public static native int calcCrc16(byte[] data, int offset, int length);
}
