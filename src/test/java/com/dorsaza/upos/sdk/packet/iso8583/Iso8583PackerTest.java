/*
 * Both tests load the packer from the 8583Tpl.xml asset, build a message from that template's
 * field attributes and a fixed head, pack it and unpack the bytes again. The first test checks
 * every packed byte, so any change in how a field is encoded fails it.
 */
package com.dorsaza.upos.sdk.packet.iso8583;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583Message;
import com.dorsaza.upos.sdk.utils.common.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A sale request packed with the layout of the default template asset, then read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Iso8583PackerTest {

    @Test
    public void packsAndUnpacksWithTemplateLayout() throws Exception {
        Iso8583Packer packer = Iso8583Packer.getInstance(RuntimeEnvironment.getApplication(), "8583Tpl.xml");
        byte[] head = ByteUtils.hexString2ByteArray("6000030000603100000000");
        Iso8583Message sale = new Iso8583Message(packer.getIso8583MsgAttr().getIso8583FieldAttrs(), head);
        sale.setMsgCode("0200");
        sale.setBitData(2, "6222021234567890123");
        sale.setBitData(3, "000000");
        sale.setBitData(4, "000000001234");
        sale.setBitData(11, "000123");
        sale.setBitData(41, "12345678");
        sale.setBitData(42, "123456789012345");
        byte[] icData = {(byte) 0x9F, 0x26, 0x02, 0x11, 0x22};
        sale.setBitData(55, icData);

        byte[] packed = packer.pack(sale);
        // After the head come the type 0200 and an eight-byte bitmap: 70 sets bits 2, 3 and 4, 20
        // sets bit 11, C0 sets bits 41 and 42, and 02 sets bit 55. Field 2 carries its length 19
        // in BCD, then 19 digits padded with a trailing 0 to fill whole bytes. Fields 41 and 42
        // are packed as ASCII, so their expected hex is taken from the text's bytes. Field 55 has
        // the two-byte length 0005 before its five raw bytes.
        assertEquals("6000030000603100000000" + "0200" + "7020000000C00200"
                + "19" + "62220212345678901230" + "000000" + "000000001234" + "000123"
                + ByteUtils.byteArray2HexString("12345678".getBytes())
                + ByteUtils.byteArray2HexString("123456789012345".getBytes())
                + "0005" + "9F26021122", ByteUtils.byteArray2HexString(packed));

        // Unpacking must give back the head, the message type and each field's data, with field
        // 2's pad digit dropped.
        Iso8583Message read = packer.unpack(packed);
        assertArrayEquals(head, read.getPackHead());
        assertEquals("0200", read.getMsgCode());
        assertEquals("6222021234567890123", new String(read.getIsoFields().get(2).getData()));
        assertEquals("000000001234", new String(read.getIsoFields().get(4).getData()));
        assertEquals("123456789012345", new String(read.getIsoFields().get(42).getData()));
        assertArrayEquals(icData, read.getIsoFields().get(55).getData());
    }

    @Test
    public void oddFixedFieldOneDigitShortKeepsTheFieldsAfterIt() throws Exception {
        Iso8583Packer packer = Iso8583Packer.getInstance(RuntimeEnvironment.getApplication(), "8583Tpl.xml");
        Iso8583Message sale = new Iso8583Message(packer.getIso8583MsgAttr().getIso8583FieldAttrs(),
                ByteUtils.hexString2ByteArray("6000030000603100000000"));
        sale.setMsgCode("0200");
        // Field 23 gets two digits. The test expects it back as 001, padded on the left, and
        // expects field 41 intact after it, so the short value must not shift the fields that
        // follow.
        sale.setBitData(23, "01");
        sale.setBitData(41, "12345678");

        Iso8583Message read = packer.unpack(packer.pack(sale));
        assertEquals("001", new String(read.getIsoFields().get(23).getData()));
        assertEquals("12345678", new String(read.getIsoFields().get(41).getData()));
    }
}
