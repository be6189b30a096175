package com.external.rfid.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.external.config.ConfigData;
import com.external.rfid.IRfid;
import com.external.rfid.RfidImpl;
import com.external.rfid.RfidTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/**
 * The library's example: a host app driving the reader through RfidImpl, printing each callback as
 * it arrives on the main looper. Robolectric stands in for the phone; the Z board stand-in answers
 * from its reply table (stubs/zboard-replies.txt, or the file that -Dzboard.replies names).
 *
 * <pre>mvn -B test -Dtest=RfidExample</pre>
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
        rfid.searchTag(printFirstRound);
        waitForCallback();
        rfid.stopSearchTag(print);
        waitForCallback();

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

    private void waitForCallback() {
        int before = callbacks;
        long deadline = System.currentTimeMillis() + 15000;
        while (callbacks == before && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
