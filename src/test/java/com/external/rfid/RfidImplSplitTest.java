/*
 * Runs RfidImpl and BluetoothM over Robolectric's Bluetooth shadows. The shadow socket stands for
 * the reader's link, so a test can close it, feed it bytes or let ZBoardStandIn answer on it.
 * setUp installs RfidImplTest's reply table, clears the singleton's init state and sets up one
 * bonded device with the W2N0 name. Scans are driven by hand: scanFinds waits until discovery has
 * started, then broadcasts what the system would. All waiting happens through CallbackRecorder's
 * looper idling.
 */
package com.external.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.dorvito.product.hardware.BluetoothM;
import com.dorvito.stub.ReplyTable;
import com.dorvito.stub.ZBoardStandIn;
import com.external.config.ConfigData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The split reader: RfidImpl over BluetoothM and the Bluetooth library replacement, with
 * Robolectric's Bluetooth shadows as the stack and the Z board stand-in at the socket's other end.
 */
@RunWith(RobolectricTestRunner.class)
public class RfidImplSplitTest {

    /**
     * The reader's address in colon form. init takes the same digits without colons,
     * "0015833A5C01".
     */
    private static final String READER = "00:15:83:3A:5C:01";

    @Rule
    public ReplyTable table = new ReplyTable();

    /**
     * RfidImpl is shared by every test, so setUp resets its initState before each one.
     */
    private final RfidImpl rfid = RfidImpl.getInstance();
    private final CallbackRecorder recorder = new CallbackRecorder();
    private final Context context = RuntimeEnvironment.getApplication();
    private BluetoothAdapter adapter;
    private BluetoothDevice reader;
    private BluetoothSocket socket;

