// Stands in for the UMS bank terminal (pinpad) that the MIS cash-register link (com.chinaums.mis) drives.
package standin.mis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A TCP server on 127.0.0.1, reached through the PAX USB stand-in (system property paxusb.port).
 * Frames: STX, 2-byte length, message, ETX, LRC. A message is path byte, pinpad address, 6-char
 * packet id, 2-char command, then FS-terminated fields. It answers on path 0x04 with the same
 * address and id: ACK (0x06) or NAK (0x15) then FS-terminated fields.
 *
 * <p>Commands: "00" ping; "57" terminal check (field 5 of the answer is the terminal's serial);
 * "01" sale, "02" void, "03" refund (fields merchant, terminal, amount, operator, pos, and for
 * void/refund the original trace in field 6): the card is "read" and the order kept; "69" print
 * data of the last order; "61" reprint of the order with the trace in field 5. A NAK carries the
 * answer code and text ("25" no such order, "12" bad request, "13" bad amount).
 */
public final class MisTerminalServer {

    public static final String HOST = "127.0.0.1";
    public static final String SERIAL = "LANDI-SP30-0001";
    private static final byte STX = 0x02, ETX = 0x03, ACK = 0x06, NAK = 0x15, FS = 0x1C;

    private final ServerSocket server;
    private final List<String> commands = new ArrayList<String>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
    private Map<String, String> last;
    private int trace = 1;

    private MisTerminalServer(ServerSocket server) {
        this.server = server;
    }

    /** Starts on the port (0: a free one) and points the PAX USB stand-in at it. */
    public static MisTerminalServer start(int port) throws IOException {
        final MisTerminalServer t = new MisTerminalServer(new ServerSocket(port, 5, InetAddress.getByName(HOST)));
        System.setProperty("paxusb.port", String.valueOf(t.port()));
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                t.serve();
            }
        }, "mis-terminal");
        th.setDaemon(true);
        th.start();
        return t;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** The command codes received, in order. */
    public synchronized List<String> commands() {
        return new ArrayList<String>(commands);
    }

    /** A copy of the order with that trace number, or null. */
    public synchronized Map<String, String> order(String traceNo) {
        Map<String, String> o = orders.get(traceNo);
        return o == null ? null : new LinkedHashMap<String, String>(o);
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] msg;
                while ((msg = readFrame(in)) != null) {
                    byte[] answer = answer(msg);
                    out.write(frame(answer));
                    out.flush();
                }
            } catch (IOException ignored) {
                // the link was dropped; wait for the next one
            }
        }
    }

    private synchronized byte[] answer(byte[] msg) {
        String text = new String(msg, StandardCharsets.ISO_8859_1);
        String head = "\u0004" + text.substring(1, 8);
        String cmd = text.substring(8, 10);
        commands.add(cmd);
        String[] f = text.substring(Math.min(11, text.length())).split("\u001c", -1);
        switch (cmd) {
            case "00":
                return ack(head);
            case "57":
                return ack(head, "", "", "", SERIAL);
            case "01":
            case "02":
            case "03":
                return trade(head, cmd, f);
            case "69":
                return last == null ? nak(head, "25", "无交易记录") : printData(head, last);
            case "61": {
                Map<String, String> o = orders.get(field(f, 4));
                return o == null ? nak(head, "25", "原交易不存在") : printData(head, o);
            }
            default:
                return nak(head, "12", "无效交易");
        }
    }

    private byte[] trade(String head, String cmd, String[] f) {
        String amount = field(f, 2);
        if (!amount.matches("\\d{12}")) {
            return nak(head, "13", "金额错误");
        }
        if (!"01".equals(cmd)) {
            Map<String, String> orig = orders.get(field(f, 5));
            if (orig == null) {
                return nak(head, "25", "原交易不存在");
            }
            orig.put("state", "02".equals(cmd) ? "VOIDED" : "REFUNDED");
        }
        Map<String, String> o = new LinkedHashMap<String, String>();
        String traceNo = String.format("%06d", trace++);
        o.put("type", cmd);
        o.put("merchant", field(f, 0));
        o.put("terminal", field(f, 1));
        o.put("amount", amount);
        o.put("trace", traceNo);
        o.put("ref", new SimpleDateFormat("HHmmss").format(new Date()) + traceNo);
        o.put("time", new SimpleDateFormat("MMddHHmmss").format(new Date()));
        o.put("auth", String.format("%06d", (trace * 7919) % 1000000));
        o.put("card", "6212340000000001");
        o.put("state", "DONE");
        orders.put(traceNo, o);
        last = o;
        return ack(head);
    }

    /** Fields 2.. of the print answer, in the order the cash register reads them. */
    private static byte[] printData(String head, Map<String, String> o) {
        String[] f = new String[34];
        java.util.Arrays.fill(f, "");
        f[0] = o.get("merchant");
        f[1] = o.get("terminal");
        f[2] = "STANDIN MERCHANT";
        f[4] = "01020000";
        f[5] = "0102";
        f[7] = o.get("card");
        f[9] = o.get("type");
        f[10] = "3012";
        f[11] = "000001";
        f[12] = o.get("trace");
        f[13] = o.get("time");
        f[14] = o.get("auth");
        f[15] = o.get("ref");
        f[16] = o.get("amount");
        return ack(head, f);
    }

    private static byte[] ack(String head, String... fields) {
        return reply(head, ACK, fields);
    }

    private static byte[] nak(String head, String code, String text) {
        return reply(head, NAK, code, text);
    }

    private static byte[] reply(String head, byte status, String... fields) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] h = head.getBytes(StandardCharsets.ISO_8859_1);
        b.write(h, 0, h.length);
        b.write(status);
        b.write(FS);
        for (String s : fields) {
            byte[] v = s.getBytes(java.nio.charset.Charset.forName("GBK"));
            b.write(v, 0, v.length);
            b.write(FS);
        }
        return b.toByteArray();
    }

    private static String field(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    private static byte[] frame(byte[] msg) {
        byte[] fr = new byte[msg.length + 5];
        fr[0] = STX;
        fr[1] = (byte) (msg.length >> 8);
        fr[2] = (byte) msg.length;
        System.arraycopy(msg, 0, fr, 3, msg.length);
        fr[msg.length + 3] = ETX;
        byte lrc = 0;
        for (int i = 1; i < msg.length + 4; i++) {
            lrc ^= fr[i];
        }
        fr[msg.length + 4] = lrc;
        return fr;
    }

    /** One frame's message, or null when the link closes. */
    private static byte[] readFrame(InputStream in) throws IOException {
        int c;
        while ((c = in.read()) != STX) {
            if (c < 0) {
                return null;
            }
        }
        int hi = in.read(), lo = in.read();
        if (hi < 0 || lo < 0) {
            return null;
        }
        byte[] msg = new byte[(hi << 8) | lo];
        int off = 0;
        while (off < msg.length) {
            int n = in.read(msg, off, msg.length - off);
            if (n < 0) {
                return null;
            }
            off += n;
        }
        if (in.read() < 0 || in.read() < 0) {
            return null;
        }
        return msg;
    }
}
