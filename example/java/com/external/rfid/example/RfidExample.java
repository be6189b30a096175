package com.external.rfid.example;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorvito.stub.ZBoardStandIn;

import com.external.config.ConfigData;
import com.external.rfid.IRfid;
import com.external.rfid.RfidImpl;
import com.external.rfid.RfidTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The library's example: a host app driving the reader through RfidImpl, printing each callback as
 * it arrives on the main looper. Robolectric stands in for the phone; the Z board stand-in answers
 * from its reply table (stubs/zboard-replies.txt, or the file that -Dzboard.replies names).
 *
 * <pre>mvn -B test -Dtest=RfidExample#integrated
 * mvn -B test -Dtest=RfidExample#split</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class RfidExample {

    private final IRfid rfid = RfidImpl.getInstance();
    private int callbacks;
    private List<String> firstRound;

    private final IRfid.CallbackListener print = (isOk, index, data) -> {
        callbacks++;
        System.out.println("callback isOk=" + isOk + " index=" + index + " data=" + data);
    };

    private final IRfid.QueryCallbackListener printFirstRound = (isOk, data, tagList) -> {
        if (firstRound == null) {
            callbacks++;
            firstRound = tagList;
            System.out.println("search isOk=" + isOk + " data=" + data + " tags=" + tagList);
        }
    };

    /** An integrated reader: the phone's model is one of ConfigData.DeviceModel. */
    @Test
    public void integrated() {
        ShadowBuild.setModel(ConfigData.DeviceModel.M1.getModel());
        Context context = RuntimeEnvironment.getApplication();

        rfid.init(context, null, print);
        waitForCallback();
        // open powers the UHF module and the safety unit; it posts nothing when it succeeds
        rfid.open(print);
        searchFirstRoundThenStop();

        // the first tag, its user memory (3) from word 0, 4 words
        RfidTag tag = new RfidTag(firstRound.get(0), "00000000", 3, 0, 4);
        rfid.read(tag, print);
        waitForCallback();
        rfid.write(tag, "01", null, "11223344", print);
        waitForCallback();
        rfid.setAccessPwd(tag, "1234", print);
        waitForCallback();
        rfid.setAccessPwd(tag, "12345678", print);
        waitForCallback();
        rfid.deleteAccessPwd(tag, print);
        waitForCallback();
        rfid.setKillPwd(tag, "87654321", print);
        waitForCallback();
        rfid.deleteKillPwd(tag, print);
        waitForCallback();
        rfid.lockTag(tag, 2, null, print);
        waitForCallback();
        rfid.killTag(tag, null, print);
        waitForCallback();
        rfid.close(print);
    }

    /**
     * A split reader on Bluetooth: the phone's model is not listed. The Z board stand-in serves the
     * reader's end of the RFCOMM socket.
     */
    @Test
    public void split() throws IOException {
        ShadowBuild.setModel("Pixel 8");
        Context context = RuntimeEnvironment.getApplication();

        // Bluetooth on and the reader bonded
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice reader = adapter.getRemoteDevice("00:15:83:3A:5C:01");
        shadowOf(reader).setName(ConfigData.BluetoothName.W2N0.getName());
        shadowOf(reader).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
        BluetoothSocket socket = reader.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ZBoardStandIn.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());

        rfid.init(context, "0015833A5C01", null, print);
        waitForCallback();

        // the auto init scans; the Bluetooth stack reports the reader, then the end of the scan
        rfid.init(context, null, print);
        while (!adapter.isDiscovering()) {
            idle();
        }
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader);
        context.sendBroadcast(found);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        waitForCallback();

        searchFirstRoundThenStop();
        rfid.read(new RfidTag(firstRound.get(0), "00000000", 3, 0, 4), print);
        waitForCallback();
    }

    private void searchFirstRoundThenStop() {
        rfid.searchTag(printFirstRound);
        waitForCallback();
        rfid.stopSearchTag(print);
        waitForCallback();
        // the round under way ends and powers the UHF module off before the next request
        for (int i = 0; i < 50; i++) {
            idle();
        }
    }

    private void waitForCallback() {
        int before = callbacks;
        long deadline = System.currentTimeMillis() + 15000;
        while (callbacks == before && System.currentTimeMillis() < deadline) {
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
