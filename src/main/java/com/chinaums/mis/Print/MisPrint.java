/*
 * Turns stored or received transaction data into printable receipt text, and talks to a
 * serial-port terminal to fetch print and settlement data. Trade records are kept as JSON objects
 * separated by '|'; WriteTradelogMPay appends them, DetailsMPay replays each one through
 * PrintTransInformationMPay, and SettleMPay totals them per wallet and transaction kind before
 * PrintTransInformationMPaySettle prints the totals. Each template printer reads a template line
 * by line until a line starting with '##', renders each line through a matching GetPrintOneLine
 * method, skips lines that come back as '#', and appends the rest to the output file in one write.
 * ParsePrintInformation and ParseSettleInformation send a command frame, split the reply at FS
 * bytes with ParsePrintByteToArrayString and copy the fields into a PrintBean by position.
 * ParseSettleInformation_sha256 instead loops over numbered packets, checks each payload against a
 * SHA-256 hex string and writes the payloads to receipt.txt.
 */
package com.chinaums.mis.Print;

import android.annotation.SuppressLint;
import android.util.Log;

import com.chinaums.mis.bank.BankDAO;
import com.chinaums.mis.bank.FileTools;
import com.chinaums.mis.bean.AllBean;
import com.chinaums.mis.bean.AllBeanMPay;
import com.chinaums.mis.bean.RequestPojo;
import com.chinaums.mis.bean.SettleBeanMPay;
import com.chinaums.mis.configProperties.LoadPropertiesFile;
import com.chinaums.umsips.com.ComDo;
import com.chinaums.umsips.mpay.entity.ResponsePojoInter;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 打印交易信息：按模板生成明细、结算打印文件，记录流水，并解析终端返回的打印数据。
 */

@SuppressLint("SimpleDateFormat")
public class MisPrint {

    /**
     * Receive timeout passed to every RecvFromRs232 call in this class. It is static, so changing
     * it affects all instances and all four receive sites at once.
     */
    static int Timeout = 6000;
    /**
     * Tag for the Android Log calls; the class mixes these with System.out and System.err output.
     */
    private String TAG = "MisPrint";
    /**
     * Field separator byte, 0x1c. ParsePrintInformation puts it after every field of an outgoing
     * frame, and both parse-to-list methods cut replies into fields at it.
     */
    private byte FS = 0x1c;