    @Before
    public void setUp() throws IOException {
        // The same replies as the integrated tests, so a tag job gives the same data over
        // Bluetooth.
        table.use(RfidImplTest.TABLE);
        ReflectionHelpers.setField(rfid, "initState", false);
        // Unlike RfidImplTest's P7 model, this model leads init onto the Bluetooth path, as
        // initWithAddressConnects shows by the socket being connected.
        ShadowBuild.setModel("Pixel 8");

        adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The W2N0 name is what lets auto init choose this device: a bonded "Headset" found in the
        // same scan is passed over.
        reader = device(READER, ConfigData.BluetoothName.W2N0.getName(), BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
        // Because the shadow hands the same socket to every device, this is the socket the code
        // under test connects. Tests use it to check the link, close it or feed it bytes.
        socket = reader.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    private BluetoothDevice device(String address, String name, int bondState) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(bondState);
        return device;
    }

    private void serveReader() {
        // Joins ZBoardStandIn to both ends of the socket. It gets what the code writes through the
        // output sink and gives its replies through the input feeder.
        ZBoardStandIn.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
    }

    /** Plays the Bluetooth stack once a scan has started: each device found, then the end. */
    private void scanFinds(BluetoothDevice... devices) {
        // Broadcasts sent before discovery has started would come too early for the scan. The wait
        // gives up after 10 seconds.
        long deadline = System.currentTimeMillis() + 10000;
        while (!adapter.isDiscovering() && System.currentTimeMillis() < deadline) {
            CallbackRecorder.idle(10);
        }
        for (BluetoothDevice device : devices) {
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Ends discovery so that isDiscovering is false again. A second scan in the same test then
        // waits for its own start.
        adapter.cancelDiscovery();
    }

    @Test
    public void initWithAddressConnects() {
        // With an address, init connects to that device without scanning.
        rfid.init(context, "0015833A5C01", null, recorder);
        assertEquals("true 1 初始化成功", recorder.next());
        assertTrue(socket.isConnected());
    }

    @Test
    public void initFailsWhenTheLinkCannotBeMade() throws IOException {
        // the socket that the reader is reached through is shut: the connection fails
        socket.close();
        // The link fails on the closed socket, so init is not marked done. The later read is
        // refused with the not-initialised message under its own index, 15.
        rfid.init(context, "0015833A5C01", null, recorder);
        assertEquals("false 1 蓝牙连接失败", recorder.next());
        rfid.read(new RfidTag(RfidImplTest.EPC1, "00000000", 3, 0, 2), recorder);
        assertEquals("false 15 请先初始化设备", recorder.next());
    }

    @Test
    public void openWithAnotherAddressLinksToThatDevice() throws IOException {
        BluetoothDevice second = device("00:15:83:3A:5C:02", ConfigData.BluetoothName.W2N0.getName(), BluetoothDevice.BOND_BONDED);
        // Two bonded devices with the reader's name, so the second open has to go by the address
        // it is given.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(reader, second)));
        BluetoothM bluetooth = new BluetoothM(context);
        assertTrue(bluetooth.open("0015833A5C01").isSuccess());
        // the shadow hands one socket to every device: a fresh one for the second link
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        assertTrue(bluetooth.open("0015833A5C02").isSuccess());
        // After the second open, the shadow's static socket is the one made for the second link.
        // Fetching it through the second device therefore checks that link.
        assertTrue(second.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")).isConnected());
    }

    @Test
    public void autoInitPicksTheReaderFoundByTheScan() {
        BluetoothDevice other = device("AA:BB:CC:DD:EE:01", "Headset", BluetoothDevice.BOND_BONDED);
        // Without an address, init scans and connects to a device it finds with the reader's name.
        rfid.init(context, null, recorder);
        scanFinds(other, reader);
        assertEquals("true 1 初始化成功", recorder.next());
        assertTrue(socket.isConnected());

        // The second scan finds only the headset, so init reports that no connectable device was
        // found.
        rfid.init(context, null, recorder);
        scanFinds(other);
        assertEquals("false 1 未获取到可连接蓝牙设备", recorder.next());
    }

    @Test
    public void deviceListSortsBondedAndUnbonded() throws InterruptedException {
        BluetoothDevice unbonded = device("AA:BB:CC:DD:EE:02", "Printer", BluetoothDevice.BOND_NONE);
        BluetoothM bluetooth = new BluetoothM(context);
        Map<String, List<String>> bonded = new HashMap<>();
        Map<String, List<String>> notBonded = new HashMap<>();
        // getDeviceList blocks until the scan ends, so it runs on its own thread. The broadcasts
        // it waits for are sent and delivered on the test thread.
        Thread scan = new Thread(() -> bluetooth.getDeviceList(bonded, notBonded));
        scan.start();
        scanFinds(reader, unbonded);
        // Keeps idling the main looper so the scan's broadcast receivers run until the thread
        // returns.
        while (scan.isAlive()) {
            CallbackRecorder.idle(10);
        }
        // Devices are split by bond state. Each map is keyed by the colon address and holds the
        // device names.
        assertEquals(Collections.singletonMap(READER, Arrays.asList(ConfigData.BluetoothName.W2N0.getName())), bonded);
        assertEquals(new HashSet<>(Arrays.asList("AA:BB:CC:DD:EE:02")), notBonded.keySet());
        assertEquals(Arrays.asList("Printer"), notBonded.get("AA:BB:CC:DD:EE:02"));
    }

    @Test
    public void tagJobIsAnsweredOverTheSocket() {
        // ZBoardStandIn has to be serving before init, so that the frames of the read are answered
        // over the socket.
        serveReader();
        rfid.init(context, "0015833A5C01", null, recorder);
        assertEquals("true 1 初始化成功", recorder.next());
        rfid.read(new RfidTag(RfidImplTest.EPC1, "00000000", 3, 0, 2), recorder);
        // CAFEBABE is the data in the table's 0811:84 reply.
        assertEquals("true 15 CAFEBABE", recorder.next());
    }

    @Test
    public void receiveDropsTrailingZeroBytes() throws IOException {
        BluetoothM bluetooth = new BluetoothM(context);
        assertTrue(bluetooth.open("0015833A5C01").isSuccess());
        // Two data bytes followed by two zero bytes, as if the frame were padded.
        shadowOf(socket).getInputStreamFeeder().write(new byte[]{(byte) 0xA1, (byte) 0xB2, 0, 0});
        StringBuffer frame = new StringBuffer();
        assertTrue(bluetooth.receive(frame).isSuccess());
        // The frame BluetoothM returns has the trailing zero bytes removed.
        assertEquals("A1B2", frame.toString());
    }
}
