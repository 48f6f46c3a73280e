/*
 * Exchanges length-prefixed messages with a server, either through the native POSSslReadWriteToSrv
 * routine or over a plain TCP socket. Both paths put a two-byte big-endian length in front of the
 * request and strip the same kind of header from the reply. They return an empty array when the
 * reply is missing, too short or declares more bytes than it carries. The socket path connects
 * with a timeout, tries the connect once more on a fresh socket, then does one write and reads the
 * reply through readReply, logging to both Log and FileTools.
 */
package com.chinaums.umsips.SocketDo;

import android.util.Log;

import com.chinaums.mis.bank.FileTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class SocketDo {

        private String TAG="SocketDo";
		
		   /**
		    * Uses the same formatting as the CheckSN helper: two lowercase hex digits per byte,
		    * and null for null or empty input.
		    */
		   public static String bytesToHexString(byte[] src){   
		        StringBuilder stringBuilder = new StringBuilder("");   
		        if (src == null || src.length <= 0) {   
		            return null;   
		        }   
		        for (int i = 0; i < src.length; i++) {   
		            int v = src[i] & 0xFF;   
		            String hv = Integer.toHexString(v);   
		            if (hv.length() < 2) {   
		                stringBuilder.append(0);   
		            }   
		            stringBuilder.append(hv);   
		        }   
		        return stringBuilder.toString();   
		    } 
		/**
		 * 报文前加两字节长度后经native通道收发，返回去掉长度头的应答
		 * @param msg 发送的报文内容
		 */
		public  byte[] POSSsl_ReadWriteToSrv(String ServerHost,int ServerPort,String ServerSNPath,byte[] msg,int TimeOut)
		{
			
			int length=msg.length;
			// This builds the two-byte big-endian length header, e.g. a 300-byte msg gives
			// ZH=0x01, ZL=0x2C (1*256+44).
			byte ZH=(byte) (length/256);
			byte ZL=(byte) (length%256);
			byte[] msgstr=new byte[length+2];
			msgstr[0]=ZH;
			msgstr[1]=ZL;
			for(int i=0;i<length;i++)
				msgstr[i+2]=msg[i];
			
			byte[] re= POSSslReadWriteToSrv(ServerHost,ServerPort,ServerSNPath,msgstr,msgstr.length);
			// The reply must carry at least the 2-byte header. A missing reply yields an empty
			// array, never null.
			if(re==null||re.length<2)
				return new byte[0];
			int newlnegth=(re[0]&0xFF)*256+(re[1]&0xFF);
			Log.i(TAG, "报文内容的长度是"+newlnegth);
			// A declared length larger than the bytes received is rejected, and bytes past the
			// declared length are dropped.
			if(newlnegth>re.length-2)
				return new byte[0];
			byte[] newmsg=new byte[newlnegth];
			for(int i=0;i<newlnegth;i++)
				newmsg[i]=re[i+2];
			return newmsg;
			
		}
		
		public  byte[] ReadAndWriteToPosServer(String serverhost,int serverport,int TimeOut,byte[] snema,String logTag) throws UnsupportedEncodingException, UnknownHostException
		{
			
			int length=snema.length;
			byte ZH=(byte) (length/256);
			byte ZL=(byte) (length%256);
			byte[] msgstr=new byte[length+2];
			msgstr[0]=ZH;
			msgstr[1]=ZL;
			for(int i=0;i<length;i++)
				msgstr[i+2]=snema[i];
			
			Log.i(TAG, "发送给pos中心的报文是"+bytesToHexString(snema));
			
			byte[] readbuffer=null;
		    Socket socket=new Socket();
            // Name resolution sits outside any try, so an unknown host reaches the caller as
            // UnknownHostException rather than an empty array.
            InetAddress ipaddr= InetAddress.getByName(serverhost);   
			Log.i(TAG, "ServerHost IP 地址是:"+serverhost);
            SocketAddress socketAddress=new InetSocketAddress(ipaddr, serverport);
			 try {
				 // TimeOut, in milliseconds, bounds the connect and, through setSoTimeout, each
				 // read. If this connect fails, the single second attempt below runs.
				 socket.connect(socketAddress, TimeOut);
			} catch (IOException e) {
				
				 FileTools.WriteLog_MSG(logTag, FileTools.getFileName(), FileTools.getLineNumber(),"ReadAndWriteToPosServer First Connection failed!Beign Second Connection...");
				 
				 // The failed socket is closed, and the second attempt uses a new Socket.
				 closeQuietly(socket);
				 Socket socket1=new Socket();
				 try {
					Log.i(TAG, "ServerHost IP 地址是:"+serverhost);
					 SocketAddress socketAddress1=new InetSocketAddress(ipaddr, serverport);
					 socket1.connect(socketAddress1, TimeOut);
					 Log.e(TAG, "socket.isConnected()是:"+ socket1.isConnected());
						socket1.setSoTimeout(TimeOut);
						OutputStream os = socket1.getOutputStream();
						os.write(msgstr);
						os.flush();
						readbuffer = new byte[2048];
						InputStream is_rs=socket1.getInputStream();
						// Reads into 2048 bytes until the declared length has arrived; a reply
						// cut short by a closed stream returns an empty array.
						int got=readReply(is_rs, readbuffer);
						
			               Log.i(TAG, "接受的报文是"+bytesToHexString(readbuffer));
			               
						int newlnegth=(readbuffer[0]&0xFF)*256+(readbuffer[1]&0xFF);
						Log.i(TAG, "报文内容的长度是"+newlnegth);
						// When fewer than 2 bytes arrived, got-2 is negative, so even a zero
						// declared length fails this check and an empty array is returned.
						if(newlnegth>readbuffer.length-2||newlnegth>got-2)
						{
							FileTools.WriteLog_MSG(logTag, FileTools.getFileName(), FileTools.getLineNumber(),"ReadAndWriteToPosServer Second Connection Succ,Recv Length Invalid!");
							socket1.close();
							return new byte[0];
						}
						byte[] newmsg=new byte[newlnegth];
						for(int i=0;i<newlnegth;i++)
							newmsg[i]=readbuffer[i+2];
					  Log.i(TAG, "去掉多余的后的 报文内容"+bytesToHexString(newmsg));
							
						socket1.close();
						return newmsg;
					 
				} catch (IOException e1) {
					 FileTools.WriteLog_MSG(logTag, FileTools.getFileName(), FileTools.getLineNumber(),"ReadAndWriteToPosServer Second Connection failed!");
					 closeQuietly(socket1);
					 return new byte[0];
				}
			}
			 
			 // This is reached only after the first connect succeeded, because the catch block
			 // above returns on every path.
			 Log.e(TAG, "socket.isConnected()是:"+socket.isConnected());
			 try {
				socket.setSoTimeout(TimeOut);
				OutputStream os = socket.getOutputStream();
				 os.write(msgstr);
				 os.flush();
				 readbuffer = new byte[2048];
				 InputStream is_rs=socket.getInputStream();
				 // Same read rule as the retry path above.
				 int got=readReply(is_rs, readbuffer);
				 
	               Log.i(TAG, "接受的报文是"+bytesToHexString(readbuffer));
	               
				int newlnegth=(readbuffer[0]&0xFF)*256+(readbuffer[1]&0xFF);
				Log.i(TAG, "报文内容的长度是"+newlnegth);
				// Declared lengths up to 2046, the buffer size minus the header, pass this check once fully received.
				if(newlnegth>readbuffer.length-2||newlnegth>got-2)
				{
					FileTools.WriteLog_MSG(logTag, FileTools.getFileName(), FileTools.getLineNumber(),"ReadAndWriteToPosServer First Connection Succ,Recv Length Invalid!");
					socket.close();
					return new byte[0];
				}
				byte[] newmsg=new byte[newlnegth];
				for(int i=0;i<newlnegth;i++)
					newmsg[i]=readbuffer[i+2];
			  Log.i(TAG, "去掉多余的后的 报文内容"+bytesToHexString(newmsg));
			  
				socket.close();
				return newmsg;
				 
			} catch (IOException e) {
				 FileTools.WriteLog_MSG(logTag, FileTools.getFileName(), FileTools.getLineNumber(),"ReadAndWriteToPosServer First Connection Succ,Write Or Read Failed!");
				 closeQuietly(socket);
				 return new byte[0];
			}
		}
		
		/**
		 * Loops because one read may return only part of the reply. It stops at end of stream,
		 * when buf is full, when the header declares more than buf.length-2, or once header plus
		 * body has arrived, e.g. header 0x00 0x64 (100) stops at total>=102. The count returned
		 * may be below 2.
		 */
		private static int readReply(InputStream is, byte[] buf) throws IOException
		{
			int total=0;
			while(total<buf.length)
			{
				int n=is.read(buf, total, buf.length-total);
				if(n<0)
					break;
				total+=n;
				if(total>=2)
				{
					int declared=(buf[0]&0xFF)*256+(buf[1]&0xFF);
					if(declared>buf.length-2||total>=declared+2)
						break;
				}
			}
			return total;
		}
		
		/**
		 * Close errors are ignored so that cleanup on a failure path returns normally and the
		 * caller's empty-array return still happens.
		 */
		private static void closeQuietly(Socket s)
		{
			try {
				s.close();
			} catch (IOException e) {
			}
		}
		
	    public native byte[] POSSslReadWriteToSrv(String SrvHost,int SrvPort,String m_undercap_path,byte[] ReqMsg,int TimeOut);

}
