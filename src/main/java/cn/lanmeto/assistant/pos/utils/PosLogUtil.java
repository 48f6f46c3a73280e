/*
 * Keeps POS log entries as daily text files in an upos_file folder under external storage.
 * writeLogFile appends one headed entry to the file named for today's date, and on its first call
 * in the process deletes files older than 15 days. The other public methods read one file, list
 * the folder, or delete files by age or all of them. Dates and times come from the default
 * Calendar, with each part padded to two digits.
 */
package cn.lanmeto.assistant.pos.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PosLogUtil {

    /**
     * Set after the first write so the 15-day cleanup runs once per process, not on every entry.
     */
    private static boolean isAutoClean = false;


    /**
     * @param flag 0:error 1:request other:response
     */
    public static void writeLogFile(int flag, String tag, String content) {
        if (!isAutoClean) {
            cleanOldLogByDays(15);
            isAutoClean = true;
        }
        // Flag 0 gives "error" and 1 gives "request"; any other value, negatives included, gives
        // "response".
        String type = "";
        switch (flag) {
            case 0:
                type = "error";
                break;
            case 1:
                type = "request";
                break;
            default:
                type = "response";
                break;
        }
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        // The file name is the date with no separator, so all entries of one day share a file and
        // the first entry after midnight starts a new one.
        File file = new File(externalStorageDirectory + "/upos_file", getCurrentDate(null) + ".log");
        if (!file.exists()) {
            // Creates the folder on the first write. A failed createNewFile is only printed, and
            // the FileWriter below still tries to create the file itself.
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, true))) {
            // Each entry is a header line with the dashed date, time, type and tag, then the
            // content, then a blank line; append mode keeps earlier entries.
            writer.write(getCurrentDate("-") + " " + getCurrentTime() + " type: " + type + " tag: " + tag + "#############################");
            writer.newLine();  // 添加换行符
            writer.write(content);
            writer.newLine();  // 添加换行符
            writer.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readLogFile(String logFilePath) {
        // The argument is a name inside the log folder, such as one taken from getLogFileList, not
        // a full path.
        File file = new File(Environment.getExternalStorageDirectory() + "/upos_file", logFilePath);
        if (file.exists()) {
            StringBuilder stringBuilder = new StringBuilder();
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line).append('\n');
                }
                bufferedReader.close();
                return stringBuilder.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A missing file and a read error both give an empty string, so callers cannot tell them
        // apart from an empty log.
        return "";
    }

    public static void cleanOldLogByDays(int outdatedDays) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/upos_file");
        cleanOldFiles(folder, outdatedDays);
    }

    public static void cleanOldLogAll() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/upos_file");
        cleanOldFiles(folder, -1);
    }

    public static List<File> getLogFileList() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/upos_file");
        // No folder yet (nothing logged): no files.
        File[] files = folder.listFiles();
        // The returned list is fixed-size: elements cannot be added or removed.
        return Arrays.asList(files != null ? files : new File[0]);
    }

    private static void cleanOldFiles(File folder, int outdatedDays) {
        long currentTimeMillis = new Date().getTime();
        long lastModified = -1;
        // -1 means every file: the threshold stays -1, and any file modified at or before now has
        // an age above it. Otherwise 15 days give 15 * 86,400,000 = 1,296,000,000 ms. The long
        // factor keeps larger day counts from overflowing int.
        if (-1 != outdatedDays) {
            lastModified = outdatedDays * 24L * 60 * 60 * 1000;
        }
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Age is now minus the last-modified time. A file whose time cannot be read
                // reports 0, so it counts as very old and is deleted.
                if (currentTimeMillis - file.lastModified() > lastModified) {
                    if (file.delete()) {
                        System.out.println("Deleted: " + file.getAbsolutePath());
                    } else {
                        System.out.println("Failed to delete: " + file.getAbsolutePath());
                    }
                }
            }
        }
    }

    private static String getCurrentDate(String split) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // Month is 0-based
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // A month of 3 becomes "03"; the day and the time parts are padded the same way.
        String monthStr = (month < 10) ? "0" + month : "" + month;
        String dayStr = (day < 10) ? "0" + day : "" + day;
        return split != null ? year + split + monthStr + split + dayStr : year + monthStr + dayStr;

    }

    private static String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY); // 24-hour format
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String hourStr = (hour < 10) ? "0" + hour : "" + hour;
        String minuteStr = (minute < 10) ? "0" + minute : "" + minute;
        String secondStr = (second < 10) ? "0" + second : "" + second;
        return hourStr + ":" + minuteStr + ":" + secondStr;
    }
}
