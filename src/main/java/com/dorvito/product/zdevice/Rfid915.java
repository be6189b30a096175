package com.dorvito.product.zdevice;

/*****************************************************************
 * Use of rfid 915 ID card UHF.
 *****************************************************************/
public class Rfid915 {

    static
    {
    	// This class shares the "zdevice" library with the other device classes. Loading it again
    	// is ignored by the JVM.
    	System.loadLibrary("zdevice");
    }
	/*****************************************************************
	 * Operating instructions.
	 * @return a boolean value:
	 *          true: for success.
	 *          false: for failure.
	 *****************************************************************/
    public boolean open()
    {
    	return (jniOpen()==0);
    }

	/*****************************************************************
	 * Closed operating instructions.
	 * @return a boolean value:
	 *          true: for success.
	 *          false: for failure.
	 *****************************************************************/
    public boolean close()
    {
    	return (jniClose()==0);
    }

	/*****************************************************************
	 * Sending command acknowledgement instructions
	 * @param byte[] sendFrame, command to be sent data.
	 * @param int offset, sendFrame data offset.
	 * @param int length, command to be sent data length.
	 * @return if there is an error, -1 is returned;
	 *         If it succeeds, 0 is returned;
	 *****************************************************************/
   public int send(byte[] sendFrame, int offset, int length)
   {
	   return jniComSend(sendFrame, offset, length);
   }
	/*****************************************************************
	 * Receiving command acknowledgement instructions.
	 * @param int maxLength,  command receive data maximum length.
	 * @param int timeout, command receive data timeout, unit: ms, 0 is an infinite block.
	 * @param int timeoutBlock, intra-block timeout, unit: ms, 0 is an infinite block.
	 * @return if there is an error, null is returned;
	 *      If it succeeds, return the command data.
	 *****************************************************************/
	public byte[] receive(int maxLength, int timeout, int timeoutBlock)
	{
		// The notes here name 0 as the endless wait, not -1 as in IcCard and Rfid1356. The values
		// go to native unchanged either way.
		return jniComReceive(maxLength, timeout, timeoutBlock);
	}
	/*****************************************************************
	 * Check the EPC code of the card ID.
	 * @param int type, 0 is EPC C1G2 card.
	 * @param int timeout, read card ID timeout, unit: ms.
	 * @return For failure, null is returned.
	 * If success, the first two bytes of the return value is the PC value, the back is EPC code. followed by the third to the third to the last of the penultimate two bytes CRC16.
	 *        The last two bytes represent the return value of the micro and call the tpGetError() function to get the specific error code.
	 *****************************************************************/
	public byte[][] check(int type, int timeout)
	{
		// Check both array levels for null before indexing. Per the notes, an entry with a 12-byte
		// EPC is 18 bytes long: PC at 0-1, EPC at 2-13, CRC16 at 14-15 and status at 16-17.
		return jniCheck(type, timeout);
	}
	/*****************************************************************
	 * Read the card EPC zone data.
	 * @param int type, 0 is EPC C1G2 card.
	 * @param byte[] epc, the EPC code of the card.
	 * @param byte address, the starting address of the read data(address should be> =6).
	 * @param int word_length, read the number of words (2 bytes per word).
	 * @param int read_method, read the method: 0 method A, 1 method B, 2 unlimited password.
	 * @param byte[] method_ext, the extension parameter of the read method: if the read method is specified as 0 or 1, methodExt can be null.
	 *          If the read method is specified as 2, methodExt is the unlimited password.
	 * @return If failed return null.
	 *****************************************************************/
	public byte[] readCs(int type, byte[] epc, byte address, int word_length, int read_method, byte[] method_ext)
	{
		// One word is 2 bytes, so word_length 4 reads 8 bytes. address is a signed Java byte, so
		// starting addresses above 127 need a cast and show as negative.
		return jniReadCs(type, epc, address, word_length, read_method, method_ext);
	}
	/*****************************************************************
	 * Write card EPC zone block data (only support the EPC C1G2 standard).
	 * @param int type , 0 is EPC C1G2 card.
	 * @param byte[] epc, the EPC code of the card.
	 * @param byte address, the starting address of the written data (address should be> =6).
	 * @param byte[] data, the data to write (2 bytes per word).
	 * @param int write_method, write method: 0 B method, 1 A, 2 unlimited password.
	 * @param byte[] method_ext, the extension parameter of the write method: if the write method is specified as 0 or 1, methodExt can be null.
	 *        If the write method is specified as 2, methodExt is the unlimited password.
	 * @return the write successfully return true, call the error function to get the specific error code,
	 * otherwise return false.
	 *****************************************************************/
	public boolean writeCs(int type, byte[] epc, byte address, byte[] data, int write_method, byte[] method_ext)
	{
		// data should hold whole words, which means an even byte count; for example, 4 bytes
		// writes 2 words. Only a native 0 maps to true.
		return (jniWriteCs(type, epc, address, data, write_method, method_ext)==0);
	}

    /**
     * These must match the functions exported by "zdevice". A mismatch shows up as a link error on
     * the first call.
     */
    private static native int jniOpen();
    private static native  int jniClose();
	private static native int jniComSend(byte[] sendFrame, int offset, int length);
	private static native byte[] jniComReceive(int maxLength, int timeout, int timeoutBlock);
	private static native byte[][] jniCheck(int type, int timeout);
	private static native byte[] jniReadCs(int type, byte[] epc, byte address, int word_length, int read_method, byte[] method_ext);
	private static native int jniWriteCs(int type, byte[] epc, byte address, byte[] data, int write_method, byte[] method_ext);

}
