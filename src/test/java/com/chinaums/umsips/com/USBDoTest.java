package com.chinaums.umsips.com;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.mis.MisTerminalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class USBDoTest {

    @Test
    public void openSendReceiveOverThePaxUsbLink() throws Exception {
        MisTerminalServer terminal = MisTerminalServer.start(0);
        try {
            USBDo usb = USBDo.getInstance();
            assertTrue(usb.OpenCom_USB("nope", 9600) < 0);
            int handle = usb.OpenCom_USB("sp30", 9600);
            assertTrue(handle > 0);

            byte[] ping = "\u0003\u0001000123" .getBytes("ISO-8859-1");
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            byte[] msg = (new String(ping, "ISO-8859-1") + "00\u001c").getBytes("ISO-8859-1");
            frame.write(0x02);
            frame.write(msg.length >> 8);
            frame.write(msg.length);
            frame.write(msg);
            frame.write(0x03);
            byte lrc = 0;
            byte[] f = frame.toByteArray();
            for (int i = 1; i < f.length; i++) {
                lrc ^= f[i];
            }
            frame.write(lrc);
            assertEquals(frame.size(), usb.SendToRS232_USB(frame.toByteArray(), frame.size(), 1000));

            byte[] reply = usb.RecvFromRs232_USB(3, 2048);
            // STX, length, then the header on path 4 with the same id, and ACK
            assertEquals(0x02, reply[0]);
            assertEquals(0x04, reply[3]);
            assertEquals("000123", new String(reply, 5, 6, "ISO-8859-1"));
            assertEquals(0x06, reply[11]);
            assertEquals(0, usb.CloseCom_USB(handle));
        } finally {
            terminal.stop();
        }
    }
}
