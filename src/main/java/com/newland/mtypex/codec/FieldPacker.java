/*
 * Converts between a byte array and a message object, following the ordered field specs of a
 * message spec. unpack creates the message class by reflection and fills each field in spec order.
 * pack writes each field of the message data in the order of the field list, using the inherited
 * encodeField, while unpack uses decodeField. Fixed-length fields have no prefix and other fields
 * start with a length prefix, so both sides must agree on field order.
 */
package com.newland.mtypex.codec;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.message.Message2;
import com.newland.mtypex.message.MessageData;
import com.newland.mtypex.message.MessagePacker;
import com.newland.mtypex.message.spec.FieldSpec;
import com.newland.mtypex.message.spec.FieldSpecList;
import com.newland.mtypex.message.spec.MessageSpec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class FieldPacker extends MessagePacker{
	private DeviceLogger logger = DeviceLoggerFactory.getLogger(FieldPacker.class);
	/**
	 * Upper bound on a variable field's length; 9999 is the largest count that fits the four
	 * digits passed to intToBCD and bcdToInt.
	 */
	private static final int maxLength = 9999;
	private static final int lengthPrefixSize = 2;

	@Override
	protected Message2 unpack(MessageSpec spec, byte[] bs) throws Exception {
		Object cm = spec.getMessageClass().newInstance();
		ByteArrayInputStream tmpIn = new ByteArrayInputStream(bs);
		for (FieldSpec f : spec.getFields()) {
			//定长字段
			final int fixedLength = f.getFixedLength();
			int dataLength = 0;
			// A positive fixed length is used as is; zero or negative marks a variable field whose
			// length is read from its two-byte prefix.
			if(fixedLength>0){
				dataLength = fixedLength;
			}else{
				//变长字段,定长读取长度字段
				byte[] lenBs = new byte[lengthPrefixSize];
				tmpIn.read(lenBs);
				dataLength =ISOUtils.bcdToInt(lenBs, 0, 4,true);
			}
			byte[] dataBytes = new byte[dataLength];
			//读取数据
			tmpIn.read(dataBytes);
			Object  v = decodeField(f,dataBytes);
			logger.debug("try to set "+(v==null?"null":v.getClass().getName())+" into "+(cm==null?"null":cm.getClass().getName())+"'s "+(f==null?"null":f.getField().getName())+"!");
			// The decoded value is stored straight into the reflected field, so its type must
			// match the field's declared type.
			f.getField().set(cm, v);
		}
		return (Message2) cm;
	}

	@Override
	protected byte[] pack(FieldSpecList spec,MessageData msgData) throws Exception {
		ByteArrayOutputStream tmpOut = new ByteArrayOutputStream();
		//生成字段数据
		for (FieldSpec f : spec.getFields()) {
			//定长字段
			final int fixedLength = f.getFixedLength();
			if(fixedLength>0){
				//定长字段不处理长度问题，业务执行者需确保值符合长度要求
				tmpOut.write(encodeField(msgData,f));
			}else{
				byte[] fieldData = encodeField(msgData,f);
				// Both the spec's own limit and the four-digit prefix limit apply; e.g. a 120-byte
				// value with a spec maximum of 100 is rejected before any of it is written.
				if(fieldData.length>f.getMaxLength() || fieldData.length>maxLength){
					throw new DeviceRTException(-105,"LEN OUT OF RANGE!"+fieldData.length);
				}
				//变长字段,先写入长度字段
				tmpOut.write(ISOUtils.intToBCD(fieldData.length, 4, true));
				tmpOut.write(fieldData);
			}
		}
		byte[] rs = tmpOut.toByteArray();
		return rs;
	}
}
