/*
 * Sends one file and optional text fields to a URL as a multipart/form-data POST over
 * HttpURLConnection, and returns the status code with the response body or an error message.
 * uploadFile opens the connection and sets headers, writes each param as a form part, writes the
 * file part's header, then streams the file bytes and the closing boundary. After that it reads
 * the reply, and its finally block closes the stream and disconnects. The connection and stream
 * are instance fields shared by these steps, so one instance must not run two uploads at once.
 * readFile is a separate static helper that reads a file into a String.
 */
package cn.lanmeto.assistant.utils;

import com.melnodex.utils.IOUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 点位文件上传服务器处理工具类
 *
 */
public class LogFileUpload{
	private static final int connectTimeout=15*1000;//设置连接超时：15秒
    private static final int readTimeOut=15*1000;//设置读取超时：15秒
    private static final String CHARSET="utf-8"; //设置编码
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    private static final String CONTENT_TYPE = "multipart/form-data";//内容类型
    
    /**
     * Copied into request properties after the fixed headers, so a key here with the same name
     * replaces the fixed value, for example Content-Type.
     */
    private Map<String, Object> header;
    private String url;
    /**
     * Form field name under which the file part is sent.
     */
    private String fileKey="file";
	//边界标识
	private static final String BOUNDARY = UUID.randomUUID().toString(); 
	private HttpURLConnection mHttp;
	private DataOutputStream mOutput;

    /**
     * 上传请求的返回结果
     */
    public static class UploadResponse {
        /**
         * code is -100 for local failures, the HTTP status for non-200 replies, and 200 with the
         * body text on success.
         */
        public UploadResponse(int code, String message){
            this.code = code;
            this.message = message;
        }
        public int code;
        public String message;
    }

    /**
     * 上传文件自定义参数及地址信息
     *
     * @param url          上传文件地址
     * @param header       请求表头的参数
     */
    public LogFileUpload(String url, Map<String, Object> header) {
        this.url = url;
        this.header = header;
    }

    /**
     * 上传文件到服务器
     *
     * @param filePath 文件路径
     */
    public UploadResponse uploadFile(String filePath, Map<String, Object> param) {
        // Each precondition failure returns -100 with a reason before any connection is opened.
        if(filePath == null){
            return new UploadResponse(-100, "文件路径为空");
        }
        if(url == null){
            return new UploadResponse(-100, "上传地址为空");
        }
        File file=new File(filePath);
        if(file == null){
            return new UploadResponse(-100, "无法打开文件");
        }
        if (!file.exists()) {
            return new UploadResponse(-100, "文件不存在");
        }
        try {
            this.initHttpConnection();//初始化连接
            this.addHttpParam(param);
            this.addFormDate(file);
            this.addFileDate(file);
            return this.uploadResponse();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs after the try's return, so the reply has already been read
            // when the stream is closed and the connection dropped.
            IOUtils.closeQuietly(mOutput);
            mOutput = null;
            if (mHttp != null) {
                mHttp.disconnect();
                mHttp = null;
            }
        }
        return new UploadResponse(-100, "文件上传不成功");
    }

    /**
     * http初始化连接
     *
     * @throws IOException
     */
    private void initHttpConnection() throws IOException {
        URL uri = new URL(url);
        mHttp= (HttpURLConnection) uri.openConnection();
        this.addHeader();
        // getOutputStream connects the request, so every header and the POST method must be set in
        // addHeader before this line.
        mOutput=new DataOutputStream(mHttp.getOutputStream());
    }

