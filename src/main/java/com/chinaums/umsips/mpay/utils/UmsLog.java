/*
 * Appends timestamped lines of the form time|source:line|message to umsgmc.log in the given
 * directory. A second method also writes a byte array as a hex dump. Before each write, a file
 * over 20 MiB is moved into a subfolder named for the current date, and a new file is started.
 * Both methods print and swallow I/O errors and return 0 when they finish.
 */
package com.chinaums.umsips.mpay.utils;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class UmsLog {

    private static final String UMSLOGFILENAME = "umsgmc.log";

    public static String UmsGetTime() {
        // A new formatter is made on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between threads.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = fmt.format(new Date());
        return time;
    }
    public static String UmsGetDate() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        String date = fmt.format(new Date());
        return date;
    }

    public static int UmsWriteLog(String workpath, String className, int lineNum, String logInfo) {
        String path = workpath;
        String fileName = UMSLOGFILENAME;
        String lineNumber = String.valueOf(lineNum);
        String time = UmsGetTime();

        StringBuffer str = new StringBuffer();
        // A line reads, for example, time|AccessHelperUtil.java:136|message, because the callers
        // shown pass a source file name as className.
        str.append(time + "|");
        str.append(className + ":");
        str.append(lineNumber + "|");
        str.append(logInfo);
        str.append("\n");

        FileWriter fWriter = null;
        File file = null;
        try {
            // A null workpath turns into the text "null" here, so the log path must be set first.
            file = new File(path + File.separator + fileName);
            if (file.length() > 20*1024*1024) { // 大于20MB
                new File(path + File.separator + UmsGetDate()).mkdirs();
                // The full file moves to workpath/yyyy-MM-dd/umsgmc.log, and the FileWriter below
                // then creates a fresh file at the old path. If renameTo fails, it returns false
                // and the write keeps appending to the large file.
                file.renameTo(new File(path + File.separator + UmsGetDate() + File.separator + fileName));
            }
            // Append mode keeps earlier lines.
            fWriter = new FileWriter(file, true);
            fWriter.write(str.toString());
            fWriter.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fWriter != null){
                try {
                    fWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    public static int UmsWriteDumpLog(String workpath, String className, int lineNum, byte[] dumpBytes, String logInfo) {
        String path = workpath;
        String fileName = UMSLOGFILENAME;
        String lineNumber = String.valueOf(lineNum);
        String time = UmsGetTime();

        StringBuffer str = new StringBuffer();
        str.append(time + "|");
        str.append(className + ":");
        str.append(lineNumber + "|");
        str.append(logInfo);
        str.append("\n");
        // The ruler line labels the sixteen columns of the dump.
        str.append("-1--2--3--4--5--6--7--8-Hex-2--3--4--5--6--7--8-");
        str.append("\n");

        FileWriter fWriter = null;
        File file = null;
        try {
            file = new File(path + File.separator + fileName);
            if (file.length() > 20*1024*1024) { // 大于20MB
                new File(path + File.separator + UmsGetDate()).mkdirs();
                file.renameTo(new File(path + File.separator + UmsGetDate() + File.separator + fileName));
            }
            fWriter = new FileWriter(file, true);
            int idx = 0;
            // A null dumpBytes throws NullPointerException, which is not caught here, but the
            // finally block still closes the writer.
            for(byte b : dumpBytes){
                // A line break before every 16th byte after the first gives rows of 16, so 40
                // bytes make rows of 16, 16 and 8.
                if(idx % 16 == 0 && idx > 0){
                    str.append("\n");
                }
                // %02x prints a byte as its unsigned value in two lowercase digits, so (byte)-1
                // gives ff.
                String msg = String.format("%02x", b);
                str.append(msg + " ");
                idx++;
            }
            str.append("\n");
            fWriter.write(str.toString());
            fWriter.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fWriter != null){
                try {
                    fWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
}
