package com.dorvito.product.zdevice;

/**
 * This class wraps static natives in the "zdevice" library. Methods with boolean results map a
 * native 0 to true, while send and penetrateSend return the native code as is.
 */
public class Rfid1356 {

    static
    {
    	// Other device classes load this same library too. The JVM ignores a repeat load of a name
    	// already loaded by the same class loader.
    	System.loadLibrary("zdevice");
    }
	/*****************************************************************
	 * Operating instructions
	 * @return a boolean value:
	 * true: for success
	 * false: for failure
	 *****************************************************************/
   public boolean open()
    {
    	return (jniOpen()==0);
    }

	/*****************************************************************
	 * Closed operating instructions
	 * @return a boolean value:
	 * true: for success
	 * false: for failure
	 *****************************************************************/
   public boolean close()
    {
    	return (jniClose()==0);
    }

	/*****************************************************************
	 * Sending command acknowledgement instructions
	 * @param byte[] sendFrame, command to be sent data
	 * @param int offset,sendFrame data offset
	 * @param int length, command to be sent lenth
	 * @return if there is an error, -1 is returned;
	 * If it succeeds, 0 is returned
	 *****************************************************************/
   public int send(byte[] sendFrame, int offset, int length)
   {
	   return jniComSend(sendFrame, offset, length);
   }
	/*****************************************************************
	 * Receiving command acknowledgement instructions
	 * @param int maxLength, command receive data maximum length
	 * @param int timeout, command receive data timeout, unit: ms, - 1 to block indefinitely.
	 * @param int timeoutBlock, intra-block timeout, unit: ms, - 1 to block indefinitely
	 * @return if there is an error, null is returned;
	 * If it succeeds, return the command data
	 *****************************************************************/
	public byte[] receive(int maxLength, int timeout, int timeoutBlock)
	{
		return jniComReceive(maxLength, timeout, timeoutBlock);
	}

	/*****************************************************************
	 * Penetration Settings Transmit Instructions
	 * @param byte[] sendFrame, command to be sent data
	 * @param int offset,sendFrame data offset
	 * @param int length, command to be sent lenth
	 * @return if there is an error, -1 is returned;
	 * If it succeeds, 0 is returned
	 *****************************************************************/
	public int penetrateSend(byte[] sendFrame, int offset, int length)
	{
		// This follows the same return convention as send, so compare against -1 rather than
		// treating any nonzero value as true.
		return jniPenetrateSend(sendFrame, offset, length);
	}
	/*****************************************************************
	 * Penetration Set Receive Instructions
	 * @param int maxLength, command receive data maximum length
	 * @param int timeout, command receive data timeout, unit: ms, -1 is indefinitely blocked.
	 * @param int timeoutBlock, intra-block timeout, unit: ms, -1 is indefinitely blocked.
	 * @return if there is an error, null is returned;
	 * If it succeeds, return the command data.
	 *****************************************************************/
	public byte[] penetrateReceive(int maxLength, int timeout, int timeoutBlock)
	{
		return jniPenetrateReceive(maxLength, timeout, timeoutBlock);
	}
	/*****************************************************************
	 * Read the card ID number
	 * @param int type, 0 specifies type a card, and 1 specifies type b card.
	 * @param int timeout, read the timeout. If 0 is a default timeout of 1s is specified, 1 is indefinitely blocked.
	 * @return if there is an error, null is returned;
	 * If it succeeds, the card ID number is returned.
	 *****************************************************************/
	public byte[] readUid(int type, int timeout)
	{
		// type selects card A (0) or B (1). The returned bytes are the uid that readData and
		// writeData expect for the same type.
		return jniReadUid(type, timeout);
	}
	/*****************************************************************
	 * Read the card data.
	 * @param int type, 0 specifies type a card, and 1 specifies type b card.
	 * @param byte[] uid, cardID.
	 * @param int block_id, block number, can only specify the sector first block number.
	 * @param int read_method,Read the method.
	 *        0 Read A key, 1 read B key, 2 unlimited use password A verification read, 3  unlimited use password B verification read.
	 * @param byte[] method_ext,Read the extension parameter.
	 *        When the read method is specified as 0 or 1, methodExt can be NULL;
	 *        When the read method is designated as 2 or 3, methodExt is the unlimited use password.
	 * @return if there is an error, null is returned;
	 * If it succeeds, the block data is returned.
	 *****************************************************************/
	public byte[] readData(int type, byte[] uid, int block_id, int read_method, byte[] method_ext)
	{
		// Nothing is checked here. A null uid, or a block that is not a sector's first block, is
		// left to the native side, and a null result means failure.
		return jniReadData(type, uid, block_id, read_method, method_ext);
	}
	/*****************************************************************
	 * Write the block data,Write the data can only specify the sector head block
	 * @param int type, 0 specifies type a card, and 1 specifies type b card.
	 * @param byte[] uid, cardID
	 * @param int block_id, block sequence number to write
	 * @param byte[] block, writes the data. The length is 16 bytes
	 * @param int write_method ,Write the method:
	 *        0 A key, 1 B key, 2 unlimited use password A verification, 3  unlimited use password B verification
	 * @param byte[] method_ext, write the extension parameter
	 *        When the write method is specified as 0 or 1, methodExt can be NULL;
	 *        When the write method is designated as 2 or 3, methodExt is the unlimited use password
	 * @return true for success, false for failure
	 *****************************************************************/
	public boolean writeData(int type, byte[] uid, int block_id, byte[] block, int write_method, byte[] method_ext)
	{
		// block must hold 16 bytes, but its length is not checked before the native call. Only a
		// native 0 maps to true.
		return (jniWriteData(type, uid, block_id, block, write_method, method_ext)==0);
	}
	/*****************************************************************
	 * Modify the key,Modify key can only specify sector first block number
	 * @param byte encryptionMethod, method to modify the key:
	 *        0 Read A key, 1 read B key, 2 unlimited use password A verification read, 3  unlimited use password B verification read
	 * @param byte[] datas, The data passed by the modification key algorithm.
	 *        15 bytes  key_id, password_in_A, password_in_B, sector_id,
	 *        new_password
	 * key_id , byte: old password type:0 is method A,1  is method B
	 * password_in_A , byte[6]: old verification A
	 * password_in_B , byte[6]: old verification B
	 * sector_id , byte: Sector number of the block to modify the key
	 * new_password , byte[6]: modify key
	 * @return true for success, false for failure
	 *****************************************************************/
	public boolean keyUpdate(byte encryptionMethod, byte[] datas)
	{
		// encryptionMethod is a byte here, whereas readData and writeData take an int method.
		// datas is passed on as is, with no length check.
		return (jniKeyUpdate(encryptionMethod, datas)==0);
	}
    /**
     * These declarations must match the functions exported by "zdevice". Renaming one or moving
     * the class breaks the link, and that only fails when the method is first called.
     */
    private static native int jniOpen();
    private static native  int jniClose();
	private static native int jniComSend(byte[] sendFrame, int offset, int length);
	private static native byte[] jniComReceive(int maxLength, int timeout, int timeoutBlock);
	private static native int jniPenetrateSend(byte[] sendFrame, int offset, int length);
	private static native byte[] jniPenetrateReceive(int maxLength, int timeout, int timeoutBlock);
	private static native byte[] jniReadUid(int type, int timeout);
	private static native byte[] jniReadData(int type, byte[] uid, int block_id, int read_method, byte[] method_ext);
	private static native int jniWriteData(int type, byte[] uid, int block_id, byte[] block, int write_method, byte[] method_ext);
	private static native int jniKeyUpdate(byte encryptionMethod, byte[] datas);
}
