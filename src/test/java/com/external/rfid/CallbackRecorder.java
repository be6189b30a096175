/*
 * Collects every RfidImpl callback as a text line, "isOk index data" or "isOk data", plus a copy
 * of any tag list. A test blocks in next() while the Robolectric main looper runs, so callbacks
 * posted from RfidImpl's worker threads are delivered on the test thread.
 */
package com.external.rfid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the callbacks that RfidImpl posts on the main looper; await idles the looper until they
 * arrive.
 */
class CallbackRecorder implements IRfid.CallbackListener, IRfid.QueryCallbackListener {

    final List<String> results = new ArrayList<>();
    final List<List<String>> tagLists = new ArrayList<>();

    @Override
    public void callback(boolean isOk, int index, String data) {
        results.add(isOk + " " + index + " " + data);
    }

    @Override
    public void callback(boolean isOk, String data, List<String> tagList) {
        results.add(isOk + " " + data);
        // The copy keeps the tags as they were reported, whatever the caller later does to its
        // list.
        tagList = tagList == null ? null : new ArrayList<>(tagList);
        tagLists.add(tagList);
    }

    /** Waits for the next callback and returns it. */
    String next() {
        // Takes the size at call time. It then returns the entry at that index, which is the first
        // callback after the call and not the latest one. It fails the test after 20 seconds.
        int count = results.size();
        long deadline = System.currentTimeMillis() + 20000;
        while (results.size() == count) {
            if (System.currentTimeMillis() > deadline) {
                fail("no callback arrived");
            }
            idle(10);
        }
        return results.get(count);
    }

    /**
     * Idles the looper both before and after the sleep. Messages posted by background threads
     * during the sleep then run before the caller looks again.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