    /**
     * 添加http表头参数
     *
     * @throws ProtocolException
     */
    private void addHeader() throws ProtocolException {
        //设置读取及连接超时
        mHttp.setReadTimeout(readTimeOut);
        mHttp.setConnectTimeout(connectTimeout);
        //设置接收数据
        mHttp.setDoInput(true);
        //设置提交数据
        mHttp.setDoOutput(true);
        //post方式不能使用缓存
        mHttp.setUseCaches(false);
        //设置请求的类型
        mHttp.setRequestMethod("POST");
        //设置字符编码连接参数
        mHttp.setRequestProperty("Charset", CHARSET);
        //设置长连接标识
        mHttp.setRequestProperty("connection", "keep-alive");
        //设置内容类型及分隔边界
        mHttp.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
        if(header == null || header.size() == 0){
            return;
        }
        //写入自定义请求头
        for(Map.Entry<String,Object> entry: header.entrySet()){
            mHttp.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * 向body中填充相关参数
     * @param param 请求参数
     * @throws IOException
     */
    private void addHttpParam(Map<String, Object> param) throws IOException {
        if(param == null || param.size() == 0){
            return;
        }
        for(Map.Entry<String, Object> entry: param.entrySet()){
            StringBuffer buffer=new StringBuffer();
            // Each part is written as "--BOUNDARY", then CRLF, the disposition line, a blank line,
            // the value and CRLF. Values go through String.valueOf, so null becomes the text
            // "null", and the bytes use the platform default charset.
            buffer.append(PREFIX).append(BOUNDARY).append(LINE_END);
            buffer.append("Content-Disposition: form-data;").append("name=\"").append(entry.getKey()).append("\"").append(LINE_END);
            buffer.append(LINE_END).append(entry.getValue()).append(LINE_END);
            mOutput.write(buffer.toString().getBytes());
        }
    }

    /**
     * 写入上传文件的表单头
     * @param file 上传的文件
     * @throws IOException
     */
    private void addFormDate(File file) throws IOException {
        StringBuffer buffer=new StringBuffer();
        buffer.append(PREFIX).append(BOUNDARY).append(LINE_END);
        // The file part always declares image/pjpeg, whatever the file holds.
        buffer.append("Content-Disposition:form-data; ").append("name=\""+fileKey+"\";");
        buffer.append("filename=\""+file.getName()+"\"").append(LINE_END);
        buffer.append("Content-Type:image/pjpeg").append(LINE_END);
        // The blank line ends the part headers, and the file bytes must follow directly, so
        // addFileDate has to be the next write after this one.
        buffer.append(LINE_END);
        mOutput.write(buffer.toString().getBytes());
    }

    /**
     * 向body中写入要上传的文件
     * @param file
     * @throws Exception
     */
    private void addFileDate(File file) throws Exception {
        // The file's bytes are sent as they are; a read error fails the upload.
        FileInputStream input = new FileInputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) > 0) {
                mOutput.write(buffer, 0, read);
            }
        } finally {
            input.close();
        }
        // CRLF ends the file bytes, then "--BOUNDARY--" plus CRLF closes the body. The flush
        // pushes everything out before getResponseCode reads the reply.
        byte[] end_data=(LINE_END).getBytes();
        mOutput.write(end_data);
        end_data=(PREFIX+BOUNDARY+PREFIX+LINE_END).getBytes();
        mOutput.write(end_data);
        mOutput.flush();
    }

    private UploadResponse uploadResponse() throws IOException{
        int responseCode=mHttp.getResponseCode();
        // For any status other than 200, the status and reason phrase are returned and the body is
        // not read.
        if(responseCode!=HttpURLConnection.HTTP_OK){
            return new UploadResponse(responseCode,mHttp.getResponseMessage());
        }
        InputStreamReader inputStream=new InputStreamReader(mHttp.getInputStream(), CHARSET);
        StringBuffer bufferRes=new StringBuffer();
        int ch;
        // The body is decoded as UTF-8, one char at a time.
        try {
            while((ch=inputStream.read())!=-1){
                bufferRes.append((char)ch);
            }
        } finally {
            inputStream.close();
        }
        return new UploadResponse(200, bufferRes.toString());
    }

    /**
     * Each 1024-byte chunk is decoded on its own with the platform default charset. If an
     * exception occurs, the text read so far is returned.
     */
    public static String readFile(File file) {
        FileInputStream tFileInputStream = null;
        // 出错时返回已读取的部分内容
        StringBuilder stringBuilder = new StringBuilder("");
        try {
            tFileInputStream = new FileInputStream(file);
            byte[] byteBuffer = new byte[1024];
            // 读取文件内容:
            int byteread = 0; // 读取的字节数
            while ((byteread = tFileInputStream.read(byteBuffer)) > 0) {
                stringBuilder.append(new String(byteBuffer, 0, byteread));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tFileInputStream != null) {
                try {
                    tFileInputStream.close();
                } catch (IOException tE) {
                    tE.printStackTrace();
                }
            }
        }
        // Returns "" when the file cannot be opened.
        return stringBuilder.toString();
    }
}
