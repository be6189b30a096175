/*
 * Runs each RfidImpl job on the integrated path, which the P7 model selects. ZBoardStandIn answers
 * the frames from TABLE, which ReplyTable installs before each test. Every test starts from a
 * singleton with initState cleared and runs init first where the job needs it. Results are read as
 * CallbackRecorder lines, whose index tells which job a callback came from (1 for init, 11 to 18
 * for the tag jobs).
 */
package com.external.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvito.error.ErrorManager;
import com.dorvito.stub.ReplyTable;
import com.external.config.ConfigData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Arrays;

/**
 * The facade's jobs on an integrated reader: RfidImpl over ZCommandM, the libzdevice stand-in and
 * the Z board stand-in answering from this test's table.
 */
@RunWith(RobolectricTestRunner.class)
public class RfidImplTest {

    static final String EPC1 = "E2801160600002054C3A0B11";
    static final String EPC2 = "300833B2DDD9014000000000";
    /**
     * RfidImplSplitTest uses the same replies. The inventory line lists EPC1 before EPC2, which is
     * the order searchTag reports.
     */
    static final String TABLE = "3125\n"
            + "2411 02 0C " + EPC1 + " 0C " + EPC2 + "\n"
            + "0811:84 01 000004 CAFEBABE\n"
            + "0811:86 0100\n"
            + "0811:88 0100\n"
            + "0811:8A 0100\n";

    @Rule
    public ReplyTable table = new ReplyTable();

    private final RfidImpl rfid = RfidImpl.getInstance();
    private final CallbackRecorder recorder = new CallbackRecorder();
    /**
     * The tag that read, write, password, lock and kill jobs act on; it is addressed by EPC1.
     */
    private final RfidTag tag = new RfidTag(EPC1, "00000000", 3, 0, 2);

    @Before
    public void setUp() throws IOException {
        table.use(TABLE);
        // RfidImpl is a singleton: an earlier test's init must not count for this one
        ReflectionHelpers.setField(rfid, "initState", false);
        // The P7 model puts init on the integrated path instead of Bluetooth.
        ShadowBuild.setModel(ConfigData.DeviceModel.P7.getModel());
    }

    private void init() {
        // init must report success before any job. Otherwise each job is refused, as
        // callsBeforeInitAreRefused shows.
        rfid.init(RuntimeEnvironment.getApplication(), null, recorder);
        assertEquals("true 1 初始化成功", recorder.next());
    }

    @Test
    public void initIntegrated() {
        init();
    }

    @Test
    public void openAndClosePostNothingOnSuccess() {
        init();
        // open and close post no callback when they succeed. After 200 ms of idling, only the init
        // callback is recorded.
        rfid.open(recorder);
        rfid.close(recorder);
        CallbackRecorder.idle(200);
        assertEquals(1, recorder.results.size());
    }

    @Test
    public void searchReturnsBothTagsUntilStopped() {
        init();
        rfid.searchTag(recorder);
        // The query callback carries both tags in the order of the table's reply.
        assertEquals("true 标签盘点成功", recorder.next());
        assertEquals(Arrays.asList(EPC1, EPC2), recorder.tagLists.get(0));
        rfid.stopSearchTag(recorder);
        // Search callbacks can keep arriving after stop is asked for, so the stop result is looked
        // for with contains rather than taken with next().
        CallbackRecorder.idle(400);
        assertTrue(recorder.results.contains("true 10 停止搜索标签成功"));
    }

    @Test
    public void readGivesTheTagData() {
        init();
        rfid.read(tag, recorder);
        assertEquals("true 15 CAFEBABE", recorder.next());
    }

    @Test
    public void write() {
        init();
        rfid.write(tag, "01", null, "11223344", recorder);
        assertEquals("true 16 标签数据写入成功", recorder.next());
    }

    @Test
    public void passwords() {
        init();
        // A new access password must have eight characters: "1234" is refused under index 11, and
        // a null kill password likewise under 13. Each accepted change and delete then succeeds
        // under its own index.
        rfid.setAccessPwd(tag, "1234", recorder);
        assertEquals("false 11 新访问密码为空,或长度不足", recorder.next());
        rfid.setAccessPwd(tag, "12345678", recorder);
        assertEquals("true 11 设置访问密码成功", recorder.next());
        rfid.deleteAccessPwd(tag, recorder);
        assertEquals("true 12 删除访问密码成功", recorder.next());
        rfid.setKillPwd(tag, null, recorder);
        assertEquals("false 13 新销毁密码为空,或长度不足", recorder.next());
        rfid.setKillPwd(tag, "87654321", recorder);
        assertEquals("true 13 设置销毁密码成功", recorder.next());
        rfid.deleteKillPwd(tag, recorder);
        assertEquals("true 14 删除销毁密码成功", recorder.next());
    }

    @Test
    public void lock() {
        init();
        rfid.lockTag(tag, 2, null, recorder);
        assertEquals("true 17 标签锁定成功", recorder.next());
    }

    @Test
    public void kill() {
        init();
        rfid.killTag(tag, null, recorder);
        assertEquals("true 18 标签销毁成功", recorder.next());
    }

    @Test
    public void callsBeforeInitAreRefused() {
        // Each job checks initState first. searchTag reports the refusal through the query
        // callback, with the failure and its reason joined by newlines.
        rfid.open(recorder);
        assertEquals("false 2 请先初始化设备", recorder.next());
        rfid.searchTag(recorder);
        assertEquals("false 标签盘点失败\n请先初始化设备\n", recorder.next());
        rfid.read(tag, recorder);
        assertEquals("false 15 请先初始化设备", recorder.next());
        rfid.killTag(tag, null, recorder);
        assertEquals("false 18 请先初始化设备", recorder.next());
    }

    @Test
    public void replyMissingFromTheTableFailsTheJob() throws IOException {
        init();
        // Installs a table with no reply for the lock frame. The lock job then fails with
        // ErrorManager's receive error and "接收帧失败", which shows the new table applies to frames
        // sent after this call.
        table.use("3125\n");
        rfid.lockTag(tag, 2, null, recorder);
        assertEquals("false 17 标签锁定失败:\n" + ErrorManager.UHFDataRevErr.getValue() + "\n接收帧失败",
                recorder.next());
    }
}
