package com.newland.umsswipe.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.module.common.swiper.ReadUmsSwiperResult;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.util.concurrent.TimeUnit;

/**
 * Each public call does its device work on a new thread and returns at once, so callers get the
 * outcome only through the callbacks (onReturnPrintInfoResult, onNoDeviceDetected), never as a
 * return value.
 */
public class NewlandMe30Pos implements UMSSwipeICC{
    /**
     * Timeout for every single print call, in seconds, because each use pairs it with
     * TimeUnit.SECONDS.
     */
    private static final Integer TIMEOUT = 60;
    private MyDeviceLogger logger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
    /**
     * requestPIN reads the account from this field, so a swipe result must be stored here before a
     * PIN is requested.
     */
    ReadUmsSwiperResult readSwiperResult;
    //Mobile secure device info.
    private GetDeviceInfo deviceInfo;
    /**
     * Connected device. printInfo checks it for null before use, but requestPIN does not check it.
     */
    private Device device;

    /**
     * Prints a script in which each "\n" ends a command line. Plain lines are batched and printed
     * as text, lines with "*pause" flush the batch and then wait, and lines with "*image ...
     * data:" print a decoded bitmap. Exactly one print result is reported on every path that gets
     * past the connection and support checks.
     */
    @Override
    public void printInfo(final int printMode, final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing connection or device gives onNoDeviceDetected and no print result.
                    if (checkBTState() && device != null) {
                        SecurityModule securityModule = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
                        // This shared field is overwritten on the worker thread on every call.
                        deviceInfo = securityModule.getDeviceInfo();
                        Integer status = deviceInfo.getDeviceState();
                        //从设备信息中判断是否支持打印
                        if (isSupport(7, status)) {
                            Printer printer = (Printer) device.getStandardModule(ModuleType.COMMON_PRINTER);
                            // The printer is initialised before its status is read, and only a
                            // NORMAL status leads to printing.
                            printer.init();
                            PrinterStatus printerStatus = printer.getStatus();
                            String printText = text;
                            StringBuffer printBuffer = new StringBuffer();
                            LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
                            switch (printerStatus) {
                                //打印机状态正常
                                case NORMAL:
                                    // The loop keeps running while either unread text or unprinted
                                    // buffered text remains, so the buffer is always flushed
                                    // before the loop ends.
                                    while (printText.length() > 0 || printBuffer.toString().length() > 0) {
                                        int len = printText.length();
                                        // -1 means the rest of the text has no line break and is
                                        // handled as one final block.
                                        int index = printText.indexOf("\n");
                                        logger.debug("打印数据长度：" + len + "回车位置：" + index);
                                        if(index == -1){
                                            try {
                                                //处理缓存数据
                                                if(printBuffer.toString().length()>0){
                                                    logger.debug("缓存长度：" + printBuffer.length() + " 缓存数据：\n" + printBuffer.toString());
                                                    // Any buffered lines are printed before the final
                                                    // block, which keeps the output in script order.
                                                    PrinterResult ret = printer.print(printBuffer.toString(), TIMEOUT, TimeUnit.SECONDS);
                                                    UMSSwipeBasic.PrintInfoResult primtResult = UMSSwipeBasic.PrintInfoResult.OK;
                                                    if(ret != PrinterResult.NORMAL){
                                                        // ret.OUTOF_PAPER is a static enum access through
                                                        // the instance, the same as
                                                        // PrinterResult.OUTOF_PAPER.
                                                        if (ret==ret.OUTOF_PAPER){
                                                            primtResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印缺纸",3);
                                                        }else {
                                                            primtResult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印失败",3);
                                                        }
                                                        onReturnPrintInfoResult(primtResult);
                                                        return;
                                                    }
                                                    printBuffer = new StringBuffer();
                                                }

                                                //处理字符串
                                                if(printText.getBytes("GBK").length > 500){
                                                    int printLen;
                                                    // The test uses GBK bytes, but the cut uses
                                                    // characters. Text under 500 characters goes out
                                                    // whole. Otherwise the first 500 characters go out
                                                    // and the loop runs again on the rest. For example,
                                                    // 1200 characters with no line break print as 500,
                                                    // then 500, then the last 200 through the branch
                                                    // below.
                                                    if((500-printText.length())>0){
                                                        printLen = printText.length();
                                                    }else{
                                                        printLen = 500;
                                                    }
                                                    String data = printText.substring(0,printLen);
                                                    // The printed part is removed before the print call,
                                                    // so a later pass never sends it again.
                                                    printText = printText.substring(printLen);
                                                    printBuffer.append(data);
                                                    logger.debug("缓存长度：" + printBuffer.length() + " 缓存数据：\n" + printBuffer.toString());
                                                    PrinterResult ret = printer.print(printBuffer.toString(), TIMEOUT, TimeUnit.SECONDS);
                                                    UMSSwipeBasic.PrintInfoResult primtResult = UMSSwipeBasic.PrintInfoResult.OK;
                                                    if(ret == PrinterResult.NORMAL){
                                                        //已打印的数据不再保留在缓存中，继续处理剩余字符串
                                                        printBuffer = new StringBuffer();
                                                        continue;
                                                    }else {
                                                        if (ret==ret.OUTOF_PAPER){
                                                            primtResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印缺纸",3);
                                                        }else {
                                                            primtResult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印失败",3);
                                                        }
                                                        onReturnPrintInfoResult(primtResult);
                                                        return;
                                                    }
                                                }else {
                                                    // The final block of 500 GBK bytes or less is
                                                    // printed together with the buffer. The break below
                                                    // then ends the loop, even though printText is not
                                                    // cleared.
                                                    printBuffer.append(printText);
                                                    logger.debug("缓存长度：" + printBuffer.length() + " 缓存数据：\n" + printBuffer.toString());
                                                    PrinterResult ret = printer.print(printBuffer.toString(), TIMEOUT, TimeUnit.SECONDS);
                                                    UMSSwipeBasic.PrintInfoResult primtResult = UMSSwipeBasic.PrintInfoResult.OK;
                                                    if(ret == PrinterResult.NORMAL){

                                                    }else {
                                                        if (ret==ret.OUTOF_PAPER){
                                                            primtResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印缺纸",3);
                                                        }else {
                                                            primtResult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印失败",3);
                                                        }
                                                        onReturnPrintInfoResult(primtResult);
                                                        return;
                                                    }
                                                }

                                            }catch (Exception e) {
                                                lcd.clearScreen();
                                                lcd.drawWithinTime("\n      打印失败",3);
                                                e.printStackTrace();
                                                onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
                                                return;
                                            }
                                            //剩余字符串已全部打印
                                            break;
                                        }else{
                                            // The line keeps its own "\n", so buffered lines still
                                            // print on separate rows.
                                            String data = printText.substring(0, index+1);
                                            logger.debug("打印指令：" + data);
                                            printText = printText.substring(index+1);
                                            // A "*pause" anywhere in the line makes the whole line
                                            // a pause command.
                                            int pauseindex = data.indexOf("*pause");
                                            if (pauseindex==-1){
                                                int is_img_print = data.indexOf("*image");
                                                logger.debug("<<是否是图片"+is_img_print);
                                                if (is_img_print!=-1){
                                                    int img_width;
                                                    int img_Height;
                                                    try {
                                                        // The line is cut so it starts at "*image", and all
                                                        // later offsets count from there.
                                                        data = data.substring(is_img_print);
                                                        //解析图片宽高
                                                        int data_Width_Height_start = 9;
                                                        // The size token starts 9 characters after the start
                                                        // of "*image" and runs to the next space. It must
                                                        // exist, or substring throws and the print fails.
                                                        int data_Width_Height_end = data.indexOf(" ",data_Width_Height_start);
                                                        String ss = data.substring(data_Width_Height_start,data_Width_Height_end);
                                                        // The token is width*height. For example, "384*200"
                                                        // gives width 384 and height 200. A missing "*" or a
                                                        // non-number throws, which reports FAIL.
                                                        img_width = Integer.valueOf(ss.substring(0,ss.indexOf("*")));
                                                        img_Height = Integer.valueOf(ss.substring(ss.indexOf("*")+1,ss.length()));
                                                    }catch (Exception e) {
                                                        lcd.clearScreen();
                                                        lcd.drawWithinTime("\n      打印失败",3);
                                                        e.printStackTrace();
                                                        onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
                                                        return;
                                                    }
                                                    // Without "data:", the cut line falls through and is
                                                    // printed as ordinary text.
                                                    int data_start_position = data.indexOf("data:");
                                                    if (data_start_position!=-1){
                                                        try {
                                                            //data:后的数据不足时抛出异常
                                                            data.substring(data_start_position+5,data_start_position+12);

                                                            //已有打印数据先打印
                                                            PrinterResult primtResult = printer.print(printBuffer.toString(), TIMEOUT, TimeUnit.SECONDS);
                                                            UMSSwipeBasic.PrintInfoResult printinforesult = UMSSwipeBasic.PrintInfoResult.OK;
                                                            // The image is handled only after the earlier text
                                                            // has printed, so text and image keep their order on
                                                            // paper.
                                                            if (primtResult==PrinterResult.NORMAL){
                                                                //打印图片

                                                                printBuffer = new StringBuffer();
                                                                // index was measured on the line before it was cut
                                                                // at "*image". The payload ends at the newline only
                                                                // when "*image" opens the line.
                                                                int image_data_end = index;
                                                                String image_data = data.substring(data_start_position + 12, image_data_end);
                                                                //图片数据之前的指令部分
                                                                String image_pre = data.substring(0, data_start_position + 12);

                                                                byte[] image_bit = Base64.decode(image_data,2);
                                                                Bitmap bitmap = BitmapFactory.decodeByteArray(image_bit,0,image_bit.length);
                                                                Bitmap resizeImage = reSizeBitmap(bitmap,img_width,img_Height);
                                                                // The resized image becomes an array of printable
                                                                // rows, and the loop below sends them in slices.
                                                                byte[][] resizeImagearray = bitmap2bytes(resizeImage);
                                                                int wid =  resizeImage.getWidth();
                                                                int height_max =calMaxH(wid);//一次打印多少行数据

                                                                int start = 0;//起始行
                                                                //进行内容打印

                                                                PrinterResult ret = printer.print(printBuffer.toString(),TIMEOUT, TimeUnit.SECONDS);
                                                                if (ret == PrinterResult.NORMAL) {
                                                                    printinforesult = UMSSwipeBasic.PrintInfoResult.OK;
                                                                } else {
                                                                    if (ret == PrinterResult.OUTOF_PAPER) {
                                                                        printinforesult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                                                    } else {
                                                                        printinforesult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                                    }
                                                                    onReturnPrintInfoResult(printinforesult);
                                                                    return;
                                                                }


                                                                //处理data前面的字符串

                                                                PrinterResult ret_deal = printer.print(new StringBuffer().append(image_pre+"\n").toString(), TIMEOUT, TimeUnit.SECONDS);
                                                                if (ret_deal==PrinterResult.NORMAL){
                                                                    printBuffer = new StringBuffer();
                                                                    byte[] imgdatas = {};//初始化

                                                                    // For example, 100 rows with height_max 24 print
                                                                    // slices of 24, 24, 24, 24 and 4 rows. Because the
                                                                    // test is start < length-1, a one-row image sends no
                                                                    // rows.
                                                                    for (start = 0; start < resizeImagearray.length-1; start += height_max) {
                                                                        // The last slice is cut short so it never reads past
                                                                        // the final row.
                                                                        int img_Print_date_Line = Math.min(height_max, resizeImagearray.length-start);

                                                                        for (int i = start; i < start + img_Print_date_Line; i++) {
                                                                            imgdatas = ISOUtils.concat(imgdatas, resizeImagearray[i]);
                                                                        }
                                                                        //多压入一个换行数据
                                                                        imgdatas = ISOUtils.concat(imgdatas, "\n".getBytes());
                                                                        //每次打印之前检查打印状态
                                                                        printerStatus = printer.getStatus();
                                                                        // Running out of paper mid-image reports NO_PAPER at
                                                                        // once, with no LCD message. Slices already sent
                                                                        // stay printed.
                                                                        if (printerStatus == PrinterStatus.OUTOF_PAPER) {
                                                                            onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.NO_PAPER);
                                                                            return;
                                                                        }
                                                                        // The result of printBytes is not checked. Only the
                                                                        // status read before each slice can stop the image.
                                                                        printer.printBytes(imgdatas, TIMEOUT, TimeUnit.SECONDS);

                                                                        imgdatas = new byte[0];
                                                                        printBuffer = new StringBuffer();

                                                                    }
                                                                    // After the image, the loop goes on with the next
                                                                    // script line.
                                                                    continue;
                                                                }else {
                                                                    //处理异常的情况
                                                                    printinforesult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                                    if (ret_deal == PrinterResult.OUTOF_PAPER) {
                                                                        printinforesult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                                                        lcd.clearScreen();
                                                                        lcd.drawWithinTime("\n      打印缺纸", 3);
                                                                    } else {
                                                                        lcd.clearScreen();
                                                                        lcd.drawWithinTime("\n      打印失败", 3);
                                                                        printinforesult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                                    }
                                                                    onReturnPrintInfoResult(printinforesult);
                                                                    return;
                                                                }

                                                            }else {

                                                                //处理异常的情况
                                                                if (primtResult == PrinterResult.OUTOF_PAPER) {
                                                                    printinforesult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                                                    lcd.clearScreen();
                                                                    lcd.drawWithinTime("\n      打印缺纸", 3);
                                                                } else {
                                                                    lcd.clearScreen();
                                                                    lcd.drawWithinTime("\n      打印失败", 3);
                                                                    printinforesult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                                }
                                                                onReturnPrintInfoResult(printinforesult);
                                                                return;
                                                            }


                                                        }catch (Exception e) {
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印失败" + printerStatus.toString() ,3);
                                                            e.printStackTrace();
                                                            onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
                                                            return;
                                                        }
                                                    }

                                                }
                                                try {
                                                    // A batch is flushed before the new line would bring
                                                    // it to 500 GBK bytes or more. For example, with 480
                                                    // bytes buffered and a 30-byte line, the 480 bytes
                                                    // print and the buffer restarts with those 30. One
                                                    // line of 500 bytes or more is still kept as one
                                                    // batch.
                                                    if(printBuffer.toString().getBytes("GBK").length + data.getBytes("GBK").length >= 500 ){
                                                        //处理缓存数据
                                                        logger.debug("缓存长度：" + printBuffer.length() + " 缓存数据：\n" + printBuffer.toString());
                                                        PrinterResult ret = printer.print(printBuffer.toString(), TIMEOUT, TimeUnit.SECONDS);
                                                        UMSSwipeBasic.PrintInfoResult primtResult = UMSSwipeBasic.PrintInfoResult.OK;
                                                        if(ret != PrinterResult.NORMAL){
                                                            if (ret==ret.OUTOF_PAPER){
                                                                primtResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                                                lcd.clearScreen();
                                                                lcd.drawWithinTime("\n      打印缺纸",3);
                                                            }else {
                                                                primtResult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                                lcd.clearScreen();
                                                                lcd.drawWithinTime("\n      打印失败"+ret.toString(),3);
                                                            }
                                                            onReturnPrintInfoResult(primtResult);
                                                            return;
                                                        }
                                                        printBuffer = new StringBuffer();
                                                    }
                                                    // The line is only buffered here. It prints with a
                                                    // later flush, before a pause or image, or at the
                                                    // end of the text.
                                                    printBuffer.append(data);
                                                    continue;
                                                }catch (Exception e) {
                                                    lcd.clearScreen();
                                                    lcd.drawWithinTime("\n      打印失败",3);
                                                    e.printStackTrace();
                                                    onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
                                                    return;
                                                }

                                            }else{
                                                //暂停前先打印缓存数据
                                                try {
                                                    logger.debug("缓存长度：" + printBuffer.length() + " 缓存数据：\n" + printBuffer.toString());
                                                    PrinterResult ret = printer.print(printBuffer.toString(), TIMEOUT, TimeUnit.SECONDS);
                                                    UMSSwipeBasic.PrintInfoResult primtResult = UMSSwipeBasic.PrintInfoResult.OK;
                                                    if(ret != PrinterResult.NORMAL){
                                                        if (ret==ret.OUTOF_PAPER){
                                                            primtResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印缺纸",3);
                                                        }else {
                                                            primtResult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印失败",3);
                                                        }
                                                        onReturnPrintInfoResult(primtResult);
                                                        return;
                                                    }
                                                    System.out.println("------------------------打印结果：" + ret);
                                                    printBuffer = new StringBuffer();
                                                }catch (Exception e) {
                                                    lcd.clearScreen();
                                                    lcd.drawWithinTime("\n      打印失败",3);
                                                    e.printStackTrace();
                                                    onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
                                                    return;
                                                }

                                                // The pause value ends one character before the
                                                // line's end, which drops the trailing "\n".
                                                int len_pause = data.length();
                                                //暂停时间位于"*pause"之后
                                                String pause_a = data.substring(pauseindex + 6,len_pause-1);
                                                // All spaces are stripped, so "*pause 3\n" passes
                                                // "3" to printPause.
                                                pause_a = pause_a.replaceAll(" ", "");
                                                System.out.println(data+"《《《《《暂停时间："+pause_a);
                                                printPause(pause_a);
                                                continue;
                                            }

                                        }
                                    }
                                    // The status is read again after all data is sent, and the
                                    // final result comes from this read, not from the last print
                                    // call.
                                    printerStatus = printer.getStatus();
                                    //读取打印机状态返回结果
                                    UMSSwipeBasic.PrintInfoResult printInfoResult = null;
                                    switch (printerStatus) {
                                        case NORMAL:
                                            printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
                                            lcd.clearScreen();
                                            lcd.drawWithinTime("\n      打印成功",3);
                                            // This sleep holds the worker thread while the success
                                            // message is shown, and it delays the OK callback by 3
                                            // seconds.
                                            Thread.sleep(3000);
                                            break;
                                        case OUTOF_PAPER:
                                            printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                            lcd.clearScreen();
                                            lcd.drawWithinTime("\n      打印缺纸",3);
                                            break;
                                        // Any other status leaves the result null, and that null
                                        // is passed to the callback.
                                        default:
                                            break;
                                    }
                                    logger.debug("《《《打印结束！");
                                    onReturnPrintInfoResult(printInfoResult);
                                    // This break leaves the status switch, not the print loop.
                                    break;
                                //打印机缺纸
                                case OUTOF_PAPER:
                                    lcd.clearScreen();
                                    lcd.drawWithinTime("\n      打印缺纸",3);
                                    onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.NO_PAPER);
                                    break;
                                default:
                                    lcd.clearScreen();
                                    lcd.drawWithinTime("\n      打印出现其他异常",3);
                                    onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
                                    break;
                            }
                        } else {
                            onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.NOT_SUPPORTED);
                        }
                    } else {
                        onNoDeviceDetected();
                    }
                } catch (Exception e) {
                    // The LCD message is best effort. If the device is missing or the LCD call
                    // fails, the error is only logged, and FAIL is still reported.
                    try {
                        LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
                        lcd.clearScreen();
                        lcd.drawWithinTime("\n      打印失败",3);
                    } catch (Exception e1) {
                        e.printStackTrace();
                    }
                    e.printStackTrace();
                    onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
                }
            }
        }).start();
    }

    /**
     * Starts PIN entry for the last swiped card on a worker thread. It uses the account hash id
     * with USE_ACCT_HASH, not a plain account number.
     */
    @Override
    public void requestPIN() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //判断蓝牙是否是连接状态
                    if (checkBTState()) {
                        // If no swipe result has been stored, this throws and is handled by the
                        // catch below.
                        String pan = readSwiperResult.getAccount().getAcctHashId();
                        AccountInputType accountInputType = AccountInputType.USE_ACCT_HASH;

                        startPininput(accountInputType, pan);
                    } else {
                        onNoDeviceDetected();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
                        lcd.clearScreen();
                    } catch (Exception e1) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }


}
