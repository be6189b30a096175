/*
 * Stand-in for the Z board, the reader's controller board, with the UHF module and the safety
 * unit behind it: a device, which cannot be had here (see README). It answers one request frame
 * with one reply frame taken from a reply table, its input. The libzdevice stand-in hands it the
 * frames of the integrated reader; serve() puts it on a stream pair, such as a Bluetooth socket.
 */
package com.dorvito.stub;

import com.dorvito.utils.DataConvert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Board frame: CA, command (2 bytes), serial, data length (2 bytes, low first), CA, data, byte sum,
 * AC. The reply carries command + 0x8000 and the request's serial.
 * <p>
 * Table lines are {@code KEY VALUE} in hex; spaces in VALUE are ignored and {@code #} starts a
 * comment. {@code 0811:<UHF command>}: VALUE is the UHF module's reply data, wrapped in a UHF frame.
 * {@code 0611:<safety command>}: VALUE is the status word and data, wrapped in a safety unit frame.
 * Any other command: {@code <command>:<first data byte>}, else {@code <command>}, VALUE is the board
 * data as is. No entry, no reply. The table is read at each request from the file that the system
 * property {@value #TABLE_PROPERTY} names, else from {@value #DEFAULT_TABLE}.
 */
public class ZBoardStandIn {

    public static final String TABLE_PROPERTY = "zboard.replies";
    public static final String DEFAULT_TABLE = "stubs/zboard-replies.txt";

    private static final int UHF_COM = 0x0811;
    private static final int SECURITY_COM = 0x0611;

    /**
     * @param request one whole board frame
     * @return the reply frame, or null when the frame is malformed or the table has no entry
     */
    public static byte[] answer(byte[] request) {
        if (request.length < 9 || (request[0] & 0xFF) != 0xCA || (request[6] & 0xFF) != 0xCA
                || request.length != 9 + (request[4] & 0xFF) + ((request[5] & 0xFF) << 8)) {
            return null;
        }
        int cmd = ((request[1] & 0xFF) << 8) | (request[2] & 0xFF);
        byte[] data = Arrays.copyOfRange(request, 7, request.length - 2);
        Map<String, String> table = readTable();
        byte[] replyData;
        if (cmd == UHF_COM && data.length > 4) {
            int uhfCmd = data[4] & 0xFF;
            String value = table.get(hex(request, 1, 3) + ":" + hex(data, 4, 5));
            if (value == null) {
                return null;
            }
            replyData = uhfFrame(uhfCmd, DataConvert.toBytes(value));
        } else if (cmd == SECURITY_COM && data.length > 4) {
            String value = table.get(hex(request, 1, 3) + ":" + hex(data, 1, 5));
            if (value == null) {
                return null;
            }
            replyData = safetyFrame(DataConvert.toBytes(value));
        } else {
            String value = data.length > 0 ? table.get(hex(request, 1, 3) + ":" + hex(data, 0, 1)) : null;
            if (value == null) {
                value = table.get(hex(request, 1, 3));
            }
            if (value == null) {
                return null;
            }
            replyData = DataConvert.toBytes(value);
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        int replyCmd = cmd + 0x8000;
        reply.write(0xCA);
        reply.write(replyCmd >> 8);
        reply.write(replyCmd);
        reply.write(request[3]);
        reply.write(replyData.length);
        reply.write(replyData.length >> 8);
        reply.write(0xCA);
        reply.write(replyData, 0, replyData.length);
        int sum = 0;
        for (byte b : reply.toByteArray()) {
            sum += b & 0xFF;
        }
        reply.write(sum);
        reply.write(0xAC);
        return reply.toByteArray();
    }

    /**
     * Serves the stream pair on a daemon thread of its own: each board frame read from {@code in}
     * is answered on {@code out}. It reads only what is available, so a writer that has ended does
     * not break the link.
     */
    public static Thread serve(final InputStream in, final OutputStream out) {
        Thread server = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream pending = new ByteArrayOutputStream();
                try {
                    while (true) {
                        int count = in.available();
                        if (count == 0) {
                            Thread.sleep(10);
                            continue;
                        }
                        byte[] buffer = new byte[count];
                        pending.write(buffer, 0, in.read(buffer, 0, count));
                        byte[] received = pending.toByteArray();
                        int used = 0;
                        while (received.length - used >= 9) {
                            if ((received[used] & 0xFF) != 0xCA) {
                                used++;
                                continue;
                            }
                            int length = 9 + (received[used + 4] & 0xFF) + ((received[used + 5] & 0xFF) << 8);
                            if (received.length - used < length) {
                                break;
                            }
                            byte[] reply = answer(Arrays.copyOfRange(received, used, used + length));
                            if (reply != null) {
                                out.write(reply);
                                out.flush();
                            }
                            used += length;
                        }
                        pending.reset();
                        pending.write(received, used, received.length - used);
                    }
                } catch (IOException | InterruptedException e) {
                    // the link is gone
                }
            }
        }, "zboard-stand-in");
        server.setDaemon(true);
        server.start();
        return server;
    }

    /**
     * C88C, length of the whole frame (2 bytes), reply command, data, XOR of length, command and
     * data, 0D0A. GET_RANDOM (8E) is answered with E0 and WRITE_CONFIRM (E3) with 8F, any other
     * command with command + 1.
     */
    private static byte[] uhfFrame(int uhfCmd, byte[] data) {
        int replyCmd = uhfCmd == 0x8E ? 0xE0 : uhfCmd == 0xE3 ? 0x8F : uhfCmd + 1;
        int length = data.length + 8;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xC8);
        frame.write(0x8C);
        frame.write(length >> 8);
        frame.write(length);
        frame.write(replyCmd);
        frame.write(data, 0, data.length);
        int bcc = 0;
        byte[] built = frame.toByteArray();
        for (int i = 2; i < built.length; i++) {
            bcc ^= built[i] & 0xFF;
        }
        frame.write(bcc);
        frame.write(0x0D);
        frame.write(0x0A);
        return frame.toByteArray();
    }

    /**
     * 55, status word, data length (2 bytes), data, LRC: the inverted XOR of all after 55.
     */
    private static byte[] safetyFrame(byte[] statusAndData) {
        int length = Math.max(0, statusAndData.length - 2);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x55);
        frame.write(statusAndData, 0, Math.min(2, statusAndData.length));
        frame.write(length >> 8);
        frame.write(length);
        frame.write(statusAndData, statusAndData.length - length, length);
        int lrc = 0;
        byte[] built = frame.toByteArray();
        for (int i = 1; i < built.length; i++) {
            lrc ^= built[i] & 0xFF;
        }
        frame.write(~lrc);
        return frame.toByteArray();
    }

    private static Map<String, String> readTable() {
        String path = System.getProperty(TABLE_PROPERTY, DEFAULT_TABLE);
        Map<String, String> table = new HashMap<>();
        try {
            for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
                int comment = line.indexOf('#');
                if (comment >= 0) {
                    line = line.substring(0, comment);
                }
                String[] parts = line.trim().split("\\s+", 2);
                if (!parts[0].isEmpty()) {
                    table.put(parts[0].toUpperCase(), parts.length > 1 ? parts[1].replaceAll("\\s", "").toUpperCase() : "");
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Z board reply table " + path, e);
        }
        return table;
    }

    private static String hex(byte[] data, int from, int to) {
        return DataConvert.toHexString(Arrays.copyOfRange(data, from, to));
    }
}
