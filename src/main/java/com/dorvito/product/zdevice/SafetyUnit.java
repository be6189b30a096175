package com.dorvito.product.zdevice;

/**
 * The natives are static, so the native side cannot tell SafetyUnit objects apart.
 */
public class SafetyUnit {

	static {
		System.loadLibrary("zdevice");
	}

	/*****************************************************************
	 * Operating instructions
	 * @return a boolean value:
	 * true: success
	 * failed : false
	 *****************************************************************/
	public boolean open() {
		return (jniOpen() == 0);
	}

	/*****************************************************************
	 * Closing operating instructions
	 * @return a boolean value:
	 * true: success
	 * failed : false
	 *****************************************************************/
	public boolean close() {
		return (jniClose() == 0);
	}

	/*****************************************************************
	 * Set Serial port Properties
	 * @param int baudRate, serial port baud rate, 9600 ~ 115200
	 * @param int parity, ( 1: Odd, 2: even, 0: none.)
	 * @param int dataBits, serial port data bits, 7 to 8.
	 * @param int stopBits, serial port stop bits, 1 or 2.
	 * @return For failure, returns false;
	 *      If the operation is successful return, return true.
	 *****************************************************************/
	public boolean set(int baudRate, int parity, int dataBits, int stopBits) {
		// Values are not range-checked here. For example, 115200 baud with no parity, 8 data bits
		// and 1 stop bit is set(115200, 0, 8, 1).
		return (jniSet(baudRate, parity, dataBits, stopBits) == 0);
	}

	/*****************************************************************
	 * Sending command acknowledgement instructions
	 * @param byte[] sendFrame, command to be sent data
	 * @param int offset, sendFrame data offset
	 * @param int length,command to be sent lenth
	 * @return if there is an error, -1 is returned;
	 *         If it succeeds, 0 is returned
	 *****************************************************************/
	public int send(byte[] sendFrame, int offset, int length) {
		return jniComSend(sendFrame, offset, length);
	}

	/*****************************************************************
	 * Receiving command acknowledgement instructions
	 * @param int maxLength, command receive data maximum length
	 * @param int timeout, command receive data timeout, unit: ms, - 1 to block
	 *        indefinitely
	 * @param int timeoutBlock, intra-block timeout, unit: ms, - 1 to block indefinitely
	 * @return if there is an error, null is returned;If it succeeds, return the command data.
	 *****************************************************************/
	public byte[] receive(int maxLength, int timeout, int timeoutBlock) {
		return jniComReceive(maxLength, timeout, timeoutBlock);
	}

	/*****************************************************************
	 * Safety unit: log in the unit with the password
	 * @param byte[] passwd, 6 Character password of byte
	 * @return Login error: false, after successful login: true.
	 *****************************************************************/
	public boolean login(byte[] passwd) {
		// The native already returns a boolean, so no comparison with 0 is made. passwd is
		// expected to be 6 bytes, but its length is not checked.
		return jniLogin(passwd);
	}

	/*****************************************************************
	 * Emergency safety unit: get the random number
	 * @param byte cardType (type CARD = 0: AIC card, SAM card 1)
	 * @return error: null, successful operation: random
	 *****************************************************************/
	public byte[] getRandom(byte cardType) {
		// cardType is 0 for AIC or 1 for SAM here, while authentication uses 1 and 2 for its key
		// types.
		return jniGetRandom(cardType);
	}

	/*****************************************************************
	 * Safety unit: requesting authentication
	 * @param byte[] materFactor, authentication Request Source
	 * Field: random factor (4 bytes) + card fingerprint (12 bytes) + random (32 bytes) + authentication request IC card (32 bytes)
	 * @param byte key_type, key type (TYPE AIC = 1: Long card key, SAM = 2: host fingerprint key)
	 * @return error: null, successful operation: return authentication data back.
	 *****************************************************************/
	public byte[] authentication(byte[] materFactor, byte key_type) {
		// materFactor is 4 + 12 + 32 + 32 = 80 bytes: random factor at 0-3, card fingerprint at
		// 4-15, random at 16-47 and IC card request at 48-79.
		return jniAuthentication(materFactor, key_type);
	}

	/*****************************************************************
	 * Safety unit: get control instruction
	 * @param byte[] commandDatas
	 * Source data fields: command type (1 byte) + PCID (16 bytes) + download data (old password (6 bytes) + new password (6 bytes))
	 * @return error: null, successful operation: return. Command data back
	 *****************************************************************/
	public byte[] getControlDatas(byte[] commandDatas) {
		// commandDatas is 1 + 16 + 6 + 6 = 29 bytes: command type at 0, PCID at 1-16, old password
		// at 17-22 and new password at 23-28.
		return jniGetControlDatas(commandDatas);
	}

	/*****************************************************************
	 * Safety unit: infrared authentication
	 * @param byte keyType (SAFETY= 1: SmartCard = 3)
	 * @param byte[] authInfo, to be authenticated infromation JAVA string four byte length
	 * @return error: IS null, successful operation: the authentication code.
	 *****************************************************************/
	public byte[] infraAuth(byte keyType, byte[] authInfo) {
		// keyType is 1 or 3 per the notes. authInfo goes to native as is, and a null result means
		// failure.
		return jniInfraAuth(keyType, authInfo);
	}

	private static native int jniOpen();

	private static native int jniClose();

	private static native int jniComSend(byte[] sendFrame, int offset, int length);

	private static native byte[] jniComReceive(int maxLength, int timeout, int timeoutBlock);

	private static native int jniSet(int baudRate, int parity, int dataBits, int stopBits);

	private static native boolean jniLogin(byte[] passwd);

	private static native byte[] jniGetRandom(byte cardType);

	private static native byte[] jniAuthentication(byte[] materFactor, byte key_type);

	private static native byte[] jniGetControlDatas(byte[] commandDatas);

	private static native byte[] jniInfraAuth(byte keyType, byte[] authInfo);

}