    // 打印流水明细
    public int DetailsMPay(String logpath, String tradelogpath, String templatepath,
                           String outputpath, Properties properties) {
        // Reads the whole trade log, parses each '|'-separated JSON record and prints one detail
        // receipt per record. Returns 0 when every record was handed to the printer, -1 if the log
        // file does not exist, -2 on a read error, -3 when a record parses to null, -4 on any
        // other exception, and -5 if closing the reader fails.
        File file = new File(tradelogpath);
        BufferedReader reader = null;
        final StringBuilder sb = new StringBuilder();
        AllBeanMPay beanMPay = new AllBeanMPay();
        final Gson gson = new Gson();
        // One request object and one response object are reused for all records. Every field that
        // GetPrintOneLineMPay reads from them is reassigned for each record below, so no value
        // carries over from the previous record.
        RequestPojo requestPojo = new RequestPojo();
        ResponsePojoInter responsePojoInter = new ResponsePojoInter();

        try {
            if (file.exists()) {
                reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(file)));
                String data = "";
                // readLine strips the line breaks, so the lines are joined with nothing between
                // them. WriteTradelogMPay ends each record with '|' and CRLF, so after joining the
                // records stay separated by '|' alone.
                while ((data = reader.readLine()) != null) {
                    sb.append(data);
                }
                final String tradelogs = sb.toString();

                // split drops trailing empty strings, so the '|' after the last record adds no
                // element; '{a}|{b}|' gives two elements. An empty log gives a single empty
                // element, which Gson parses to null, so the method returns -3.
                String[] logs = tradelogs.split("\\|");

                final int tradelogsLen = logs.length;
                System.out.println("tradelogsLen:" + tradelogsLen);
                for (int i = 0; i < tradelogsLen; i++) {
                    System.out.println("i:" + i);
                    // A record that is not valid JSON throws a JsonSyntaxException, a runtime
                    // exception that reaches the generic catch and returns -4; records after it
                    // are not printed.
                    beanMPay = gson.fromJson(logs[i], AllBeanMPay.class);
                    if (beanMPay == null) {
                        return -3;
                    }
                    requestPojo.setOperId(beanMPay.getOperId());
                    requestPojo.setPosId(beanMPay.getPosId());
                    requestPojo.setAmount(beanMPay.getAmountRequest());
                    requestPojo.setTransType(beanMPay.getTransType());
                    requestPojo.setTransMemo(beanMPay.getTransMemoRequest());

                    // Merchant and terminal ids come from the logged record, which
                    // WriteTradelogMPay filled from the properties when the trade was written, not
                    // from the terminal response.
                    responsePojoInter.setRspCode(beanMPay.getRspCode());
                    responsePojoInter.setRspChin(beanMPay.getRspChin());
                    responsePojoInter.setTraceNO(beanMPay.getTraceNO());
                    responsePojoInter.setRefNO(beanMPay.getRefNO());
                    responsePojoInter.setSettleDate(beanMPay.getSettleDate());
                    responsePojoInter.setMerchId(beanMPay.getMerchId());
                    responsePojoInter.setTermId(beanMPay.getTermId());
                    responsePojoInter.setTransDate(beanMPay.getTransDate());
                    responsePojoInter.setTransTime(beanMPay.getTransTime());
                    responsePojoInter.setAuthNO(beanMPay.getAuthNO());
                    responsePojoInter.setTransMemo(beanMPay.getTransMemoResponse());

                    // The printer's return value is not checked, so a failed receipt neither stops
                    // the loop nor changes this method's result.
                    PrintTransInformationMPay(logpath, templatepath, outputpath,
                            responsePojoInter, requestPojo, properties);
                }
            } else {
                return -1;
            }

        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            return -1;
        } catch (final IOException e) {
            e.printStackTrace();
            return -2;
        } catch (final Exception e) {
            e.printStackTrace();
            return -4;
        } finally {
            // A return inside finally replaces any value returned from the try block, so a close
            // failure reports -5 even after every record printed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                    return -5;
                }
            }
        }
        return 0;
    }

    // 结算打印
    public int SettleMPay(String logpath, String tradelogpath, String templatepath,
                          String outputpath, Properties properties) {
        // Reads the same '|'-separated JSON log as DetailsMPay, tallies a count and an amount per
        // transaction kind and wallet bucket, stores them as strings in a SettleBeanMPay and
        // prints one settlement receipt. On success it returns the settlement printer's result;
        // the error codes match DetailsMPay.
        File file = new File(tradelogpath);
        BufferedReader reader = null;
        final StringBuilder sb = new StringBuilder();
        AllBeanMPay beanMPay = new AllBeanMPay();
        final Gson gson = new Gson();
        SettleBeanMPay settleBeanMPay = new SettleBeanMPay();

        try {
            if (file.exists()) {
                reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(file)));
                String data = "";
                while ((data = reader.readLine()) != null) {
                    sb.append(data);
                }
                final String tradelogs = sb.toString();

                String[] logs = tradelogs.split("\\|");

                final int tradelogsLen = logs.length;
                System.out.println("tradelogsLen:" + tradelogsLen);

                // Twelve counters and twelve amounts: sale, void and refund for each of the
                // alipay, wxpay, ylsm and other buckets. Amounts are plain sums of
                // getAmountRequest parsed as long, so they keep whatever integer unit the log
                // stores; getAmountPrintFormat divides by 100 only when printing.
                int alipaySaleCount = 0;
                int alipayVoidCount = 0;
                int alipayRefundCount = 0;
                int wxpaySaleCount = 0;
                int wxpayVoidCount = 0;
                int wxpayRefundCount = 0;
                int ylsmSaleCount = 0;
                int ylsmVoidCount = 0;
                int ylsmRefundCount = 0;
                int otherSaleCount = 0;
                int otherVoidCount = 0;
                int otherRefundCount = 0;

                long alipaySaleAmount = 0;
                long alipayVoidAmount = 0;
                long alipayRefundAmount = 0;
                long wxpaySaleAmount = 0;
                long wxpayVoidAmount = 0;
                long wxpayRefundAmount = 0;
                long ylsmSaleAmount = 0;
                long ylsmVoidAmount = 0;
                long ylsmRefundAmount = 0;
                long otherSaleAmount = 0;
                long otherVoidAmount = 0;
                long otherRefundAmount = 0;

                // split 已去掉末尾空串，每一段都是一条流水
                for (int i = 0; i < tradelogsLen; i++) {
                    System.out.println("i:" + i);
                    beanMPay = gson.fromJson(logs[i], AllBeanMPay.class);
                    if (beanMPay == null) {
                        return -3;
                    }

                    // Types 00 and 12 count as sales and take the wallet name from the sixth '&'
                    // field of the response memo (index 5), while void (01) and refund (03) take
                    // it from index 1. Any other type is not counted at all. A memo with too few
                    // '&' fields, or a null memo, throws, and the whole settlement returns -4.
                    if ("00".equals(beanMPay.getTransType())
                            || "12".equals(beanMPay.getTransType())) {
                        if ("支付宝钱包".equals(beanMPay.getTransMemoResponse()
                                .split("&")[5])) {
                            alipaySaleCount++;
                            // A non-numeric or empty request amount throws NumberFormatException
                            // here, which ends the settlement with -4 instead of skipping the
                            // record.
                            alipaySaleAmount += Long.parseLong(beanMPay
                                    .getAmountRequest());
                        } else if ("微信钱包".equals(beanMPay.getTransMemoResponse()
                                .split("&")[5])) {
                            wxpaySaleCount++;
                            wxpaySaleAmount += Long.parseLong(beanMPay
                                    .getAmountRequest());
                        } else if ("银联钱包".equals(beanMPay.getTransMemoResponse()
                                .split("&")[5])
                                || "银联二维码".equals(beanMPay.getTransMemoResponse()
                                .split("&")[5])) {
                            ylsmSaleCount++;
                            ylsmSaleAmount += Long.parseLong(beanMPay
                                    .getAmountRequest());
                        } else {
                            otherSaleCount++;
                            otherSaleAmount += Long.parseLong(beanMPay
                                    .getAmountRequest());
                        }
                    } else if ("01".equals(beanMPay.getTransType())) {
                        if ("支付宝钱包".equals(beanMPay.getTransMemoResponse()
                                .split("&")[1])) {
                            alipayVoidCount++;
                            alipayVoidAmount += Long.parseLong(beanMPay
                                    .getAmountRequest());
                        } else if ("微信钱包".equals(beanMPay.getTransMemoResponse()
                                .split("&")[1])) {
                            wxpayVoidCount++;
                            wxpayVoidAmount += Long.parseLong(beanMPay
                                    .getAmountRequest());
                        } else if ("银联钱包".equals(beanMPay.getTransMemoResponse()
                                .split("&")[1])
                                || "银联二维码".equals(beanMPay.getTransMemoResponse()
                                .split("&")[1])) {
                            ylsmVoidCount++;
                            ylsmVoidAmount += Long.parseLong(beanMPay
                                    .getAmountRequest());
                        } else {
                            otherVoidCount++;
                            otherVoidAmount += Long.parseLong(beanMPay
                                    .getAmountRequest());
                        }
                    } else if ("03".equals(beanMPay.getTransType())) {
                        if ("支付宝钱包".equals(beanMPay.getTransMemoResponse()
                                .split("&")[1])) {
                            alipayRefundCount++;
                            alipayRefundAmount += Long.parseLong(beanMPay
                                    .getAmountRequest());
                        } else if ("微信钱包".equals(beanMPay.getTransMemoResponse()
                                .split("&")[1])) {
                            wxpayRefundCount++;
                            wxpayRefundAmount += Long.parseLong(beanMPay
                                    .getAmountRequest());
                        } else if ("银联钱包".equals(beanMPay.getTransMemoResponse()
                                .split("&")[1])
                                || "银联二维码".equals(beanMPay.getTransMemoResponse()
                                .split("&")[1])) {
                            ylsmRefundCount++;
                            ylsmRefundAmount += Long.parseLong(beanMPay
                                    .getAmountRequest());
                        } else {
                            otherRefundCount++;
                            otherRefundAmount += Long.parseLong(beanMPay
                                    .getAmountRequest());
                        }
                    }
                }

                int saleCount = alipaySaleCount + wxpaySaleCount
                        + ylsmSaleCount + otherSaleCount;
                long saleAmount = alipaySaleAmount + wxpaySaleAmount
                        + ylsmSaleAmount + otherSaleAmount;

                int voidCount = alipayVoidCount + wxpayVoidCount + ylsmVoidCount
                        + otherVoidCount;
                long voidAmount = alipayVoidAmount + wxpayVoidAmount
                        + ylsmVoidAmount + otherVoidAmount;

                int refundCount = alipayRefundCount + wxpayRefundCount
                        + ylsmRefundCount + otherRefundCount;
                long refundAmount = alipayRefundAmount + wxpayRefundAmount
                        + ylsmRefundAmount + otherRefundAmount;

                int totalCount = saleCount + voidCount + refundCount;
                // Counts add all three kinds, while the net amount subtracts voids and refunds
                // from sales. Example: three sales of 1000, one void of 1000 and one refund of 500
                // give totalCount 5 and totalAmount 3000 - 1000 - 500 = 1500.
                long totalAmount = saleAmount - voidAmount - refundAmount;
                // The inner handler maps exceptions from filling the bean and printing to the same
                // codes as the outer handler, so callers see one set of codes either way.
                try {
                    settleBeanMPay.setAlipaySaleCount(String
                            .valueOf(alipaySaleCount));
                    settleBeanMPay.setAlipaySaleAmount(String
                            .valueOf(alipaySaleAmount));
                    settleBeanMPay.setAlipayVoidCount(String
                            .valueOf(alipayVoidCount));
                    settleBeanMPay.setAlipayVoidAmount(String
                            .valueOf(alipayVoidAmount));
                    settleBeanMPay.setAlipayRefundCount(String
                            .valueOf(alipayRefundCount));
                    settleBeanMPay.setAlipayRefundAmount(String
                            .valueOf(alipayRefundAmount));
                    settleBeanMPay.setWxpaySaleCount(String
                            .valueOf(wxpaySaleCount));
                    settleBeanMPay.setWxpaySaleAmount(String
                            .valueOf(wxpaySaleAmount));
                    settleBeanMPay.setWxpayVoidCount(String
                            .valueOf(wxpayVoidCount));
                    settleBeanMPay.setWxpayVoidAmount(String
                            .valueOf(wxpayVoidAmount));
                    settleBeanMPay.setWxpayRefundCount(String
                            .valueOf(wxpayRefundCount));
                    settleBeanMPay.setWxpayRefundAmount(String
                            .valueOf(wxpayRefundAmount));
                    settleBeanMPay
                            .setYlsmSaleCount(String.valueOf(ylsmSaleCount));
                    settleBeanMPay.setYlsmSaleAmount(String
                            .valueOf(ylsmSaleAmount));
                    settleBeanMPay
                            .setYlsmVoidCount(String.valueOf(ylsmVoidCount));
                    settleBeanMPay.setYlsmVoidAmount(String
                            .valueOf(ylsmVoidAmount));
                    settleBeanMPay.setYlsmRefundCount(String
                            .valueOf(ylsmRefundCount));
                    settleBeanMPay.setYlsmRefundAmount(String
                            .valueOf(ylsmRefundAmount));
                    settleBeanMPay.setOtherSaleCount(String
                            .valueOf(otherSaleCount));
                    settleBeanMPay.setOtherSaleAmount(String
                            .valueOf(otherSaleAmount));
                    settleBeanMPay.setOtherVoidCount(String
                            .valueOf(otherVoidCount));
                    settleBeanMPay.setOtherVoidAmount(String
                            .valueOf(otherVoidAmount));
                    settleBeanMPay.setOtherRefundCount(String
                            .valueOf(otherRefundCount));
                    settleBeanMPay.setOtherRefundAmount(String
                            .valueOf(otherRefundAmount));

                    settleBeanMPay.setSaleCount(String.valueOf(saleCount));
                    settleBeanMPay.setSaleAmount(String.valueOf(saleAmount));
                    settleBeanMPay.setVoidCount(String.valueOf(voidCount));
                    settleBeanMPay.setVoidAmount(String.valueOf(voidAmount));
                    settleBeanMPay.setRefundCount(String.valueOf(refundCount));
                    settleBeanMPay.setRefundAmount(String.valueOf(refundAmount));
                    settleBeanMPay.setTotalCount(String.valueOf(totalCount));
                    settleBeanMPay.setTotalAmount(String.valueOf(totalAmount));

                    // The settlement printer returns 0, -9 or -8, and that becomes this method's
                    // result unless closing the log reader fails, in which case finally returns
                    // -5.
                    return PrintTransInformationMPaySettle(logpath, templatepath,
                            outputpath, settleBeanMPay, properties);
                } catch (final FileNotFoundException e) {
                    e.printStackTrace();
                    return -1;
                } catch (final IOException e) {
                    e.printStackTrace();
                    return -2;
                } catch (final Exception e) {
                    e.printStackTrace();
                    return -4;
                }
            } else {
                return -1;
            }

        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            return -1;
        } catch (final IOException e) {
            e.printStackTrace();
            return -2;
        } catch (final Exception e) {
            e.printStackTrace();
            return -4;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                    return -5;
                }
            }
        }
    }

    /**
     * Appends one trade record to the log as JSON followed by '|' and CRLF, the layout DetailsMPay
     * and SettleMPay read back. Returns 0 on success, -1 on an IO error while creating, opening or
     * writing, and -2 if closing fails; a close failure overwrites an earlier -1.
     */
    public int WriteTradelogMPay(String logpath, final String tradelogpath,
                                 final ResponsePojoInter responsePojoInter, final RequestPojo requestPojo, final Properties properties) {
        final File file = new File(tradelogpath);
        final Gson gson = new Gson();
        FileWriter fw = null;
        int re = 0;

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening with append set to true adds to the existing log, so records accumulate
            // across calls until something else removes the file.
            fw = new FileWriter(file, true);

            AllBeanMPay beanMPay = new AllBeanMPay();
            beanMPay.setOperId(requestPojo.getOperId());
            beanMPay.setPosId(requestPojo.getPosId());
            beanMPay.setAmountRequest(requestPojo.getAmount());
            beanMPay.setTransType(requestPojo.getTransType());
            beanMPay.setTransMemoRequest(requestPojo.getTransMemo());

            beanMPay.setRspCode(responsePojoInter.getRspCode());
            beanMPay.setRspChin(responsePojoInter.getRspChin());
            beanMPay.setTraceNO(responsePojoInter.getTraceNO());
            beanMPay.setRefNO(responsePojoInter.getRefNO());
            beanMPay.setSettleDate(responsePojoInter.getSettleDate());
            // Merchant and terminal ids are taken from the configuration at write time rather than
            // from the response, so the log records the configured values.
            beanMPay.setMerchId(properties.getProperty("merchID"));
            beanMPay.setTermId(properties.getProperty("termID"));
            beanMPay.setTransDate(responsePojoInter.getTransDate());
            beanMPay.setTransTime(responsePojoInter.getTransTime());
            beanMPay.setAuthNO(responsePojoInter.getAuthNO());
            beanMPay.setTransMemoResponse(responsePojoInter.getTransMemo());


            // Field values must not contain '|', because the readers split the joined log on that
            // character before parsing JSON.
            final String json = gson.toJson(beanMPay);
            fw.append(json + "|" + "\r\n");

        } catch (final IOException e) {
            re = -1;
            e.printStackTrace();
            System.err.println("WriteTradelogMPay IOException ");
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                    fw = null;
                }
            } catch (final IOException e) {
                re = -2;
                e.printStackTrace();
                System.err.println("WriteTradelogMPay fw close IOException ");
            }
        }
        return re;
    }


    // 结算打印
    public int PrintTransInformationMPaySettle(String logpath,
                                               final String templatepath, final String outputpath,
                                               final SettleBeanMPay settleBeanMPay, final Properties properties) throws FileNotFoundException {
        // Renders the settlement template into the output file: every template line before the
        // first one starting with '##' goes through GetPrintOneLineMPaySettle, results equal to
        // '#' are skipped, and the rest are joined with CRLF. Returns 0, -9 for any exception
        // while reading, rendering or writing, and -8 if closing fails.
        final File file = new File(outputpath);
        BufferedReader reader = null;
        FileWriter fw = null;
        int rec = 0;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // The output file is opened in append mode, so repeated prints stack receipts one
            // after another in the same file.
            fw = new FileWriter(outputpath, true);
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(templatepath)));
            String data = "";
            String out = "";

            // The template must contain a line starting with '##'. If the file ends first,
            // readLine returns null, the startsWith call throws and the method returns -9; nothing
            // is written because output is only appended after the loop.
            while (true) {
                data = reader.readLine();
                if (data.startsWith("##")) {
                    break;
                }
                System.out.println("data:" + data);
                final String one_line = GetPrintOneLineMPaySettle(logpath, data,
                        settleBeanMPay, properties);
                // A template line made of '#' alone has no '%', comes back unchanged from the
                // renderer and is skipped here, so templates can mark lines to suppress.
                if ("#".equals(one_line.trim())) {
                    System.out.println("oneLineStr is #");
                    continue;
                }
                out += one_line + "\r\n";
            }
            // All output is built in memory and appended in one write, so a failure on any
            // template line leaves the output file unchanged.
            fw.append(out);
        } catch (final Exception e) {
            rec = -9;
            e.printStackTrace();
            System.err.println("PrintTransInformationMPaySettle Exception");
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                    reader = null;
                }
                if (fw != null) {
                    fw.close();
                    fw = null;
                }
            } catch (final IOException e) {
                // A close failure sets -8 even when rendering succeeded, and it also stops the
                // writer from being closed if the reader close is the one that failed.
                rec = -8;
                e.printStackTrace();
                System.err.println("PrintTransInformationMPaySettle IOException");
            }
        }
        return rec;
    }

    // 明细打印
    public int PrintTransInformationMPay(String logpath,
                                         final String templatepath, final String outputpath,
                                         final ResponsePojoInter responsePojoInter, final RequestPojo requestPojo,
                                         final Properties properties) throws FileNotFoundException {
        // Renders the detail template for one trade record, the same way as the settlement printer
        // but through GetPrintOneLineMPay. Every failure, during rendering or while closing,
        // returns -1; success returns 0.
        final File file = new File(outputpath);
        BufferedReader reader = null;
        FileWriter fw = null;
        int rec = 0;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode again: DetailsMPay calls this once per log record, so one call of
            // DetailsMPay writes all detail receipts into the same file in log order.
            fw = new FileWriter(outputpath, true);
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(templatepath)));
            String data = "";
            String out = "";

            while (true) {
                // The '##' line ends the template; a template without it makes readLine return
                // null, the call on it throws, and the method returns -1 without writing.
                data = reader.readLine();
                if (data.startsWith("##")) {
                    break;
                }
                System.out.println("data:"+data);
                final String one_line = GetPrintOneLineMPay(logpath, data,
                        responsePojoInter, requestPojo, properties);
                // Codes 70, 71 and 72 make the renderer return '#' for transaction types they do
                // not cover, and such lines are dropped here instead of printing empty.
                if ("#".equals(one_line.trim())) {
                    System.out.println("oneLineStr is #");
                    continue;
                }
                out += one_line + "\r\n";
            }
            // The whole rendered receipt is appended in one write, so partial receipts never reach
            // the file.
            fw.append(out);
        } catch (final Exception e) {
            rec = -1;
            e.printStackTrace();
            System.err.println("PrintTransInformationMPay Exception");
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                    reader = null;
                }
                if (fw != null) {
                    fw.close();
                    fw = null;
                }
            } catch (final IOException e) {
                rec = -1;
                e.printStackTrace();
                System.err.println("PrintTransInformationMPay IOException");
            }
        }
        return rec;
    }

    // 指微打印输出 结算
    public String GetPrintOneLineMPaySettle(String logpath, String oneLineStr,
                                            SettleBeanMPay settleBeanMPay, Properties properties)
            throws Exception {
        // Turns one settlement template line into text. The line is split on '%': part 0 is
        // literal text, part 1 holds one or two codes, part 2 is a literal suffix, and parts
        // beyond that are ignored. Example: 'A%31  32%B' gives slots 'A', '31', '32', 'B', and
        // renders as 'A ' + sale amount + ' ' + sale count + ' B '.
        String[] arryaline = null;
        String[] arryaline_extent = new String[4];
        StringBuffer tmpStr = new StringBuffer("");

        arryaline = oneLineStr.split("%");
        arryaline_extent[0] = arryaline[0];
        // With three or more parts the code field must split on single spaces into at least three
        // tokens: '31  32' (two spaces) gives ['31', '', '32'] and the second code is '32',
        // whereas '31 32' gives only two tokens and reading index 2 throws
        // ArrayIndexOutOfBoundsException, which the caller turns into -9.
        if (arryaline.length > 2) {
            String[] codename = arryaline[1].split(" ");
            arryaline_extent[1] = codename[0];
            arryaline_extent[2] = codename[2];
            arryaline_extent[3] = arryaline[2];
        } else if (arryaline.length == 2) {
            arryaline_extent[1] = arryaline[1];
            arryaline_extent[2] = "";
            arryaline_extent[3] = "";
        } else {
            if (oneLineStr != null) {
                return oneLineStr;
            }
            return "";
        }

        // Each of the four slots is trimmed; empty slots add nothing, all-digit slots are replaced
        // by the value for that code, other text stays as written, and every non-blank result is
        // appended followed by one space.
        for (int i = 0; i < arryaline_extent.length; i++) {
            arryaline_extent[i] = arryaline_extent[i].trim();
            if (!arryaline_extent[i].equals("")) {
                // matches() needs the whole slot to be digits, so 'A1' or '3x' stays literal text.
                // Trimming just above is what lets ' 31' count as a code.
                Pattern pRegex = Pattern.compile("[0-9]*");
                if (pRegex.matcher(arryaline_extent[i]).matches()) {
                    // The slot is already all digits, so getNumFromStr returns it unchanged; a
                    // code too large for an int throws NumberFormatException out of this method
                    // and the caller returns -9.
                    int index = Integer.parseInt(getNumFromStr(arryaline_extent[i]));
                    System.out.println("打印对应的 数字是[" + index + "]");
                    // The slot is cleared before the switch, so a code with no case prints nothing
                    // rather than its own digits.
                    arryaline_extent[i] = "";
                    switch (index) {
                        case 1:
                            // Codes 1 to 3 read merchName, merchID and termID from the properties.
                            // A missing key gives null, and the trim on the slot after the switch
                            // then throws, which the caller reports as -9.
                            arryaline_extent[i] = properties.getProperty("merchName");
                            break;
                        case 2:
                            arryaline_extent[i] = properties.getProperty("merchID");
                            break;
                        case 3:
                            arryaline_extent[i] = properties.getProperty("termID");
                            break;
                        case 4:
                            // 时间
                            Date date = new Date();
                            // Code 4 prints the device clock at render time, not a time taken from
                            // the trade log.
                            SimpleDateFormat DateFormat = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss");
                            arryaline_extent[i] = DateFormat.format(date);
                            System.out.println("formated date time:"
                                    + arryaline_extent[i]);
                            break;
                        // From 31 on, odd codes print an amount through getAmountPrintFormat and
                        // the next even code prints the matching count as stored. 31 to 38 are
                        // sale, void, refund and net totals; 39 to 44, 45 to 50, 51 to 56 and 57
                        // to 62 repeat sale, void and refund pairs for the alipay, wxpay, ylsm and
                        // other buckets.
                        case 31:
                            // 交易总额
                            arryaline_extent[i] = getAmountPrintFormat(settleBeanMPay
                                    .getSaleAmount());
                            break;
                        case 32:
                            arryaline_extent[i] = settleBeanMPay.getSaleCount();
                            break;
                        case 33:
                            arryaline_extent[i] = getAmountPrintFormat(settleBeanMPay
                                    .getVoidAmount());
                            break;
                        case 34:
                            arryaline_extent[i] = settleBeanMPay.getVoidCount();
                            break;
                        case 35:
                            arryaline_extent[i] = getAmountPrintFormat(settleBeanMPay
                                    .getRefundAmount());
                            break;
                        case 36:
                            arryaline_extent[i] = settleBeanMPay.getRefundCount();
                            break;
                        case 37:
                            arryaline_extent[i] = getAmountPrintFormat(settleBeanMPay
                                    .getTotalAmount());
                            break;
                        case 38:
                            arryaline_extent[i] = settleBeanMPay.getTotalCount();
                            break;
                        case 39:
                            arryaline_extent[i] = getAmountPrintFormat(settleBeanMPay
                                    .getAlipaySaleAmount());
                            break;
                        case 40:
                            arryaline_extent[i] = settleBeanMPay.getAlipaySaleCount();
                            break;
                        case 41:
                            arryaline_extent[i] = getAmountPrintFormat(settleBeanMPay
                                    .getAlipayVoidAmount());
                            break;
                        case 42:
                            arryaline_extent[i] = settleBeanMPay.getAlipayVoidCount();
                            break;
                        case 43:
                            arryaline_extent[i] = getAmountPrintFormat(settleBeanMPay
                                    .getAlipayRefundAmount());
                            break;
                        case 44:
                            arryaline_extent[i] = settleBeanMPay
                                    .getAlipayRefundCount();
                            break;
                        case 45:
                            arryaline_extent[i] = getAmountPrintFormat(settleBeanMPay
                                    .getWxpaySaleAmount());
                            break;
                        case 46:
                            arryaline_extent[i] = settleBeanMPay.getWxpaySaleCount();
                            break;
                        case 47:
                            arryaline_extent[i] = getAmountPrintFormat(settleBeanMPay
                                    .getWxpayVoidAmount());
                            break;
                        case 48:
                            arryaline_extent[i] = settleBeanMPay.getWxpayVoidCount();
                            break;
                        case 49:
                            arryaline_extent[i] = getAmountPrintFormat(settleBeanMPay
                                    .getWxpayRefundAmount());
                            break;
                        case 50:
                            arryaline_extent[i] = settleBeanMPay
                                    .getWxpayRefundCount();
                            break;
                        case 51:
                            arryaline_extent[i] = getAmountPrintFormat(settleBeanMPay
                                    .getYlsmSaleAmount());
                            break;
                        case 52:
                            arryaline_extent[i] = settleBeanMPay.getYlsmSaleCount();
                            break;
                        case 53:
                            arryaline_extent[i] = getAmountPrintFormat(settleBeanMPay
                                    .getYlsmVoidAmount());
                            break;
                        case 54:
                            arryaline_extent[i] = settleBeanMPay.getYlsmVoidCount();
                            break;
                        case 55:
                            arryaline_extent[i] = getAmountPrintFormat(settleBeanMPay
                                    .getYlsmRefundAmount());
                            break;
                        case 56:
                            arryaline_extent[i] = settleBeanMPay.getYlsmRefundCount();
                            break;
                        case 57:
                            arryaline_extent[i] = getAmountPrintFormat(settleBeanMPay
                                    .getOtherSaleAmount());
                            break;
                        case 58:
                            arryaline_extent[i] = settleBeanMPay.getOtherSaleCount();
                            break;
                        case 59:
                            arryaline_extent[i] = getAmountPrintFormat(settleBeanMPay
                                    .getOtherVoidAmount());
                            break;
                        case 60:
                            arryaline_extent[i] = settleBeanMPay.getOtherVoidCount();
                            break;
                        case 61:
                            arryaline_extent[i] = getAmountPrintFormat(settleBeanMPay
                                    .getOtherRefundAmount());
                            break;
                        case 62:
                            arryaline_extent[i] = settleBeanMPay
                                    .getOtherRefundCount();
                            break;

                        default:
                            // Any code outside the listed ones, including 5 to 30, prints nothing.
                            arryaline_extent[i] = "";
                            break;
                    }
                }
                // Literal text and filled codes alike end with one space, so every rendered line
                // carries a trailing space.
                if (!arryaline_extent[i].trim().equals("")) {
                    {
                        tmpStr.append(arryaline_extent[i] + " ");
                    }
                }
            }
        }
        return tmpStr.toString();
    }

    // 指微打印输出
    public String GetPrintOneLineMPay(String logpath, String oneLineStr,
                                      ResponsePojoInter responsePojoInter, RequestPojo requestPojo,
                                      Properties properties)
            throws Exception {
        // Same template splitting as GetPrintOneLineMPaySettle, but codes are filled from one
        // trade record: the request side holds type, amount, operator, pos id and request memo,
        // and the response side holds trace, reference, auth, dates and the '&'-separated response
        // memo. Several codes return '#' so the caller drops the whole line.
        String[] arryaline = null;
        String[] arryaline_extent = new String[4];
        StringBuffer tmpStr = new StringBuffer("");

        arryaline = oneLineStr.split("%");
        arryaline_extent[0] = arryaline[0];
        if (arryaline.length > 2) {
            String[] codename = arryaline[1].split(" ");
            arryaline_extent[1] = codename[0];
            arryaline_extent[2] = codename[2];
            arryaline_extent[3] = arryaline[2];
        } else if (arryaline.length == 2) {
            arryaline_extent[1] = arryaline[1];
            arryaline_extent[2] = "";
            arryaline_extent[3] = "";
        } else {
            if (oneLineStr != null) {
                return oneLineStr;
            }
            return "";
        }

        // Slots are trimmed, tested for all digits, cleared and filled exactly as in the
        // settlement renderer; only the code table differs.
        for (int i = 0; i < arryaline_extent.length; i++) {
            arryaline_extent[i] = arryaline_extent[i].trim();
            if (!arryaline_extent[i].equals("")) {
                Pattern pRegex = Pattern.compile("[0-9]*");
                if (pRegex.matcher(arryaline_extent[i]).matches()) {
                    int index = Integer.parseInt(getNumFromStr(arryaline_extent[i]));
                    System.out.println("打印对应的 数字是[" + index + "]");
                    arryaline_extent[i] = "";
                    switch (index) {
                        case 1:
                            arryaline_extent[i] = properties.getProperty("merchName");
                            break;
                        case 2:
                            arryaline_extent[i] = properties.getProperty("merchID");
                            break;
                        case 3:
                            arryaline_extent[i] = properties.getProperty("termID");
                            break;
                        case 4:
                            // 时间
                            FileTools.WriteLog_MSG(logpath, FileTools.getFileName(), FileTools.getLineNumber(), "date:" + responsePojoInter.getTransDate() + ";time:" + responsePojoInter.getTransTime());
                            // The stored transaction date and time carry no year, so the year is
                            // taken from the device clock. A four-digit year, the date and the
                            // time are concatenated and the first fourteen characters are parsed
                            // as yyyyMMddHHmmss, then reprinted as yyyy-MM-dd HH:mm:ss.
                            Calendar now = Calendar.getInstance();
                            now.setTime(new Date());
                            String year = "" + now.get(Calendar.YEAR);

                            String strTmpDate = year + responsePojoInter.getTransDate() + responsePojoInter.getTransTime();

                            // For type 02 whose response memo field 2 is '0' or '2', memo field 1
                            // replaces the concatenated string as the date source, so it must
                            // already start with a fourteen-digit year-to-second value.
                            if (requestPojo.getTransType().equals("02"))
                                if (responsePojoInter.getTransMemo().split("&")[2].equals("0") || responsePojoInter.getTransMemo().split("&")[2].equals("2")) {
                                    strTmpDate = responsePojoInter.getTransMemo().split("&")[1];
                                }
                            String strDestDateTime = "";
                            // A source shorter than fourteen characters, or one that does not
                            // parse, is caught here; the slot keeps the empty string set before
                            // the switch and the line prints without a time.
                            try {
                                strDestDateTime = strTmpDate.substring(0, 14); // 20110304111111
                                System.out.println("strTmpDate:" + strDestDateTime);
                                SimpleDateFormat sdfInput = new SimpleDateFormat("yyyyMMddHHmmss");
                                arryaline_extent[i] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                        .format(sdfInput.parse(strDestDateTime));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            System.out.println("formated date time:" + arryaline_extent[i]);
                            break;
                        // Codes 5, 6, 7 and 9 keep the cleared slot, so only the template's
                        // literal text prints for them.
                        case 5:
                        case 6:
                        case 7:
                        case 9:
                            break;
                        case 8: // 交易类型
                            System.out.println("pre transType:["
                                    + requestPojo.getTransType() + "]");
                            // getTransTypeName prefixes '0' to the type and reads that key from
                            // the properties, so type '00' looks up key '000'; a missing key
                            // yields null and the trim after the switch throws.
                            arryaline_extent[i] = getTransTypeName(requestPojo.getTransType(),
                                    properties);
                            System.out.println("done transtype:[" + arryaline_extent[i]
                                    + "]");
                            break;

                        case 10: // 流水号
                            // Trace and reference numbers normally come from the response; for
                            // type 02 whose memo field 2 is '0' they come from memo fields 6 and 7
                            // instead.
                            arryaline_extent[i] = responsePojoInter.getTraceNO();
                            if (requestPojo.getTransType().equals("02"))
                                if (responsePojoInter.getTransMemo().split("&")[2].equals("0")) {
                                    arryaline_extent[i] = responsePojoInter.getTransMemo().split("&")[6];
                                }
                            System.out.println("10 TraceNO:" + arryaline_extent[i]);
                            break;
                        case 11: // 参考号
                            arryaline_extent[i] = responsePojoInter.getRefNO();
                            if (requestPojo.getTransType().equals("02"))
                                if (responsePojoInter.getTransMemo().split("&")[2].equals("0")) {
                                    arryaline_extent[i] = responsePojoInter.getTransMemo().split("&")[7];
                                }
                            System.out.println("11 RefNO:" + arryaline_extent[i]);
                            break;
                        case 12: // 授权号
                            arryaline_extent[i] = responsePojoInter.getAuthNO();
                            System.out.println("12 AuthNO:" + arryaline_extent[i]);
                            break;
                        case 13: // 操作员
                            arryaline_extent[i] = requestPojo.getOperId();
                            break;
                        case 14: // 金额
                            // Sign by type: 01, 03 and 11 print negative, 12 and any unlisted type
                            // print as stored, and 02 prints memo field 8 when memo field 2 is '0'
                            // or '2', otherwise nothing. Example: type 03 with amount '1250'
                            // prints '-12.50'.
                            if (requestPojo.getTransType().equals("01") || requestPojo.getTransType().equals("03") || requestPojo.getTransType().equals("11"))
                                arryaline_extent[i] = "-" + getAmountPrintFormat(requestPojo.getAmount());
                            else if (requestPojo.getTransType().equals("12"))
                                arryaline_extent[i] = getAmountPrintFormat(requestPojo.getAmount());
                            else if (requestPojo.getTransType().equals("02")) {
                                if (responsePojoInter.getTransMemo().split("&")[2].equals("0") || responsePojoInter.getTransMemo().split("&")[2].equals("2"))
                                    arryaline_extent[i] = getAmountPrintFormat("" + responsePojoInter.getTransMemo().split("&")[8]);
                                else
                                    arryaline_extent[i] = "";
                            } else
                                arryaline_extent[i] = getAmountPrintFormat(requestPojo.getAmount());
                            System.out.println("14 amount:" + arryaline_extent[i]);
                            break;
                        case 15:
                            arryaline_extent[i] = "";
                            break;
                        case 18:
                        case 19:
                        case 21:
                        case 22:
                        case 25:
                            break;
                        case 20:
                            // Code 20 prints a reprint banner only for type 02 and stays empty for
                            // all other types.
                            if (requestPojo.getTransType().equals("02"))
                                arryaline_extent[i] = "*****重打印*****";
                            else
                                arryaline_extent[i] = "";
                            break;
                        case 23: // 终端编号
                            arryaline_extent[i] = requestPojo.getPosId();
                            break;
                        case 24:
                            arryaline_extent[i] = responsePojoInter.getSettleDate();
                            break;
                        case 70:
                            // Codes 70 to 72 return '#' for types they do not cover. Code 70 shows
                            // the payment code from request memo field 1 for types 00 and 10, or
                            // response memo field 4 for type 02 when memo field 2 is '0'; for type
                            // 02 with another status the slot stays empty and the rest of the line
                            // still prints.
                            if (requestPojo.getTransType().equals("00") || requestPojo.getTransType().equals("10"))
                                arryaline_extent[i] = "支付串码：" + (requestPojo.getTransMemo().split("&"))[1];
                            else if (requestPojo.getTransType().equals("02")) {
                                if ((responsePojoInter.getTransMemo().split("&"))[2].equals("0"))
                                    arryaline_extent[i] = "支付串码：" + responsePojoInter.getTransMemo().split("&")[4];
                            } else
                                return "#";
                            System.out.println("70 payCode:" + arryaline_extent[i]);
                            break;
                        case 71:
                            // Code 71 prints the order number from response memo field 1 for types
                            // 00 and 10 and drops the line for every other type.
                            if (requestPojo.getTransType().equals("00") || requestPojo.getTransType().equals("10"))
                                arryaline_extent[i] = "银商订单号：" + (responsePojoInter.getTransMemo().split("&"))[1];
                            else
                                return "#";
                            System.out.println("71 orderNo:" + arryaline_extent[i]);
                            break;
                        case 72:
                            // For types 00 and 10, memo fields 3 to 6 that are blank or the text
                            // 'null' become a single space so the joined text keeps its ' ; '
                            // layout; the order printed is 5, 4, 6, 3. A memo with fewer than
                            // seven '&' fields throws.
                            if (requestPojo.getTransType().equals("00") || requestPojo.getTransType().equals("10")) {
                                String tmpIsPrint[] = responsePojoInter.getTransMemo().split("&");
                                String strTransMemo = "";
                                if (tmpIsPrint[5] == null || tmpIsPrint[5].trim().length() == 0 || tmpIsPrint[5].equals("null"))
                                    tmpIsPrint[5] = " ";
                                if (tmpIsPrint[3] == null || tmpIsPrint[3].trim().length() == 0 || tmpIsPrint[3].equals("null"))
                                    tmpIsPrint[3] = " ";
                                if (tmpIsPrint[4] == null || tmpIsPrint[4].trim().length() == 0 || tmpIsPrint[4].equals("null"))
                                    tmpIsPrint[4] = " ";
                                if (tmpIsPrint[6] == null || tmpIsPrint[6].trim().length() == 0 || tmpIsPrint[6].equals("null"))
                                    tmpIsPrint[6] = " ";

                                strTransMemo = tmpIsPrint[5] + " ; " + tmpIsPrint[4] + " ; " + tmpIsPrint[6] + " ; " + tmpIsPrint[3];
                                arryaline_extent[i] = strTransMemo;
                            } else if (requestPojo.getTransType().equals("02")) {
                                String tmpIsPrint[] = responsePojoInter.getTransMemo().split("&");
                                String strTransMemo = "";

                                // For type 02, memo field 2 chooses the status text and field 3 is
                                // appended to it; status '0' also adds a second line from fields
                                // 13 and 12, and any value other than '0' to '4' gets the failure
                                // text.
                                if (tmpIsPrint[2].equals("0")) {
                                    strTransMemo = "原交易成功！" + tmpIsPrint[3];
                                    strTransMemo += "\r\n" + tmpIsPrint[13] + " ; " + tmpIsPrint[12];
                                } else if (tmpIsPrint[2].equals("1"))
                                    strTransMemo = "原交易超时！" + tmpIsPrint[3];
                                else if (tmpIsPrint[2].equals("2"))
                                    strTransMemo = "原交易已撤销！" + tmpIsPrint[3];
                                else if (tmpIsPrint[2].equals("3"))
                                    strTransMemo = "原交易已退货！" + tmpIsPrint[3];
                                else if (tmpIsPrint[2].equals("4"))
                                    strTransMemo = "原交易已冲正！" + tmpIsPrint[3];
                                else
                                    strTransMemo = "原交易失败！" + tmpIsPrint[3];
                                arryaline_extent[i] = strTransMemo;
                            } else
                                return "#";
                            System.out.println("72 memo:" + arryaline_extent[i]);
                            break;
                        default:
                            arryaline_extent[i] = "";
                            break;
                    }
                }
                // Non-blank slots end with a space, as in the settlement renderer; a slot left
                // null here would throw on trim, which the caller reports as -1.
                if (!arryaline_extent[i].trim().equals("")) {
                    {
                        tmpStr.append(arryaline_extent[i] + " ");
                    }
                }
            }
        }
        return tmpStr.toString();
    }

    // 按模板生成打印文件
    public int PrintTransInformation(final String templatepath,
                                     final String outputpath, final PrintBean Bean, final RequestPojo pojo, final Properties properties)
            throws FileNotFoundException {
        // Renders the card receipt template through GetPrintOneLine with a PrintBean filled by the
        // parse methods, using the same line loop as the MPay printers: stop at '##', skip '#',
        // append everything in one write. Returns 0, or -1 for any exception, including a template
        // without a '##' line.
        final File file = new File(outputpath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            final FileWriter fw = new FileWriter(outputpath, true);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(templatepath)));
            String data = "";
            String out = "";

            while (true) {
                data = reader.readLine();
                if (data.startsWith("##")) {
                    break;
                }
                System.out.println("data=" + data);
                final String one_line = GetPrintOneLine(data, Bean, pojo, properties);
                if (one_line.trim().equals("#")) {
                    Log.d(TAG, "GetPrintOneLine is #");
                    continue;
                }
                out += one_line + "\r\n";
            }

            // The receipt is appended only after the whole template rendered, so an exception from
            // any line leaves the output file as it was.
            fw.append(out);
            fw.close();
            reader.close();
        } catch (final Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    // 字节数组转换为16进制字符串
    public static String bytesToHexString(byte[] src) {
        // Each byte is masked to 0..255 and written as two lowercase hex digits, with a leading 0
        // for values below 16; bytes 0x03 and 0xAF give '03af'. Null or empty input returns null
        // rather than an empty string.
        final StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            final int v = src[i] & 0xFF;
            final String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * @param rBuffer
     * @return PrintBean
     */
    public PrintBean ParseRePrintInformation(final byte[] rBuffer) {
        // Builds a PrintBean from an already received reply without any port traffic, using the
        // same field positions as ParsePrintInformation. Empty fields are skipped, so their
        // setters are never called and the bean keeps its defaults for them.
        int iFieldNo = 0;
        final PrintBean Bean = new PrintBean();
        ArrayList<String> rs = new ArrayList<String>();
        // ParsePrintByteToArrayString seeds indices 0 and 1 with ' ' and '69', so the first field
        // cut from the reply sits at index 2, which is where the case numbers below start.
        rs = ParsePrintByteToArrayString(rBuffer);
        if (rs.size() == 0) {
            Bean.setIS_ParseOK(false);
            return Bean;
        }
        // The index is incremented before each read, so the loop visits list indices 1 to size - 1
        // and the switch sees the list index itself; index 1, the seeded '69', has no case.
        for (iFieldNo = 0; ; ) {
            Log.i(TAG, "rs.size()[" + rs.size() + "] iFieldNo [" + iFieldNo + "]");
            if (iFieldNo + 1 >= rs.size()) {
                break;
            }
            final String item = rs.get(++iFieldNo);
            System.out.println("rs item[" + item + "]");
            if (item == null || (item.length() <= 0)) {
                continue;
            }
            switch (iFieldNo) {
                case 2:
                    Bean.setResF042(item);
                    break;
                case 3:
                    Bean.setResF041(item);
                    break;
                case 4:
                    Bean.setResF043(item);
                    break;
                case 6:
                    Bean.setResF044(item);
                    break;
                case 7:
                    // Field 7 is put in front of the field-6 value already stored in ResF044;
                    // field 6 'ABCD' and field 7 '1234' leave ResF044 as '1234ABCD'. This only
                    // works because field 6 is read first in the same pass.
                    Bean.setResF044(item + Bean.getResF044());
                    break;
                case 9:
                    Bean.setResF002(item);
                    break;
                case 11:
                    Bean.setResF000(item);
                    break;
                case 12:
                    Bean.setResF014(item);
                    break;
                case 13:
                    Bean.setResF060(item);
                    break;
                case 14:
                    Bean.setResF011(item);
                    break;
                case 15:
                    // Field 15 holds date then time: the first four characters go to ResF013 and
                    // the rest to ResF012, so 'MMDDhhmmss' splits into 'MMDD' and 'hhmmss'. A
                    // value shorter than four characters throws StringIndexOutOfBoundsException.
                    Bean.setResF013(item.substring(0, 4)); // 本地交易日期
                    Bean.setResF012(item.substring(4)); // 本地交易时间
                    break;
                case 16:
                    Bean.setResF038(item);
                    break;
                case 17:
                    Bean.setResF037(item);
                    break;
                case 18:
                    Bean.setResF004(item);
                    break;
                case 19:
                    Bean.setTip(item);
                    break;
                case 20:
                    Bean.setAll_amt(item);
                    break;
                case 21:
                    Bean.setTotal_amt(item);
                    break;
                case 22:
                    Bean.setResF063(item);
                    // Len063 is fixed at 3 whenever field 22 is present and left at the bean
                    // default otherwise.
                    Bean.setLen063(3);
                    break;
                case 23:
                    Bean.setIC(item);
                    break;
                case 24:
                    Bean.setTVR(item);
                    break;
                case 25:
                    Bean.setTSI(item);
                    break;
                case 26:
                    Bean.setAID(item);
                    break;
                case 27:
                    Bean.setATC(item);
                    break;
                case 28:
                    Bean.setApplLabel(item);
                    break;
                case 29:
                    Bean.setApplName(item);
                    break;
                case 30:
                    Bean.setTAC(item);
                    break;
                case 31:
                    Bean.setOff_amt(item);
                    break;
                case 32:
                    // Only the first character of field 32 is kept, and a flag of '1' is forced
                    // back to '0' when ResF000 is 01, 02 or 03. That test reads field 11, which
                    // the ascending loop has already stored.
                    Bean.setOfflineflag(String.valueOf(item.charAt(0)));
                    if ("1".equals(Bean.getOfflineflag()) &&
                            (("01".equals(Bean.getResF000()))
                                    || ("03".equals(Bean.getResF000()))
                                    || ("02".equals(Bean.getResF000())))) {
                        Bean.setOfflineflag("0");
                    }
                    break;
                case 33:
                    Bean.setMode(String.valueOf(item.charAt(0)));
                    break;
                case 34:
                    if (item.length() > 0) {
                        Bean.setMemo(item);
                    }
                    Log.d(TAG, "memo:" + Bean.getMemo());
                    break;
                case 35:
                    if (item.length() > 0) {
                        Bean.setMemo2(item);
                    }
                    Log.d(TAG, "memo2:" + Bean.getMemo2());
                    break;
                case 36:
                    if (item.length() > 0) {
                        Bean.setResF998(item);
                    }
                    break;
                case 37:
                    if (item.length() > 0) {
                        Bean.setResF999(item);
                    }
                    break;
                case 38:
                    if (item.length() > 0) {
                        Bean.setResF997(item);
                    }
                    break;
                case 39:
                    if (item.length() > 0) {
                        Bean.setResF015(item);
                    }
                    break;
                case 40:
                    if (item.length() > 0) {
                        Bean.setUnpr_No(item);
                    }
                    break;
                case 41:
                    if (item.length() > 0) {
                        Bean.setAIP(item);
                    }
                    break;
                case 42:
                    if (item.length() > 0) {
                        Bean.setTerm_Capa(item);
                    }
                    break;
                case 43:
                    if (item.length() > 0) {
                        Bean.setIAD(item);
                    }
                    break;
                case 44:
                    if (item.length() > 0) {
                        Bean.setCSN(item);
                    }
                    break;
                case 45:
                    if (item.length() > 0) {
                        Bean.setCVMR(item);
                    }
                    break;
            }
        }

        return Bean;
    }

    /**
     * @param logpath
     * @param send_cmd
     * @param com_port
     * @param cd
     * @param m_FrameSN
     * @param m_POSAddr
     * @param Bean
     * @param printType
     * @return PrintBean
     * @throws UnsupportedEncodingException
     * @Description: 打印或重打印时，根据交易报文信息向终端机发送交易指令 并 解析终端机返回的交易数据
     */
    public PrintBean ParsePrintInformation(final String logpath,
                                           final String send_cmd, final int com_port, final ComDo cd,
                                           final String m_FrameSN, final byte m_POSAddr, final AllBean Bean,
                                           final String printType) throws UnsupportedEncodingException {
        // Builds a command frame, pings the terminal, sends the frame, reads one reply and maps
        // its FS-separated fields into a new PrintBean. Problems are reported through the bean:
        // Ping_EMVPOS 0 and IS_ParseOK false for a failed ping, Tran_OK false with code and text
        // for a failure reply, IS_ParseOK false for an empty parse.
        String sendDataI = "";
        // The header is byte 0x03, the POS address byte, then m_FrameSN right-aligned and cut to
        // exactly six characters by %6.6s, so 'A12' becomes three spaces followed by 'A12' and a
        // longer value keeps its first six characters.
        final String send_head = String.format("%c%c%6.6s", 0x03, m_POSAddr,
                m_FrameSN);
        //构造发送前置报文
        if ("69".equals(send_cmd)) {
            // Commands 69, 61 and 66 share one layout: header, command, merchant id, terminal id,
            // two empty fields and a last field, each field followed by FS. 69 puts printType
            // last, 61 and 66 put MEMO1. Any other command leaves the frame empty, and an empty
            // frame is what gets sent.
            sendDataI = String.format("%s%s%c%s%c%s%c%s%c%s%c%s%c", send_head,
                    "69", FS, Bean.getMchtId(), FS, Bean.getTermId(), FS,
                    "", FS, "", FS, printType, FS);
        } else if	("61".equals(send_cmd)) {
            sendDataI = String.format("%s%s%c%s%c%s%c%s%c%s%c%s%c", send_head,
                    "61", FS, Bean.getMchtId(), FS, Bean.getTermId(), FS,
                    "", FS, "", FS, Bean.getMEMO1(), FS);
        } else if	("66".equals(send_cmd)) {
            sendDataI = String.format("%s%s%c%s%c%s%c%s%c%s%c%s%c", send_head,
                    "66", FS, Bean.getMchtId(), FS, Bean.getTermId(), FS,
                    "", FS, "", FS, Bean.getMEMO1(), FS);
        }

        // getBytes uses the platform default charset, so ids or memo text outside ASCII are sent
        // in that encoding both here and in the actual send below.
        Log.i(TAG, "向pos机 发送打印指令 :" + bytesToHexString(sendDataI.getBytes()));

        final PrintBean pbBean = new PrintBean();

        try {
            // A nonzero ping result returns before anything is sent, with Ping_EMVPOS 0 and
            // IS_ParseOK false.
            int iRet = cd.Ping_EMVPos(logpath, m_POSAddr, com_port, m_FrameSN);
            if (iRet != 0) {
                pbBean.setPing_EMVPOS(0);
                pbBean.setIS_ParseOK(false);
                return pbBean;
            }
            FileTools.WriteLog_MSG(logpath, FileTools.getFileName(), FileTools.getLineNumber(),
                    "Ping com succ Before send 69！");
            Log.e(TAG, "解析打印信息前的ping  串口成功！");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            try {
                FileTools.WriteLog_MSG(logpath, FileTools.getFileName(), FileTools.getLineNumber(),
                        "Ping com error Before send 69! ");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Log.e(TAG, "解析打印信息前的 ping 串口失败");
            pbBean.setPing_EMVPOS(0);
            pbBean.setIS_ParseOK(false);
            return pbBean;
        }

        FileTools.WriteLog_MSG(logpath, FileTools.getFileName(), FileTools.getLineNumber()," Send  to pos data");
        FileTools.WriteLog_Data(logpath, FileTools.getFileName(), FileTools.getLineNumber(),
                sendDataI.getBytes(), 2);

        // The frame goes out in one write, and the whole reply must arrive within a single receive
        // bounded by Timeout; nothing below reassembles split replies.
        cd.SendToRS232(sendDataI.getBytes(), sendDataI.getBytes().length, com_port);
        final byte rBuffer[] = cd.RecvFromRs232(com_port, Timeout);

        FileTools.WriteLog_Data(logpath, FileTools.getFileName(), FileTools.getLineNumber(),
                rBuffer, 1);
        // When the byte at offset 8 of the reply is 0x15 the reply is treated as a failure:
        // Tran_OK becomes false and code and text are read with ComDo.GetField. A reply shorter
        // than nine bytes throws ArrayIndexOutOfBoundsException out of this method.
        if (rBuffer[8] == 0x15) {
            pbBean.setTran_OK(false);
            final String out_info = ComDo.GetField(rBuffer, 2, 0);
            pbBean.setRes_Code(out_info);
            pbBean.setRes_Chip(ComDo.GetField(rBuffer, 3, 1));
            return pbBean;
        }

        int iFieldNo = 0;
        ArrayList<String> rs = new ArrayList<String>();
        // Field positions below follow the seeding in ParsePrintByteToArrayString, so the first
        // real field of the reply is case 2.
        rs = ParsePrintByteToArrayString(rBuffer);
        if (rs.size() == 0) {
            pbBean.setIS_ParseOK(false);
            return pbBean;
        }

        // Same pre-incrementing walk as ParseRePrintInformation; here null items are first turned
        // into empty strings, and empty items are skipped.
        for (iFieldNo = 0; ; ) {
            Log.i(TAG, "rs.size()[" + rs.size() + "] iFieldNo [" + iFieldNo + "]");

            if (iFieldNo + 1 >= rs.size()) {
                break;
            }
            String item = rs.get(++iFieldNo);
            System.out.println("rs item[" + item + "]");
            if (item == null) {
                item = "";
            }
            if (item.length() <= 0) {
                continue;
            }

            switch (iFieldNo) {
                case 2:
                    pbBean.setResF042(item);
                    break;
                case 3:
                    pbBean.setResF041(item);
                    break;
                case 4:
                    pbBean.setResF043(item);
                    break;
                case 6:
                    if (item == null)
                        item = "";

                    // Field 6 goes to both ShDan_Code and ResF044; field 7 later adds itself in
                    // front of ResF044.
                    pbBean.setShDan_Code(item);
                    pbBean.setResF044(item);
                    break;
                case 7:
                    if (item == null)
                        item = "";
                    // Field 7 is padded on the right with spaces to at least four characters
                    // before being stored as FaCardH_Code and put in front of ResF044; 'AB'
                    // becomes 'AB  ', and with field 6 'XYZ' ResF044 ends up as 'AB  XYZ'.
                    if (item.length() < 4) {
                        for (int i = item.length(); i < 4; i++)
                            item += " ";
                        pbBean.setFaCardH_Code(item);
                    } else {
                        pbBean.setFaCardH_Code(item);
                    }
                    item += pbBean.getResF044();
                    pbBean.setResF044(item);
                    break;
                case 9:
                    pbBean.setResF002(item);
                    break;
                case 11:
                    pbBean.setResF000(item);
                    break;
                case 12:
                    pbBean.setResF014(item);
                    break;
                case 13:
                    pbBean.setResF060(item);
                    break;
                case 14:
                    pbBean.setResF011(item);
                    break;
                case 15:
                    // The first four characters of field 15 become ResF013 and the rest ResF012;
                    // GetPrintOneLine code 4 later joins them behind the current year.
                    pbBean.setResF013(item.substring(0, 4)); // 本地交易日期
                    pbBean.setResF012(item.substring(4)); // 本地交易时间
                    break;
                case 16:
                    pbBean.setResF038(item);
                    break;
                case 17:
                    pbBean.setResF037(item);
                    break;
                case 18:
                    pbBean.setResF004(item);
                    break;
                case 19:
                    pbBean.setTip(item);
                    break;
                case 20:
                    pbBean.setAll_amt(item);
                    break;
                case 21:
                    pbBean.setTotal_amt(item);
                    break;
                case 22:
                    pbBean.setResF063(item);
                    pbBean.setLen063(3);
                    break;
                case 23:
                    pbBean.setIC(item);
                    break;
                case 24:
                    pbBean.setTVR(item);
                    break;
                case 25:
                    pbBean.setTSI(item);
                    break;
                case 26:
                    pbBean.setAID(item);
                    break;
                case 27:
                    pbBean.setATC(item);
                    break;
                case 28:
                    pbBean.setApplLabel(item);
                    break;
                case 29:
                    pbBean.setApplName(item);
                    break;
                case 30:
                    pbBean.setTAC(item);
                    break;
                case 31:
                    pbBean.setOff_amt(item);
                    break;
                case 32:
                    // The offline flag keeps only its first character, and '1' is reset to '0' for
                    // ResF000 01, 02 or 03, which depends on field 11 being stored earlier in this
                    // pass.
                    pbBean.setOfflineflag(String.valueOf(item.charAt(0)));
                    if ("1".equals(pbBean.getOfflineflag()) &&
                            (("01".equals(pbBean.getResF000()))
                                    || ("03".equals(pbBean.getResF000()))
                                    || ("02".equals(pbBean.getResF000())))) {
                        pbBean.setOfflineflag("0");
                    }
                    break;
                case 33:
                    pbBean.setMode(String.valueOf(item.charAt(0)));
                    break;
                case 34:
                    if (item.length() > 0) {
                        pbBean.setMemo(item);
                    }
                    Log.d(TAG, "memo:" + pbBean.getMemo());
                    break;
                case 35:
                    if (item.length() > 0) {
                        pbBean.setMemo2(item);
                    }
                    Log.d(TAG, "memo2:" + pbBean.getMemo2());
                    break;
                case 36:
                    if (item.length() > 0) {
                        pbBean.setResF998(item);
                    }
                    break;
                case 37:
                    if (item.length() > 0) {
                        pbBean.setResF999(item);
                    }
                    break;
                case 38:
                    if (item.length() > 0) {
                        pbBean.setResF997(item);
                    }
                    break;
                case 39:
                    if (item.length() > 0) {
                        pbBean.setResF015(item);
                    }
                    break;
                case 40:
                    if (item.length() > 0) {
                        pbBean.setUnpr_No(item);
                    }
                    break;
                case 41:
                    if (item.length() > 0) {
                        pbBean.setAIP(item);
                    }
                    break;
                case 42:
                    if (item.length() > 0) {
                        pbBean.setTerm_Capa(item);
                    }
                    break;
                case 43:
                    if (item.length() > 0) {
                        pbBean.setIAD(item);
                    }
                    break;
                case 44:
                    if (item.length() > 0) {
                        pbBean.setCSN(item);
                    }
                    break;
                case 45:
                    if (item.length() > 0) {
                        pbBean.setCVMR(item);
                    }
                    break;
            }
        }

        return pbBean;
    }

    // 按 FS 分隔解析终端返回的报文，各域以字符串保存在 ArrayList<String> 中
    public ArrayList<String> ParsePrintByteToArrayString(
            final byte rBuffer[]) {
        // Splits a reply into fields at FS bytes. Indices 0 and 1 are seeded with ' ' and '69',
        // then each stretch between two FS bytes is added, so the first real field is index 2.
        // Bytes before the first FS and after the last FS are never stored. Example: bytes X, FS,
        // 'A', FS, FS, 'B', FS give [' ', '69', 'A', '', 'B'].
        final ArrayList<String> rs = new ArrayList<String>();
        // 当前域中出现了高位字节（非 ASCII）
        Boolean hasNonAscii = false;
        // 是否已找到第一个 FS
        Boolean FrameReset = false;
        rs.add(" ");
        rs.add("69");
        int fsCount = 0;
        int LeftIndex = 0;

        for (int index = 0; index < rBuffer.length; index++) {
            // hasNonAscii turns true on any high-bit byte seen since the last stored field, bytes
            // before the first FS included. It selects GB2312 instead of UTF-8 for the field being
            // closed.
            if (rBuffer[index] < 0)
                hasNonAscii = true;

            // This test must stay before the first-FS block: on the first FS fsCount is still 0
            // here, so that FS is counted once, and the closing block below sees fsCount 1 and
            // does not close a field yet.
            if ((rBuffer[index] == FS) & (fsCount > 0)) {
                fsCount++;
            }

            // The first FS only marks where the first field begins; LeftIndex points at the byte
            // after it.
            if ((rBuffer[index] == FS) & (fsCount == 0)) {
                System.out.println("First FS i:" + index);
                LeftIndex = index + 1;
                fsCount++;
                FrameReset = true;
            }

            if (rBuffer[index] == FS & FrameReset & fsCount > 1) {
                int RightIndex = index - 1;
                // RightIndex below LeftIndex means two FS bytes side by side, which yields an
                // empty string in the list rather than skipping the position, so later field
                // numbers do not shift.
                if (RightIndex >= LeftIndex) {
                    byte[] newString = new byte[RightIndex - LeftIndex + 1];
                    System.out.println("LeftIndex:" + LeftIndex + " RightIndex:" + RightIndex);
                    for (int i = LeftIndex; i <= RightIndex; i++) {
                        newString[i - LeftIndex] = rBuffer[i];
                    }

                    String strs;
                    try {
                        if (!hasNonAscii) {
                            strs = new String(newString, "UTF-8");
                        } else {
                            strs = new String(newString, "GB2312");
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG, "解析的域中存在溢出的情况");
                        e.printStackTrace();
                        return null;
                    }
                    // The flag is reset after each stored field, so one non-ASCII field does not
                    // switch the following ASCII fields to GB2312.
                    hasNonAscii = false;
                    rs.add(strs);
                } else {
                    hasNonAscii = false;
                    rs.add("");
                }
                // Returns early when the field just closed started at index length - 2 or later;
                // in the seven-byte example, 'B' starts at index 5, so the list is returned at the
                // final FS.
                if (LeftIndex + 1 >= rBuffer.length - 1) {
                    return rs;
                }
                // RightIndex + 2 is the byte after the current FS, where the next field starts.
                LeftIndex = RightIndex + 2;
            }
        } // End for
        return rs;
    }

    // 按 FS 分隔解析终端返回的报文，各域以字节数组保存在 ArrayList<byte[]> 中
    public ArrayList<byte[]> ParsePrintByteToArrayString_sh256(
            final byte rBuffer[]) {
        // Byte-array version of ParsePrintByteToArrayString with the same seeding and stepping, so
        // payloads can be hashed exactly as received. Here the test is strictly greater, so only
        // fields of at least two bytes are kept as data; a one-byte field is stored as an empty
        // array, as is an empty one.
        final ArrayList<byte[]> rs = new ArrayList<byte[]>();
        Boolean hasNonAscii = false;
        // 是否已找到第一个 FS
        Boolean FrameReset = false;
        rs.add(" ".getBytes());
        rs.add("69".getBytes());
        int fsCount = 0;
        int LeftIndex = 0;

        for (int index = 0; index < rBuffer.length; index++) {
            if (rBuffer[index] < 0)
                hasNonAscii = true;

            if ((rBuffer[index] == FS) & (fsCount > 0)) {
                fsCount++;
            }

            if ((rBuffer[index] == FS) & (fsCount == 0)) {
                System.out.println("First FS i:" + index);
                LeftIndex = index + 1;
                fsCount++;
                FrameReset = true;
            }

            if (rBuffer[index] == FS & FrameReset & fsCount > 1) {
                int RightIndex = index - 1;
                // The copied bytes are the exact field contents without the FS bytes, which is
                // what Encrypt hashes in ParseSettleInformation_sha256.
                if (RightIndex > LeftIndex) {
                    byte[] newString = new byte[RightIndex - LeftIndex + 1];
                    System.out.println("LeftIndex:" + LeftIndex + " RightIndex:" + RightIndex);
                    for (int i = LeftIndex; i <= RightIndex; i++) {
                        newString[i - LeftIndex] = rBuffer[i];
                    }
                    hasNonAscii = false;
                    rs.add(newString);
                } else {
                    hasNonAscii = false;
                    rs.add("".getBytes());
                }
                if (LeftIndex + 1 >= rBuffer.length - 1) {
                    return rs;
                }
                LeftIndex = RightIndex + 2;
            }
        } // End for
        return rs;
    }

    /**
     * Returns the SHA-256 digest of info as uppercase hex, converted by BankDAO.bytesToHexString;
     * any exception returns null. The uppercase step means a packet hash must be sent in uppercase
     * to compare equal.
     */
    public static String Encrypt(final byte[] info) {
        String hex;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(info);
            hex = BankDAO.bytesToHexString(digest.digest());
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
        return hex.toUpperCase();
    }

    /**
     * Receives a settlement receipt as numbered packets and stores their payloads in receipt.txt
     * under logpath. Each round sends send_cmd, reads a reply, acknowledges 0x07 replies, and
     * takes field 2 as the sequence, field 3 as the hash and field 4 as the payload. Returns 0
     * after the end packet, -1 on a ping exception or a missing reply, -2 on a missing reply after
     * an acknowledgement, -3 on a 0x15 reply or a write error, -4 on an empty parse, -5 on a hash
     * mismatch.
     */
    public int ParseSettleInformation_sha256(final String logpath,

                                             String send_cmd, final int com_port, final ComDo cd,
                                             final String m_FrameSN, final byte m_POSAddr)
            throws UnsupportedEncodingException {

        Log.i(TAG, "向pos机 发送全民惠结算打印指令 :"
                + bytesToHexString(send_cmd.getBytes()));

        // The receipt always goes to receipt.txt directly under logpath, the same directory passed
        // to the logging calls.
        String outputpath = logpath
                + "/"
                + "receipt.txt";

        FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                FileTools.getLineNumber(),
                "ParseSettleInformation_sha256 receipt path:" + outputpath);
        String strTmp = "";

        try {
            // A nonzero ping result is only left unlogged; the command is still sent. Only an
            // UnsupportedEncodingException stops the method, closing the port and returning -1.
            int iRet = cd.Ping_EMVPos(logpath, m_POSAddr, com_port, m_FrameSN);
            if (iRet == 0) {
                FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                        FileTools.getLineNumber(),
                        "ParseSettleInformation_sha256 ping  succ！");
                Log.e(TAG, "全民惠解析打印信息前的ping  串口成功！");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            try {
                FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                        FileTools.getLineNumber(),
                        "ParseSettleInformation_sha256 ping error");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Log.e(TAG, "全民惠解析打印信息前的 ping 串口失败");

            cd.CloseCom(com_port);
            return -1;
        }

        // 发送次数
        int trace = 0;
        // 最近一次收到的包序号
        int tracerece = 0;

        //包的hash
        String strHash;
        //包数据
        byte[] byteBuffer;

        while (true) {
            // trace counts send rounds and appears only in log messages; the expected packet
            // sequence is tracked by tracerece.
            trace++;
            byte[] rBuffer = null;
            //返回解析数组
            ArrayList<byte[]> rs = new ArrayList<byte[]>();
            FileTools.WriteLog_MSG(
                    logpath,
                    FileTools.getFileName(),
                    FileTools.getLineNumber(),
                    "ParseSettleInformation_sha256 SendToRS232");
            // The same command bytes are sent at the start of every round, including after a
            // packet arrived with an unexpected sequence number.
            cd.SendToRS232(send_cmd.getBytes(), send_cmd.getBytes().length,
                    com_port);

            FileTools.WriteLog_Data(logpath, FileTools.getFileName(),
                    FileTools.getLineNumber(), send_cmd.getBytes(),
                    2);

            // A null reply ends the transfer with -1; payloads already written stay in
            // receipt.txt.
            rBuffer = cd.RecvFromRs232(com_port, Timeout);
            if (rBuffer == null) {
                FileTools.WriteLog_MSG(
                        logpath,
                        FileTools.getFileName(),
                        FileTools.getLineNumber(),
                        "ParseSettleInformation_sha256 The Count [" + trace
                                + "] Pack recv error.");
                return -1;
            }
            FileTools.WriteLog_Data(logpath, FileTools.getFileName(),
                    FileTools.getLineNumber(), rBuffer,
                    1);
            // 终端返回 0x07 时应答并重新接收
            while (rBuffer[0] == 0x07) {
                // The acknowledgement is 0x08, the POS address, the frame number cut to six
                // characters and 0x06. The loop keeps acknowledging while replies start with 0x07
                // and returns -2 if a reply is missing.
                String strAck = String.format("%c%c%6.6s%c", 0x08, m_POSAddr, m_FrameSN,
                        0x06);
                cd.SendToRS232(strAck.getBytes(), strAck.getBytes().length,
                        com_port);
                rBuffer = cd.RecvFromRs232(com_port, Timeout);
                if (rBuffer == null) {
                    FileTools.WriteLog_MSG(
                            logpath,
                            FileTools.getFileName(),
                            FileTools.getLineNumber(),
                            "ParseSettleInformation_sha256 0x07 The Count [" + trace
                                    + "] Pack recv error.");
                    return -2;
                }
            }
            //异常
            if (rBuffer[0] == 0x15) {
                FileTools.WriteLog_MSG(
                        logpath,
                        FileTools.getFileName(),
                        FileTools.getLineNumber(),
                        "ParseSettleInformation_sha256 0x15 The Count [" + trace
                                + "] Pack recv error.");
                return -3;
            }


            // Field positions follow the seeding in the byte-array parser: index 2 is the
            // sequence, 3 the hash and 4 the payload. A reply with fewer fields throws
            // IndexOutOfBoundsException out of this method.
            rs = ParsePrintByteToArrayString_sh256(rBuffer);
            //异常
            if (rs.size() == 0) {
                return -4;
            }
            // The sequence is decoded with the default charset; it must be a decimal number,
            // otherwise parseInt below throws NumberFormatException out of the method.
            strTmp = new String(rs.get(2));
            FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                    FileTools.getLineNumber(),
                    "ParseSettleInformation_sha256  Pack trace:" + strTmp);
            // Packets must arrive as 1, 2, 3 and so on. Any other number is logged and the round
            // restarts without advancing; for example, after packet 2 a repeated 2 is ignored and
            // the command is sent again.
            if (Integer.parseInt(strTmp) != tracerece + 1) {
                FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                        FileTools.getLineNumber(),
                        "ParseSettleInformation_sha256  Pack trace error.");
                continue;
            }
            tracerece = Integer.parseInt(strTmp);


            //获得hash
            strHash = new String(rs.get(3));
            FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                    FileTools.getLineNumber(),
                    "ParseSettleInformation_sha256 The trace[" + strTmp
                            + "]pack Hash:" + strHash);
            // byteBuffer keeps the raw payload bytes, so the hash is computed over exactly what
            // the terminal sent and is written to the file unchanged.
            byteBuffer = rs.get(4);

            FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                    FileTools.getLineNumber(),
                    "ParseSettleInformation_sha256 The trace[" + strTmp
                            + "]pack Encrypt:" + Encrypt(byteBuffer));
            // The hash field must equal Encrypt of the payload exactly, including case. A mismatch
            // aborts with -5 and leaves earlier payloads in the file.
            if (!strHash.equals(Encrypt(byteBuffer))) {
                FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                        FileTools.getLineNumber(),
                        "ParseSettleInformation_sha256 The trace[" + strTmp
                                + "]pack hash not Equal.");
                return -5;
            }
            // Any three-byte payload ends the transfer, not only 'END', and the end packet's
            // payload is never written.
            if (new String(byteBuffer).equals("END") || byteBuffer.length == 3) {
                break;
            }

            //数据的接收及存储
            Log.i(TAG, "open file");
            try {
                DataOutputStream out;
                // Packet 1 truncates receipt.txt and later packets append, so each new settlement
                // replaces the previous receipt. The file is opened and closed again for every
                // packet.
                if (tracerece == 1) {
                    Log.i(TAG, "open file w");
                    out = new DataOutputStream(new FileOutputStream(outputpath, false));

                } else {
                    Log.i(TAG, "open file a");
                    out = new DataOutputStream(new FileOutputStream(outputpath, true));

                }
                out.write(byteBuffer);
                out.close();
            } catch (final IOException e) {
                Log.i(TAG, "open file IOException");
                FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                        FileTools.getLineNumber(),
                        "ParseSettleInformation_sha256 write error！");
                e.printStackTrace();
                return -3;
            }
        }

        //表示文件读取结束
        FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                FileTools.getLineNumber(),
                "ParseSettleInformation_sha256 The trace[" + strTmp
                        + "]pack recv end.");

        FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                FileTools.getLineNumber(),
                "ParseSettleInformation_sha256  End！");
        return 0;
    }


    /**
     * Sends a ready-made settlement command, reads one reply and maps its fields into a PrintBean
     * of settlement counts and amounts. Unlike ParsePrintInformation it does not build the frame,
     * continues after a nonzero ping result and does not test for a 0x15 reply. sDate is passed to
     * Ping_EMVPos where the other methods pass the frame number.
     */
    public PrintBean ParseSettleInformation(final String logpath, String send_cmd,
                                            final int com_port, final ComDo cd, final String sDate,
                                            final byte posAddr) throws UnsupportedEncodingException {

        Log.i(TAG, "向pos机 发送结算打印指令 :" + bytesToHexString(send_cmd.getBytes()));

        final PrintBean pbBean = new PrintBean();

        try {
            int iRet = cd.Ping_EMVPos(logpath, posAddr, com_port, sDate);
            if (iRet == 0) {
                FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                        FileTools.getLineNumber(),
                        "ParseSettleInformation ping succ！");
                Log.e(TAG, "解析打印信息前的ping  串口成功！");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            try {
                FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                        FileTools.getLineNumber(),
                        "ParseSettleInformation ping error！");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Log.e(TAG, "解析打印信息前的 ping 串口失败");
            // After a ping exception the port is closed and the bean comes back with Ping_EMVPOS 0
            // while IS_ParseOK keeps its default.
            pbBean.setPing_EMVPOS(0);
            cd.CloseCom(com_port);

            return pbBean;
        }
        FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                FileTools.getLineNumber(),
                "ParseSettleInformation SendToRS232！");
        cd.SendToRS232(send_cmd.getBytes(), send_cmd.getBytes().length,
                com_port);

        FileTools.WriteLog_Data(logpath, FileTools.getFileName(),
                FileTools.getLineNumber(), send_cmd.getBytes(),
                2);
        // The reply is logged and parsed as received; a null reply would make the logging and
        // parsing calls below fail.
        final byte[] rBuffer = cd.RecvFromRs232(com_port, Timeout);

        FileTools.WriteLog_Data(logpath, FileTools.getFileName(),
                FileTools.getLineNumber(), rBuffer,
                1);

        int iFieldNo = 0;
        ArrayList<String> rs = new ArrayList<String>();
        rs = ParsePrintByteToArrayString(rBuffer);
        // The null test covers the charset failure path of ParsePrintByteToArrayString, which
        // returns null instead of a list.
        if (rs == null || rs.size() == 0) {
            pbBean.setIS_ParseOK(false);
            FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                    FileTools.getLineNumber(),
                    "ParseSettleInformation ParsePrintByteToArrayString Error！");
            return pbBean;
        }

        Log.i(TAG, "rs.size[" + rs.size() + "]");
        // Same pre-incrementing walk as the detail parsers, with empty or null items skipped so
        // their setters keep the bean defaults.
        for (iFieldNo = 0; ; ) {
            Log.i(TAG, "iFieldNo [" + iFieldNo + "]");
            int index = iFieldNo + 1;
            if (index >= rs.size())
                break;
            final String item = rs.get(++iFieldNo);
            System.out.println("rs item[" + item + "]");
            if (item == null || (item.length() <= 0)) {
                continue;
            }
            switch (iFieldNo) {
                case 2:
                    pbBean.setResF042(item);
                    break;
                case 3:
                    pbBean.setResF041(item);
                    break;
                case 4:
                    pbBean.setResF043(item);
                    break;
                case 6:
                    pbBean.setResF060(item);
                    break;
                case 7:
                    // Field 7 is stored whole in both ResF013 and ResF012, whereas the detail
                    // parsers split their date-time field after four characters.
                    pbBean.setResF013(item);
                    pbBean.setResF012(item);
                    break;
                case 8:
                    pbBean.setFlag(item);
                    break;
                case 9:
                    FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                            FileTools.getLineNumber(), "Settle Sale Count[" + item
                                    + "]");
                    pbBean.setCountPURCHASE(item);
                    break;
                case 10:
                    pbBean.setAmtPURCHASE(item);
                    FileTools.WriteLog_MSG(logpath, FileTools.getFileName(),
                            FileTools.getLineNumber(), "Settle Sale Amount[" + item
                                    + "]");
                    break;
                case 11:
                    pbBean.setCountREFUND(item);
                    break;
                case 12:
                    pbBean.setAmtREFUND(item);
                    break;
                case 13:
                    pbBean.setCountPreAuthEnd(item);
                    break;
                case 14:
                    pbBean.setAmtPreAuthEnd(item);
                    break;
                case 15:
                    pbBean.setCountPreAuthEndOff(item);
                    break;
                case 16:
                    pbBean.setAmtPreAuthEndOff(item);
                    break;
                case 17:
                    pbBean.setCountSETTLE_OFFLINE(item);
                    break;
                case 18:
                    pbBean.setAmtSETTLE_OFFLINE(item);
                    break;
                case 19:
                    // Fields 19 to 29 fill the W_ prefixed setters read by GetPrintOneLine codes
                    // 41 to 46.
                    pbBean.setW_flag(item);
                    break;
                case 20:
                    pbBean.setW_CountPURCHASE(item);
                    break;
                case 21:
                    pbBean.setW_AmtPURCHASE(item);
                    break;
                case 22:
                    // Field 22 writes the same setter as field 21, so when both are non-empty the
                    // value from field 22 is the one kept.
                    pbBean.setW_AmtPURCHASE(item);
                    break;
                case 23:
                    pbBean.setW_AmtREFUND((item));
                    break;
                case 24:
                    pbBean.setW_CountPreAuthEnd(item);
                    break;
                case 25:
                    pbBean.setW_AmtPreAuthEnd(item);
                    break;
                case 26:
                    pbBean.setW_CountPreAuthEndOff(item);
                    break;
                case 27:
                    pbBean.setW_AmtPreAuthEndOff(item);
                    break;
                case 28:
                    pbBean.setW_CountSETTLE_OFFLINE(item);
                    break;
                case 29:
                    pbBean.setW_AmtSETTLE_OFFLINE(item);
                    break;
            }
        }
        return pbBean;
    }

    //指微打印输出
    public String GetPrintOneLine(final String oneLineStr, final PrintBean Bean, final RequestPojo pojo, final Properties properties)
            throws Exception {

        // Renders one card receipt template line from a PrintBean filled by the parse methods,
        // plus the request for transaction type and cashier memo. Splitting matches the MPay
        // renderers, but slots are not trimmed, any non-empty slot starting with '20' makes the
        // whole line empty, and many codes return '#' so the line is dropped when their value is
        // blank.
        String transType = pojo.getTransType();

        String path = FileTools.getSdcardDir();
        String suffixDir = path + "/umsips" + "/";

        String[] arryaline = null;
        String[] arryaline_extent = new String[4];
        StringBuffer tmpStr = new StringBuffer("");

        // Same '%' split as the MPay renderers: 'A%5  25%B' gives slots 'A', '5', '25', 'B', and
        // the code field needs at least three space-separated tokens when a suffix follows.
        arryaline = oneLineStr.split("%");
        System.out.println("GetPrintOneLine 模板的行 信息是/" + oneLineStr);
        arryaline_extent[0] = arryaline[0];
        if (arryaline.length > 2) {
            final String[] codename = arryaline[1].split(" ");
            arryaline_extent[1] = codename[0];
            arryaline_extent[2] = codename[2];
            arryaline_extent[3] = arryaline[2];
        } else if (arryaline.length == 2) {
            arryaline_extent[1] = arryaline[1];
            arryaline_extent[2] = "";
            arryaline_extent[3] = "";
        } else {
            if (oneLineStr != null) {
                return oneLineStr;
            }
            return "";
        }
        for (int i = 0; i < arryaline_extent.length; i++) {

            if (!arryaline_extent[i].equals("")) {
                // A slot starting with '20', literal text included, returns an empty string;
                // PrintTransInformation skips only '#', so such a template line still produces an
                // empty output line.
                if (arryaline_extent[i].startsWith("20")) {
                    System.out.println("=========================================");
                    return "";
                }

                System.out.println("arryaline[" + i + "]=" + arryaline_extent[i]);
                final Pattern pRegex = Pattern.compile("[0-9]*");
                // Slots are not trimmed here, so ' 31' with a leading space is not all digits and
                // prints as literal text.
                if (pRegex.matcher(arryaline_extent[i]).matches()) {
                    int index = Integer.parseInt(getNumFromStr(arryaline_extent[i]));
                    System.out.println("打印对应的 数字是[" + index + "]");
                    // Slots are not cleared before the switch, so a code with no case, or a case
                    // that assigns nothing such as 19, prints its own digits.
                    switch (index) {
                        case 1:
                            arryaline_extent[i] = Bean.getResF043();
                            if (Bean.getResF043() == null || Bean.getResF043().equals(""))
                                arryaline_extent[i] = "";
                            break;
                        case 2: // 商户号
                            arryaline_extent[i] = Bean.getResF042();
                            break;
                        case 3: // 终端号
                            arryaline_extent[i] = Bean.getResF041();
                            break;
                        case 4: // 时间
                            System.out.println("F012" + Bean.getResF012());
                            System.out.println("F013" + Bean.getResF013());
                            Calendar now = Calendar.getInstance();
                            now.setTime(new Date());

                            String year = "" + now.get(Calendar.YEAR);

                            // The year comes from the device clock, followed by ResF013 and
                            // ResF012; the first fourteen characters are parsed as yyyyMMddHHmmss.
                            // A shorter or unparsable value throws out of this method and
                            // PrintTransInformation returns -1.
                            String strTmpDate = year + Bean.getResF013() + Bean.getResF012();
                            strTmpDate = strTmpDate.substring(0, 14); // 20110304111111
                            System.out.println("strTmpDate:" + strTmpDate);
                            DateFormat sdfInput = new SimpleDateFormat("yyyyMMddHHmmss");
                            arryaline_extent[i] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    .format(sdfInput.parse(strTmpDate));
                            System.out.println("整理完毕时间日期" + arryaline_extent[i]);
                            break;
                        case 5:
                            System.out.println("发卡行5 交易类型[" + transType + "]getResF044:" + Bean.getResF044());
                            // Codes 5 and 25 print only for types 00 and 62. Code 5 takes the
                            // first four characters of ResF044 and adds '0000', so '1234ABCD'
                            // prints '12340000'; code 25 passes ResF044 from index 8 on to
                            // doGetBankName.
                            if (transType.equals("00") || transType.equals("62")) {
                                if (Bean.getResF044() != null && Bean.getResF044().length() > 3)
                                    arryaline_extent[i] = Bean.getResF044().substring(0, 4) + "0000";
                                else arryaline_extent[i] = "";
                            } else arryaline_extent[i] = "";
                            break;
                        case 6: // 卡号（屏蔽）
                            System.out.println("卡号6交易类型[" + transType + "]");
                            // CheckCardNoShield masks ResF002 in the bean itself, so any later
                            // read of ResF002 from the same bean sees the masked number.
                            CheckCardNoShield(Bean);
                            arryaline_extent[i] = Bean.getResF002();
                            break;
                        case 7:
                            arryaline_extent[i] = Bean.getResF014();
                            break;
                        case 9:
                            arryaline_extent[i] = Bean.getResF060();
                            break;
                        case 8: // 交易类型
                            Log.e("交易类型1", transType);
                            System.out.println("处理交易类型pre[" + transType + "]");
                            arryaline_extent[i] = getTransTypeName(transType, properties);
                            System.out.println("处理交易类型[" + arryaline_extent[i] + "]");
                            Log.e("交易类型2", arryaline_extent[i]);
                            break;
                        case 10:
                            arryaline_extent[i] = Bean.getResF011();
                            break;
                        case 11:
                            arryaline_extent[i] = Bean.getResF037();
                            break;
                        case 12:
                            arryaline_extent[i] = Bean.getResF038();
                            break;
                        case 13:
                            arryaline_extent[i] = Bean.getResF999();
                            break;
                        case 14: // 金额
                            // Amounts for ResF000 02 and 03 print negative: ResF004 '500' with
                            // ResF000 '03' prints '-5.00'.
                            if (Bean.getResF000().equals("02") ||
                                    Bean.getResF000().equals("03"))
                                arryaline_extent[i] = "-" + getAmountPrintFormat(Bean.getResF004());
                            else
                                arryaline_extent[i] = getAmountPrintFormat(Bean.getResF004());
                            break;
                        case 15: // 备注，';' 换成换行
                            Log.d(TAG, "15memo:" + Bean.getMemo());
                            // Each ';' becomes a newline, but the loop stops before the last
                            // character or at a NUL character, so 'a;b;' prints as 'a', newline,
                            // 'b;'.
                            if (Bean.getMemo().length() > 0) {
                                char[] strTmp = Bean.getMemo().toCharArray();
                                int i1 = 0;
                                while (strTmp[i1] != 0) {
                                    if (strTmp[i1] == ';') {
                                        strTmp[i1] = '\n';
                                    }

                                    i1++;
                                    if (i1 > strTmp.length - 2) break;
                                }
                                arryaline_extent[i] = new String(strTmp);
                                Log.d(TAG, "15strTmp:" + new String(strTmp));
                            } else
                                arryaline_extent[i] = "";
                            break;
                        case 16:
                            // Code 16 prints the cashier memo from the request, or drops the line
                            // with '#' when that memo is null or blank.
                            if (pojo.getErpMemo() != null && !(pojo.getErpMemo().trim()).equals("")) {
                                arryaline_extent[i] = "收银备注信息：" + pojo.getErpMemo();
                            } else {
                                return "#";
                            }
                            break;
                        case 18:
                            // Code 18 prints ResF061 only for ResF000 02 or 03; for other types
                            // the slot keeps '18', which then prints.
                            if ((Bean.getResF000().equals("02")) ||
                                    (Bean.getResF000().equals("03")))
                                arryaline_extent[i] = Bean.getResF061();
                            break;
                        case 19:
                            break;
                        case 20:
                            arryaline_extent[i] = "";
                            break;
                        case 22:
                            arryaline_extent[i] = Bean.getResF063();
                            break;
                        case 23:
                            arryaline_extent[i] = Bean.getResF998();
                            break;
                        case 24:
                            arryaline_extent[i] = "";
                            break;
                        case 25:
                            System.out.println("25收单行,交易类型:" + transType + " getResF044():" + Bean.getResF044());
                            if (transType.equals("00") || transType.equals("62")) {
                                if (Bean.getResF044() != null && Bean.getResF044().trim().length() >= 8)
                                    arryaline_extent[i] = doGetBankName(Bean.getResF044().substring(8));
                                else arryaline_extent[i] = "";
                            } else arryaline_extent[i] = "";
                            break;

                        case 31: // 交易总额
                            arryaline_extent[i] = getAmountPrintFormat(Bean.getAmtPURCHASE());
                            break;
                        case 32: // 本日交易次数
                            arryaline_extent[i] = Bean.getCountPURCHASE();
                            break;
                        case 33: // 本日退货总额
                            int iAmtREFUND = 0;
                            // Codes 33 to 36 are day totals. 33 prints the refund amount when the
                            // refund count is positive and '0' when it is zero; 34 prints the
                            // refund count; 35 prints purchase amount minus refund amount; 36
                            // prints purchase count plus refund count, so counts 4 and 1 give 5.
                            if (Bean.getCountREFUND() != null) iAmtREFUND = Integer.valueOf(Bean.getCountREFUND());
                            if (iAmtREFUND == 0)
                                arryaline_extent[i] = "" + 0;
                            else if (iAmtREFUND > 0)
                                arryaline_extent[i] = getAmountPrintFormat(Bean.getAmtREFUND());
                            break;
                        case 34: // 本日退货次数
                            int iCountREFUND = 0;
                            if (Bean.getCountREFUND() != null) iCountREFUND = Integer.valueOf(Bean.getCountREFUND());
                            if (iCountREFUND >= 0)
                                arryaline_extent[i] = "" + iCountREFUND;
                            break;
                        case 35: // 本日销售净额
                            // Both amount strings must parse as integers; a null or non-numeric
                            // value throws out of this method.
                            int iAmt = Integer.valueOf(Bean.getAmtPURCHASE()) - Integer.valueOf(Bean.getAmtREFUND());
                            if (iAmt >= 0) arryaline_extent[i] = getAmountPrintFormat("" + iAmt);
                            else	arryaline_extent[i] = "-" + getAmountPrintFormat("" + iAmt);
                            break;
                        case 36: // 本日总笔数
                            int iCount1 = 0, iCount2 = 0;
                            if (Bean.getCountPURCHASE() != null) iCount1 = Integer.valueOf(Bean.getCountPURCHASE());
                            if (Bean.getCountREFUND() != null) iCount2 = Integer.valueOf(Bean.getCountREFUND());
                            arryaline_extent[i] = "" + (iCount1 + iCount2);
                            break;
                        case 41: // 微信交易总额
                            // Codes 41 to 46 read the W_ fields. 41 prints W_AmtPURCHASE when
                            // W_CountPURCHASE is positive, '0' when it is zero and nothing when it
                            // is null; 42 prints the count after Integer parsing, so '007' prints
                            // as '7'.
                            if (Bean.getW_CountPURCHASE() == null) {
                                arryaline_extent[i] = "";
                            } else if (Integer.valueOf(Bean.getW_CountPURCHASE()) > 0) {
                                arryaline_extent[i] = getAmountPrintFormat(Bean.getW_AmtPURCHASE());
                            } else
                                arryaline_extent[i] = "" + 0;
                            break;
                        case 42: // 本日交易次数
                            if ((Bean.getW_CountPURCHASE() == null) ||
                                    (Bean.getW_CountPURCHASE().equals("")))
                                arryaline_extent[i] = "";
                            else {
                                int tmp = Integer.valueOf(Bean.getW_CountPURCHASE());
                                arryaline_extent[i] = "" + tmp;
                            }
                            break;
                        case 43: // 本日退货总额
                            // Codes 43 and 44 print refund amount and count only when
                            // W_CountREFUND is positive; for a zero count the slot keeps its own
                            // digits.
                            if ((Bean.getW_CountREFUND() == null) ||
                                    (Bean.getW_CountREFUND().equals("")))
                                arryaline_extent[i] = "";
                            else if (Integer.valueOf(Bean.getW_CountREFUND()) > 0) {
                                arryaline_extent[i] = getAmountPrintFormat(Bean.getW_AmtREFUND());
                            }
                            break;
                        case 44: // 本日退货次数
                            if ((Bean.getW_CountREFUND() == null) ||
                                    (Bean.getW_CountREFUND().equals("")))
                                arryaline_extent[i] = "";
                            else {
                                int iTmp = Integer.valueOf(Bean.getW_CountREFUND());
                                if (iTmp > 0)
                                    arryaline_extent[i] = "" + iTmp;
                            }
                            break;
                        case 45: // 本日销售净额
                            if ((Bean.getW_AmtPURCHASE() == null) ||
                                    (Bean.getW_AmtPURCHASE().equals(""))) {
                                arryaline_extent[i] = "";
                                break;
                            }
                            if ((Bean.getW_AmtREFUND() == null) ||
                                    (Bean.getW_AmtREFUND().equals("")))
                                arryaline_extent[i] = "";

                            // Code 45 prints nothing unless both W_AmtPURCHASE and W_AmtREFUND
                            // parse to at least 100; otherwise it prints their difference, so 1500
                            // and 300 print '12.00'.
                            int tmp1 = Integer.valueOf(Bean.getW_AmtPURCHASE());
                            if (tmp1 < 100) {
                                arryaline_extent[i] = "";
                            } else {
                                int tmp2 = Integer.valueOf(Bean.getW_AmtREFUND());
                                if (tmp2 < 100) {
                                    arryaline_extent[i] = "";
                                } else {
                                    int iTmp = tmp1 - tmp2;
                                    if (iTmp > 0)
                                        arryaline_extent[i] = getAmountPrintFormat("" + iTmp);
                                    else
                                        arryaline_extent[i] = "-" + getAmountPrintFormat("" + iTmp);
                                }
                            }
                            break;
                        case 46: // 本日总笔数
                            // Code 46 adds the W_ purchase and refund counts as integers; either
                            // value must be numeric or the parse throws.
                            if ((Bean.getW_AmtPURCHASE() == null) || (Bean.getW_CountREFUND() == null))
                                arryaline_extent[i] = "";
                            else {
                                int tmp = Integer.valueOf(Bean.getW_CountPURCHASE()) + Integer.valueOf(Bean.getW_CountREFUND());
                                arryaline_extent[i] = "" + tmp;
                            }
                            break;
                        case 50:
                            // Codes 50 to 58 and 100 to 105 print a label followed by a bean
                            // value, or return '#' to drop the line when that value is null or
                            // blank; 58 also formats its value as an amount.
                            if (Bean.getIC() == null || Bean.getIC().trim().equals(""))
                                return "#";
                            arryaline_extent[i] = "ARQC:" + Bean.getIC();
                            break;
                        case 51:
                            if (Bean.getTVR() == null || Bean.getTVR().trim().equals(""))
                                return "#";
                            arryaline_extent[i] = "TVR:" + Bean.getTVR();
                            break;
                        case 52:
                            if (Bean.getTSI() == null || Bean.getTSI().trim().equals(""))
                                return "#";
                            arryaline_extent[i] = "TSI:" + Bean.getTSI();
                            break;
                        case 53:
                            if (Bean.getAID() == null || Bean.getAID().trim().equals(""))
                                return "#";
                            arryaline_extent[i] = "AID:" + Bean.getAID();
                            break;
                        case 54:
                            if (Bean.getATC() == null || Bean.getATC().trim().equals(""))
                                return "#";
                            arryaline_extent[i] = "ATC:" + Bean.getATC();
                            break;
                        case 55:
                            if (Bean.getApplLabel() == null || Bean.getApplLabel().trim().equals(""))
                                return "#";
                            arryaline_extent[i] = "APPLAB:" + Bean.getApplLabel();
                            break;
                        case 56:
                            if (Bean.getApplName() == null || Bean.getApplName().trim().equals(""))
                                return "#";
                            arryaline_extent[i] = "APPNAME:" + Bean.getApplName();
                            break;
                        case 57:
                            if (Bean.getTAC() == null || Bean.getTAC().trim().equals(""))
                                return "#";
                            arryaline_extent[i] = "TAC:" + Bean.getTAC();
                            break;
                        case 58:
                            if (Bean.getOff_amt() == null || Bean.getOff_amt().trim().equals(""))
                                return "#";
                            arryaline_extent[i] = "IC余额:" + getAmountPrintFormat(Bean.getOff_amt());
                            break;
                        case 100:
                            if (Bean.getUnpr_No() == null || Bean.getUnpr_No().trim().equals(""))
                                return "#";
                            arryaline_extent[i] = "UNPR_NO:" + Bean.getUnpr_No();
                            break;
                        case 101:
                            if (Bean.getAIP() == null || Bean.getAIP().trim().equals(""))
                                return "#";
                            arryaline_extent[i] = "AIP:" + Bean.getAIP();
                            break;
                        case 102:
                            if (Bean.getTerm_Capa() == null || Bean.getTerm_Capa().trim().equals(""))
                                return "#";
                            arryaline_extent[i] = "TERM_CAPA:" + Bean.getTerm_Capa();
                            break;
                        case 103:
                            if (Bean.getIAD() == null || Bean.getIAD().trim().equals(""))
                                return "#";
                            arryaline_extent[i] = "IAD:" + Bean.getIAD();
                            break;
                        case 104:
                            if (Bean.getCSN() == null || Bean.getCSN().trim().equals(""))
                                return "#";
                            arryaline_extent[i] = "CSN:" + Bean.getCSN();
                            break;
                        case 105:
                            if (Bean.getCVMR() == null || Bean.getCVMR().trim().equals(""))
                                return "#";
                            arryaline_extent[i] = "CVMR:" + Bean.getCVMR();
                            break;
                    }
                }
            }
            // Null slots are skipped as well as blank ones, since several bean getters can return
            // null.
            if (arryaline_extent[i] == null || arryaline_extent[i].trim().equals("")) {
                Log.d(TAG,"arrayLine["+i+"] is blank");
            } else {
                tmpStr.append(arryaline_extent[i] + " ");
            }
        }

        return tmpStr.toString();
    }

    /**
     * Maps a code to a bank name by reading key 'BANKCODE_' plus its first four characters from
     * BankName.properties, which is loaded again on every call. Codes shorter than four
     * characters, or with no entry, are returned unchanged; '1234XYZ' looks up 'BANKCODE_1234'.
     */
    public static String doGetBankName(String bankCode) {
        if (bankCode.length() < 4) {
            return bankCode;
        }
        String tmpStr = "";
        LoadPropertiesFile loadProperties=new LoadPropertiesFile();

        Properties BankName = loadProperties.loadUmsips("umsips",
                "BankName.properties");
        tmpStr = BankName.getProperty("BANKCODE_" + bankCode.substring(0, 4));
        if (tmpStr == null)
            tmpStr = bankCode;

        return tmpStr;
    }

    /**
     * Masks the card number in ResF002 in place. The length passed to getStarCard is capped at 19,
     * so for a longer number only its first 19 characters are considered and everything after them
     * stays visible; an empty number is left alone.
     */
    public void CheckCardNoShield(PrintBean Bean) {
        Bean.getOfflineflag();
        int Len = Bean.getResF002().length();
        if (Len > 0) {
            if (Len > 19) Len = 19;
            Bean.setResF002(getStarCard(Bean.getResF002(), Len));
        }
    }

    // 格式化金额输出
    public String getAmountPrintFormat(String instr) {
        // Turns an integer amount string into two decimals by dividing by 100: '1250' gives
        // '12.50' and '5' gives '0.05'. Strings already containing '.' and the empty string are
        // returned unchanged; null or non-numeric input throws.
        System.out.println("Amount[" + instr + "]");
        String strTmp = instr;
        if ((strTmp.contains(".")) || (strTmp.equals(""))) return strTmp;
        else {
            float fTotolAmount = 0;

            fTotolAmount = Integer.valueOf(strTmp) / 100.0F;
            final DecimalFormat df = new DecimalFormat("0.00");
            strTmp = df.format(fTotolAmount);
            if (fTotolAmount <= 0.0)
                strTmp = "0" + strTmp;
            return strTmp;
        }
    }

    public String getTransTypeName(String mTransName,
                                   Properties properties) throws Exception {
        // Reads the property whose key is '0' followed by the type code; type '03' reads key
        // '003', and a missing key returns null.
        System.err.println("getTransTypeName " + mTransName);
        mTransName = "0" + mTransName;
        mTransName = properties.getProperty(mTransName);

        return mTransName;

    }

    // 卡号屏蔽：保留前6位和后4位
    public String getStarCard(final String instr, int len) {
        // Keeps the first six and the last four of the first len characters and stars the rest;
        // len below 11 or above 19 returns the input unchanged. '1234567890123456' with len 16
        // becomes '123456******3456'. len must not exceed the string length.
        char[] strTmp = instr.toCharArray();
        if (len < 11) {
            return instr;
        }
        if (len > 19) return instr;

        for (int i = 0; i < len; i++) {
            if ((i > 5) && (i < (len - 4))) {
                strTmp[i] = '*';
            }
        }
        return new String(strTmp);
    }

    public String getNumFromStr(String str) {
        // Returns the last non-empty run of digits in str, or an empty string when there is none;
        // 'a12b345' gives '345'. The renderers pass all-digit strings, for which it returns the
        // string itself.
        String result = "";
        Pattern p = Pattern.compile("\\d*");
        Matcher m = p.matcher(str);
        while (m.find()) {
            if (!"".equals(m.group()))
                result = m.group();
        }
        return result;
    }


}
