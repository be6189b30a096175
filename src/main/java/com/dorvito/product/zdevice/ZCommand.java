package com.dorvito.product.zdevice;

/**
 * Z board link in the "zdevice" library. Unlike the other device classes this one does not load
 * the library itself: RfidImpl loads it, from the app's library path or from a given folder,
 * before the first ZCommandM is built.
 */
public class ZCommand {

	/*****************************************************************
	 * Power the board modules on again
	 * @return true for success, false for failure
	 *****************************************************************/
	public boolean reopen() {
		return (jniReopen() == 0);
	}

	/*****************************************************************
	 * Send a whole board frame
	 * @param byte[] sendFrame, frame to be sent
	 * @param int offset, sendFrame data offset
	 * @param int length, frame length
	 * @return the count of bytes sent, -1 on error
	 *****************************************************************/
	public int send(byte[] sendFrame, int offset, int length) {
		return jniComSend(sendFrame, offset, length);
	}

	/*****************************************************************
	 * Send data under a board command; the library builds the frame around it
	 * @param int cmd, board command, e.g. 0x3125
	 * @param byte[] sendData, command data
	 * @param int offset, sendData offset
	 * @param int length, data length
	 * @return the count of data bytes sent, -1 on error
	 *****************************************************************/
	public int sendCustom(int cmd, byte[] sendData, int offset, int length) {
		return jniSendCustom(cmd, sendData, offset, length);
	}

	/*****************************************************************
	 * Receive a board reply frame
	 * @param int maxLength, reply maximum length
	 * @param int timeout, receive timeout, unit: ms
	 * @param int timeoutBlock, intra-block timeout, unit: ms
	 * @return the reply frame, or null when there is none
	 *****************************************************************/
	public byte[] receive(int maxLength, int timeout, int timeoutBlock) {
		return jniComReceive(maxLength, timeout, timeoutBlock);
	}

	private static native int jniReopen();

	private static native int jniComSend(byte[] sendFrame, int offset, int length);

	private static native int jniSendCustom(int cmd, byte[] sendData, int offset, int length);

	private static native byte[] jniComReceive(int maxLength, int timeout, int timeoutBlock);
}
