/*
 * Converts between an Iso8583Message and its wire bytes, using field layouts read from an XML
 * asset into shared static state. getInstance builds the single packer, and passing a different
 * template name discards it so the next construction reloads the layouts through loadAttrs. pack
 * writes the optional head, the message type framed by field 0's format, a 64- or 128-bit bitmap,
 * then each present field in ascending bit order. unpack reads the same parts back in that order.
 * Each field attribute's type and its send or receive format do the per-field encoding.
 */
package com.dorsaza.upos.sdk.packet.iso8583;

import android.content.Context;
import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.core.base.exception.CoreException;
import com.dorsaza.upos.sdk.packet.Converter;
import com.dorsaza.upos.sdk.packet.iso8583.enumerate.AttrConfig;
import com.dorsaza.upos.sdk.packet.iso8583.enumerate.IsoBaseCfgEnum;
import com.dorsaza.upos.sdk.packet.iso8583.exception.Iso8583Exception;
import com.dorsaza.upos.sdk.packet.iso8583.model.FieldData;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583FieldAttr;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583Message;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583MessageAttr;
import com.dorsaza.upos.sdk.utils.common.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Iso8583Packer implements SdkEntity, Converter<Iso8583Message, byte[]> {
	private final static String TAG = Iso8583Packer.class.getSimpleName();
	private static Iso8583Packer instance;
	private static Context context;
	/**
	 * Asset name of the template; getInstance with another name replaces it before the next load.
	 */
	private static String configFile = "8583Tpl.xml";
	/**
	 * Layout shared by every call to pack and unpack; each construction overwrites it with the
	 * layouts of the current template.
	 */
	private static Iso8583MessageAttr msgAttr = new Iso8583MessageAttr();

	private Iso8583Packer(Context cntxt) throws Iso8583Exception {
		context = cntxt;
		msgAttr = loadAttrs(context, configFile);
	}

	/**
	 * Returns the existing packer whatever context is passed; only the context of the call that
	 * constructs it is used to load the template.
	 */
	public static synchronized Iso8583Packer getInstance(Context cntxt) throws Iso8583Exception {
		if (instance == null)
			instance = new Iso8583Packer(cntxt);

		return instance;
	}

	/**
	 * Returns the packer, reloading it when a different template file is given.
	 * 
	 * @param cntxt
	 * @param templateFile
	 *            asset name of the template file
	 * @return
	 * @throws Iso8583Exception
	 */
	public static synchronized Iso8583Packer getInstance(Context cntxt, String templateFile)
			throws Iso8583Exception {
		// A null name, or the name already in use, keeps the current packer; any other name clears
		// it so the constructor below reloads layouts from the new asset.
		if(templateFile != null && !templateFile.equals(configFile)){
			instance = null;//change default template file name
			configFile = templateFile;
		}

		if (instance == null)
			instance = new Iso8583Packer(cntxt);

		return instance;
	}

	/**
	 * Opens the asset, parses it as UTF-8 XML and builds the layout in two passes: children of
	 * /Fmt/BaseCfg set message-wide settings, then each child of /Fmt/Common becomes one field
	 * keyed by its bit number. A missing section throws, as does any field attribute that
	 * AttrConfig does not recognise.
	 */
	private static Iso8583MessageAttr loadAttrs(Context cntxt, String file) throws Iso8583Exception {

		List<Element> fields = null;
		Iso8583MessageAttr msgAttr = new Iso8583MessageAttr();
		InputStream ins;

		try{
			Log.d(TAG, "open config file _8583FmtFile:" + file);
			ins = cntxt.getResources().getAssets().open(file);	
		}catch(IOException e){
			e.printStackTrace();			
			Log.d(TAG, "open config file fail:");
			throw new Iso8583Exception("0000#" + e.getMessage());	
		}

		SAXReader reader = new SAXReader();
		reader.setEncoding("UTF-8");
		Log.d(TAG, "ins:"+ ins);
		Document doc = null;
		try {
			doc = reader.read(ins);
		} catch (DocumentException e1) {
			throw new Iso8583Exception("#" + e1.getMessage());
		} finally {
			try {
				ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Iso8583FieldAttr fieldAttr;

		Element node = (Element) doc.selectSingleNode("/Fmt/BaseCfg");
		if(node != null) {
			for(int i = 0; i < node.elements().size(); i++) {
				IsoBaseCfgEnum baseCfg = IsoBaseCfgEnum
						.getIsoCfg(node.elements().get(i).getName());

				// Child elements whose name IsoBaseCfgEnum does not know are skipped rather than
				// rejected.
				if(baseCfg != null)
					baseCfg.paserAction(msgAttr, node.elements().get(i));
			}
		} else {
			throw new Iso8583Exception("0000#BaseCfg未定义");
		}

		node = (Element) doc.selectSingleNode("/Fmt/Common");
		if(node != null) {
			fields = node.elements();
		} else {
			throw new Iso8583Exception("0000#Common未定义");
		}

		Log.d(TAG, "fields size:"+ fields.size());
		for(int i = 0; i < fields.size(); i++) {
			fieldAttr  = new Iso8583FieldAttr();

			List<Attribute> listAttr = fields.get(i).attributes();
			for(int j = 0; j < listAttr.size(); j++) {
				String attrName = listAttr.get(j).getName();
				Log.d(TAG, "fields listAttr name:" +attrName);
				AttrConfig attrCfg = AttrConfig.fromConfig(attrName);
				if(attrCfg != null) {
					attrCfg.apply(fieldAttr,listAttr.get(j));
				} else {
					Log.e("noattr", listAttr.get(j).getName());
					throw new Iso8583Exception(listAttr.get(j).getName() + "#属性配置错误!");
				}
			}

			// A later field with the same bit number replaces the earlier one in the map.
			msgAttr.getIso8583FieldAttrs().put(fieldAttr.getBitNo(), fieldAttr);
		}

		return msgAttr;
	}

	public Iso8583MessageAttr getIso8583MsgAttr() {
		return msgAttr;
	}

	/**
	 * Field 0 supplies only the format for the message type; the text itself comes from
	 * getMsgCode.
	 */
	@Override
	public byte[] pack(Iso8583Message _8583Msg) throws Iso8583Exception {

		ByteArrayOutputStream buff = new ByteArrayOutputStream();

		try {
			HashMap<Integer, FieldData> packFields = _8583Msg.getIsoFields();
			FieldData mti;
			int iBitNo;
			BitSet bitMap;
			byte[] bitMapBuff;
			FieldData fld;
			if (_8583Msg.getPackHead() != null) {
				buff.write(_8583Msg.getPackHead());
			}

			if ((mti = packFields.get(0)) != null) {
				buff.write(mti.getFieldAttr().getSendFmt().packField(_8583Msg.getMsgCode().getBytes(), mti.getFieldAttr()));
			}

			// The highest field number picks the bitmap size; an empty field map makes
			// Collections.max throw NoSuchElementException.
			int iMax = Collections.max(packFields.keySet());
			Log.d(TAG, "iMaxField value:"+ iMax);

			// Above field 64 a secondary bitmap is used: 128 bits, with index 0 set to flag it.
			// For example, fields 3 and 70 set indexes 0, 2 and 69.
			if(iMax > 64){
				bitMap = new BitSet(128);
				bitMap.set(0, true);
			}else{
				bitMap = new BitSet(64);
			}
			// Field n sets bit index n-1; fields whose data is null are left out of the bitmap and
			// so are not written.
			for (iBitNo = 2; iBitNo <= iMax; iBitNo++) {
				if ((fld = packFields.get(iBitNo)) != null && fld.getData() != null ) {
					Log.d(TAG, "BitNo value:" + fld.getFieldAttr().getBitNo());
					bitMap.set(iBitNo - 1, true); //位图置位
				}
			}

			// A 64-bit set yields 8 bytes and a 128-bit set 16, since BitSet.size() here equals
			// the requested size.
			bitMapBuff = toBitmapBytes(bitMap);
			buff.write(bitMapBuff);

			Log.d(TAG, "size:"+ bitMap.size());

			// Starting at index 1 skips the secondary-bitmap flag; index i carries field i+1.
			for (int i = 1; i < bitMap.size(); i++) {
				if (!bitMap.get(i)) {
					continue;
				}
				fld = packFields.get(i+1);
				if(fld == null) {
					throw new Iso8583Exception("0000#"+ i +"域属性未定义");
				}
				if (fld.getData() == null) {
					throw new Iso8583Exception("0000#打包IO数据错");
				}
				buff.write(fld.getFieldAttr().getType().pack(fld));
			}

		} catch (IOException e1) {
			e1.printStackTrace();
			throw new Iso8583Exception("0000#打包IO数据错");

		}

		return buff.toByteArray();
	}

	@Override
	public Iso8583Message unpack(byte[] buff) throws CoreException {
		Iso8583FieldAttr fieldAttr = null;
		Iso8583Message _8583Msg = null;

		try {
			Map fmtfields = msgAttr.getIso8583FieldAttrs();
			Log.d(TAG, "map:"+ fmtfields.size());
			_8583Msg = new Iso8583Message(fmtfields);
		} catch (CoreException e2) {
			e2.printStackTrace();
			throw e2;
		}

		ByteArrayInputStream sendBuff = new ByteArrayInputStream(buff);

		// packed head
		int iLen = 0 ;
		byte []_temp;

		try {
			// Fewer bytes than the configured head length throws; a length of zero reads no head.
			iLen = msgAttr.getBaseCfg().getHeadLength();

			_temp = new byte[iLen];
			if (sendBuff.read(_temp) < iLen)
				throw new CoreException("0000#报文头长度错");
			Log.d(TAG, "_temp:"+ _temp.length + ByteUtils.byteArray2HexString(_temp));
			_8583Msg.setPackHead(_temp);

			HashMap<Integer, FieldData> fields = _8583Msg.getIsoFields();

			Log.d(TAG, "map size:"+ fields.size());
			FieldData mti = fields.get(0);
			if (mti != null) {
				byte[] msgCode=mti.getFieldAttr().getRecvFmt().readField(sendBuff, mti.getFieldAttr());
				_8583Msg.setMsgCode(new String(msgCode));
			}

			// The first bitmap byte is read alone so its top bit can choose the bitmap length
			// before the rest is read.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(sendBuff.read());
			byte[] bBits = byteToBits(bos.toByteArray()[0]);
			Log.d(TAG, "bitMap:"+ ByteUtils.byteArray2HexString(bBits));

			byte[] bitmap;
			// A leading '1' means a secondary bitmap follows: 15 more bytes for 128 bits,
			// otherwise 7 more for 64.
			if(bBits[0]=='1'){//长位图
				bitmap =new byte[15];
			}else{
				bitmap =new byte[7];
			}
			if (sendBuff.read(bitmap) < bitmap.length)
				throw new CoreException("0000#位图长度错");
			bos.write(bitmap);

			byte[] bitmapTmp=bos.toByteArray();

			// The bitmap is spelled out as '0'/'1' characters so position iBit maps to field
			// iBit+1; a first byte of 0x60 gives "01100000", meaning fields 2 and 3.
			String s="";
			for(int l=0;l<bitmapTmp.length;l++){
				s+=new String(byteToBits(bitmapTmp[l]));
			}
			Log.d(TAG, "strBitmap:"+ s);

			int iBit, iBitNo;
			for (iBit = 1; iBit < s.length(); iBit++) {
				if(s.charAt(iBit) != '1') {
					continue;
				}

				Map<Integer, Iso8583FieldAttr> fmtfieldsnew = msgAttr.getIso8583FieldAttrs();
				iBitNo = iBit + 1;
				fieldAttr = fmtfieldsnew.get(iBitNo);

				// A set bit with no template entry throws with the field number.
				if (fieldAttr == null) {
					throw new CoreException(iBitNo + "域未定义");
				}

				// Fields are read in ascending bit order straight from the shared stream, so each
				// type's unpack has to consume exactly its own bytes.
				byte[] data = fieldAttr.getType().unpack(fieldAttr, sendBuff);
				FieldData fld = new FieldData(fieldAttr, data);
				_8583Msg.setBitData(iBitNo, fld);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new CoreException("0000#" + e.getMessage());
		}

		return _8583Msg;
	}

	/**
	 * 0未置位 1已置位
	 */
	private byte[] toBitmapBytes(BitSet bitMap) {
		// Bit index i lands in byte i/8 at position 7 - i%8, most significant first; field 3
		// (index 2) alone gives byte 0 the value 0x20.
		byte[] bBitTmp = new byte[bitMap.size() / 8];

		for (int i = 0; i < bitMap.size(); i++) {
			bBitTmp[i / 8] |= (bitMap.get(i) ? 1 : 0) << (7 - i % 8);
		}

		return bBitTmp;
	}

	/**
	 * Expands a byte into eight ASCII '0'/'1' characters.
	 */
	private byte[] byteToBits(byte by) {
		byte[] bit = new byte[8];

		// The array starts as eight '0' characters and the binary string is copied right-aligned
		// over them; 0x05 gives "101", stored as "00000101". The & 0xFF keeps a negative byte from
		// widening to 32 bits.
		Arrays.fill(bit, (byte)48);

		String s = Integer.toBinaryString(by & 0xFF);
		byte bTemp[] = s.getBytes();
		System.arraycopy(bTemp, 0, bit, bit.length - bTemp.length,bTemp.length);

		return bit;
	}

}
