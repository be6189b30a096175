package com.dorvito.product.zdevice;

/**
 * The natives are static and get no instance, so the native side cannot tell IcCard objects apart.
 */
public class IcCard {

	static {
		System.loadLibrary("zdevice");
	}

	/*****************************************************************
	 * Operating instructions
	 * 
	 * @return A Boolean value:
	 *         true: success
	 *         Failed to be false.
	 *****************************************************************/
	public boolean open() {
		// Only exactly 0 from native means success. The raw code is dropped, so read
		// TPError.errorNo for details.
		return (jniOpen() == 0);
	}

	/*****************************************************************
	 * Closing operating instructions
	 * 
	 * @return a boolean value:
	 * true: success
	 * failed : false
	 *****************************************************************/
	public boolean close() {
		return (jniClose() == 0);
	}

	/*****************************************************************
	 * Sending command acknowledgement instructions
	 * @param byte[] sendFrame, command to be sent data
	 * @param int offset,sendFrame data offset
	 * @param int length, command to be sent lenth
	 * @return if there is an error, -1 is returned;If it succeeds, 0 is
	 *         returned
	 *****************************************************************/
	public int send(byte[] sendFrame, int offset, int length) {
		// Unlike open and close, this returns the native code as is, so test for -1 rather than
		// treating it as a boolean.
		return jniComSend(sendFrame, offset, length);
	}

	/*****************************************************************
	 * Receiving command acknowledgement instructions
	 * @param int maxLength, command receive data maximum length
	 * @param int timeout, command receive data timeout, unit: ms, - 1 to block
	 *        indefinitely
	 * @param int timeoutBlock, intra-block timeout, unit: ms, - 1 to block indefinitely
	 * @return if there is an error, null is returned;If it succeeds, return the command data
	 *****************************************************************/
	public byte[] receive(int maxLength, int timeout, int timeoutBlock) {
		// A null result means failure. Both timeouts go to native unchanged, so -1 waits without
		// limit.
		return jniComReceive(maxLength, timeout, timeoutBlock);
	}

	private static native int jniOpen();

	private static native int jniClose();

	private static native int jniComSend(byte[] sendFrame, int offset, int length);

	private static native byte[] jniComReceive(int maxLength, int timeout, int timeoutBlock);
}
