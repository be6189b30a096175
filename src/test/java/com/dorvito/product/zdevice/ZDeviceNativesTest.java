package com.dorvito.product.zdevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every native that the JNI wrappers declare links against libzdevice.
 */
@RunWith(RobolectricTestRunner.class)
public class ZDeviceNativesTest {

    /**
     * send reports its byte count, 3, and receive returns these same bytes.
     */
    private static final byte[] FRAME = {0x01, 0x02, 0x03};

    @Test
    public void wrappersLink() {
        FlashLight flashLight = new FlashLight();
        assertTrue(flashLight.open() && flashLight.close());

        IcCard icCard = new IcCard();
        assertTrue(icCard.open());
        assertEquals(3, icCard.send(FRAME, 0, 3));
        assertArrayEquals(FRAME, icCard.receive(16, 100, 10));
        assertTrue(icCard.close());

        Rfid1356 rfid1356 = new Rfid1356();
        assertTrue(rfid1356.open());
        assertEquals(3, rfid1356.send(FRAME, 0, 3));
        assertArrayEquals(FRAME, rfid1356.receive(16, 100, 10));
        assertEquals(3, rfid1356.penetrateSend(FRAME, 0, 3));
        assertArrayEquals(FRAME, rfid1356.penetrateReceive(16, 100, 10));
        byte[] uid = rfid1356.readUid(0, 0);
        byte[] block = new byte[16];
        block[0] = 0x5A;
        assertTrue(rfid1356.writeData(0, uid, 4, block, 0, null));
        // Reads back the 16-byte block just written under the same UID and block 4.
        assertArrayEquals(block, rfid1356.readData(0, uid, 4, 0, null));
        assertTrue(rfid1356.keyUpdate((byte) 0, new byte[15]));
        assertTrue(rfid1356.close());

        Rfid915 rfid915 = new Rfid915();
        assertTrue(rfid915.open());
        assertEquals(3, rfid915.send(FRAME, 0, 3));
        assertArrayEquals(FRAME, rfid915.receive(16, 100, 10));
        // Bytes 2 to 13 of the first record from check, twelve bytes, serve as the EPC.
        byte[] epc = java.util.Arrays.copyOfRange(rfid915.check(0, 100)[0], 2, 14);
        assertTrue(rfid915.writeCs(0, epc, (byte) 6, new byte[]{0x11, 0x22}, 0, null));
        assertArrayEquals(new byte[]{0x11, 0x22}, rfid915.readCs(0, epc, (byte) 6, 1, 0, null));
        assertTrue(rfid915.close());

        SafetyUnit safetyUnit = new SafetyUnit();
        assertTrue(safetyUnit.open() && safetyUnit.set(115200, 0, 8, 1) && safetyUnit.login(new byte[6]));
        assertEquals(3, safetyUnit.send(FRAME, 0, 3));
        assertArrayEquals(FRAME, safetyUnit.receive(16, 100, 10));
        assertNotNull(safetyUnit.getRandom((byte) 0));
        // The results of these three calls are ignored; they only need to link and leave an error
        // number for errorNo and errorString.
        safetyUnit.authentication(new byte[80], (byte) 1);
        safetyUnit.getControlDatas(new byte[29]);
        safetyUnit.infraAuth((byte) 1, new byte[4]);
        assertTrue(TPError.errorNo() != 0);
        assertNotNull(TPError.errorString());
        assertTrue(safetyUnit.close());

        TPError.setLogLevel(1);
        assertNotNull(TPError.getVersion());
        assertTrue(TPError.calcCrc16(FRAME, 0, 3) >= 0);
        // After these last three calls errorNo reads 0 again.
        assertEquals(0, TPError.errorNo());
    }
}
