/*
 * Runs one contactless CPU-card session and reports a single outcome to an OnReadDataListener.
 * readData gets the card handler, splits the hex TLV AID list into aidList and pinIndexList, and
 * selects an application. It then reads the random value and key index from the selection response
 * and sends an external authentication built from both randoms. After checking the echoed random,
 * it reads a record and runs its TLV elements as a command stream. Every APDU goes through
 * sendWithRetry, sendCommand and sendApdu, which share apduCmd, recvBuf and recvLen as the last
 * response, while notifyStatus sets finished so later steps stop.
 */
package com.dorsaza.upos.sdk.action.nfc;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.utils.common.ByteUtils;
import com.dorsaza.upos.sdk.utils.common.CryptoUtils;
import com.dorsaza.upos.uapi.card.cpu.APDUCmd;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

/**
 * Manages NFC card reading process, including Timer, AidList, PinInfo, SendWithRetry, and other related operations.
 */
public class NfcReaderMannager implements SdkEntity {

    /**
     * Polled before selection and inside the selectApplication retry loop; setting it to true from
     * outside ends a pending wait. readData resets it to false at the start of each session.
     */
    public boolean isDevFinish = false;
    private static final String TAG = "NfcReaderMannager";
    /**
     * Cached after the first successful lookup, so later calls reuse the same engine.
     */
    private DeviceServiceEngine deviceEngine;
    /**
     * Replaced by a new instance on every sendApdu call, so after an exchange it holds only that
     * command's status words and output data.
     */
    private APDUCmd apduCmd;
    /**
     * Created lazily in readData and set back to null by closeCardReader, so each session that
     * ends through notifyStatus gets a fresh handler.
     */
    private CPUCardHandler cpuCardHandler;
    private long startTime;
    /**
     * 60 * 1000 = 60000 ms, the limit CheckTimer applies to the wait for application selection.
     */
    private long timeoutMillis = 60 * 1000;

    /**
     * Set by notifyStatus after the first report; the steps in readData check it after each send
     * to stop once a result has been delivered.
     */
    private boolean finished = false;
    /**
     * Raw data of the most recent response, copied by sendCommand with exactly recvLen bytes.
     */
    private byte[] recvBuf = null;
    private Integer recvLen = 0;
    /**
     * Set only when a command-stream response is returned as the final result, just before the
     * success report.
     */
    public int nRespLen;
    public byte[] szRespData;
    /**
     * Position in aidList of the selected or matching AID; -1 means no entry matched, so
     * parsePinInfo skips the private-key lookup.
     */
    private int selectedAidIndex = -1;
    /**
     * Key bytes taken from tag 90 in parsePinInfo and passed to CryptoUtils.encrypt for external
     * authentication.
     */
    private byte[] posPinData = null;

    /**
     * Both come from the '_'-separated text returned by the card after selection.
     */
    private String tlpRandData = null;
    private String pinIndex = null;
    /**
     * Hex strings of tag 61 and tag 91 values from parseAidList; they are not cleared between
     * calls.
     */
    private ArrayList<String> aidList = new ArrayList<String>();
    private ArrayList<String> pinIndexList = new ArrayList<String>();

    /**
     * Returns the stored array itself; it stays null until a command-stream response has been
     * chosen as the result.
     */
    public byte[] getRespData() {
        return szRespData;
    }

    /**
     * Runs the whole session on the caller's thread. Every outcome is reported through
     * notifyStatus, with status 0 and a hex payload on success or status 1 and a message on
     * failure, and the finally block always powers the reader off.
     */
    public void readData(final OnReadDataListener onReadDataListener, String amount, String cAidListData, String csSelectAid, String cModulNo, String cVersionNo) {
        // The engine is taken from the DeviceServiceAction singleton only when none is cached yet.
        if (deviceEngine == null && DeviceServiceAction.getInstance() != null) {
            deviceEngine = DeviceServiceAction.getInstance().getEngine();
        }
        if (deviceEngine == null) {
            notifyStatus(1, onReadDataListener, "应用未初始化");
            return;
        }
        if (cpuCardHandler == null) {
            try {
                // The handler wraps the reader returned for argument 7; a RemoteException here is
                // reported as a failure.
                cpuCardHandler = deviceEngine.getCPUCardHandler(deviceEngine.getIccCardReader(7));
            } catch (RemoteException e) {
                e.printStackTrace();
                notifyStatus(1, onReadDataListener, "应用未初始化");
                return;
            }
        }
        // An empty AID list fails before any card traffic; notifyStatus also powers off the
        // handler just created.
        if (cAidListData == null || cAidListData.length() <= 0) {
            notifyStatus(1, onReadDataListener, "");
            return;
        }
        parseAidList(cAidListData);

        // Cleared here so that notifyStatus can deliver exactly one result for this session.
        finished = false;
        byte[] szPosRand = new byte[8];
        int ret = -1;
        isDevFinish = false;
        try {
            // Right after BeginTimer the elapsed time is near zero, so this check in practice
            // catches only a cancel already signalled through isDevFinish.
            BeginTimer();
            if (CheckTimer(timeoutMillis) || isDevFinish) {// 用户点击取消或者超时
                Log.d(TAG, "交易过程中是否用户关闭_手机222" + isDevFinish);
                notifyStatus(1, onReadDataListener, "交易过程中用户关闭");
                return;
            }
            // With no preferred AID, entries are tried in list order and the first one the card
            // accepts (result 0) wins. If no entry contains the searched tag, ret stays -1 and the
            // session fails below.
            if (csSelectAid == null || csSelectAid.isEmpty()) {
                for (int i = 0; i < aidList.size(); i++) {
                    Log.d(TAG, "");
                    TlvList topTlvList = TlvList.parseHex(aidList.get(i));
                    Log.d(TAG, "" + i + " dataList:" + topTlvList.size());
                    Tlv tlvData = topTlvList.findByTag("");
                    Log.d(TAG, "" + tlvData);
                    if (tlvData != null) {
                        byte[] szSelectAid = tlvData.getValue();
                        Log.d(TAG, "" + tlvData.getValueHex());
                        ret = selectApplication(szSelectAid, onReadDataListener);// 选择应用
                    }
                    if (ret == 0) {
                        //记录所选应用的索引
                        selectedAidIndex = i;
                        break;
                    }
                }
            } else {
                // With an explicit AID, the list is searched only to record the matching index for
                // parsePinInfo. The SELECT is sent even when nothing matches, which leaves the
                // index at -1.
                byte[] szSelectAid = ByteUtils.hexString2ByteArray(csSelectAid);
                selectedAidIndex = -1;
                for (int i = 0; i < aidList.size(); i++) {// 把发送aid和应用列表aid比较
                    Log.d(TAG, "");
                    TlvList topTlvList = TlvList.parseHex(aidList.get(i));
                    Log.d(TAG, "" + i + " dataList:" + topTlvList.size());
                    Tlv tlvData = topTlvList.findByTag("");
                    Log.d(TAG, "" + tlvData);
                    if (tlvData != null) {// 判断aid 是否存在
                        if (Arrays.equals(tlvData.getValue(), szSelectAid)) {// 记录所选应用的索引
                            selectedAidIndex = i;
                            break;
                        } else {
                            Log.d(TAG, "" + tlvData.getValueHex());
                        }
                    }
                }
                Log.d(TAG, "" + ByteUtils.byteArray2HexString(szSelectAid) + " selectAIDIndex:" + selectedAidIndex);
                ret = selectApplication(szSelectAid, onReadDataListener);
                Log.d(TAG, "" + ret);
            }
            // 选择失败，关闭读卡
            if (ret != 0) {
                notifyStatus(1, onReadDataListener, "选择应用失败");
                return;
            }

            Log.d(TAG, true + "");
            // 解析手机端返回的随机数与密钥索引
            if (recvBuf != null && recvBuf.length > 0) {
                parsePinInfo(onReadDataListener);
                if (finished) {
                    return;
                }
            }
            // Stays null when the response was empty or had no '_' separator.
            if (tlpRandData == null) {
                notifyStatus(1, onReadDataListener, "获取手机端随机数失败");
                return;
            }
            StringBuilder tlpRandString = new StringBuilder();
            // Builds an 8-digit decimal string from SecureRandom, for example "30571942". Each
            // digit encodes to one ASCII byte, so exactly 8 bytes are copied into szPosRand.
            Random random = new SecureRandom();
            for (int i = 0; i < 8; i++) {
                int r = random.nextInt(10);
                tlpRandString.append(r);
            }
            Log.d(TAG, "获取POS端随机数成功  szPosRand:" + tlpRandString.toString());

            // szPosRand keeps these ASCII bytes for comparison with the card's echo after
            // authentication.
            System.arraycopy(tlpRandString.toString().getBytes(), 0, szPosRand, 0, 8);

            Log.d(TAG, "开始外部认证");
            // The card's random text followed by the POS digits; an 8-character card random gives
            // 8 + 8 = 16 bytes before encryption.
            byte[] szPinBuf = ByteUtils.merage(tlpRandData.getBytes(), tlpRandString.toString().getBytes());
            Log.d(TAG, ByteUtils.ascii2Str(szPinBuf) + " posPinData:" + posPinData);
            byte[] extAuthData = CryptoUtils.encrypt(szPinBuf, posPinData);
            Log.d(TAG, "加密后数据 extAuthData：" + ByteUtils.byteArray2HexString(extAuthData));
            if (pinIndex == null || pinIndex.isEmpty()) {
                notifyStatus(1, onReadDataListener, "密钥索引不存在");
                return;
            }
            // Only the first byte of the hex key index is decoded, and it is used only in log
            // output.
            byte index = ByteUtils.hexString2ByteArray(pinIndex)[0];
            Log.d(TAG, index + "");
            // Takes the first 16 bytes of the ciphertext as the authentication command.
            byte[] mLastRead = ByteUtils.merage(new byte[]{},
                    ByteUtils.subBytes(extAuthData, 0, 16)
            );
            Log.d(TAG, ByteUtils.byteArray2HexString(mLastRead) + " index:" + index);
            // Up to three attempts; after the third failed status check, finished is set and the
            // session stops.
            sendWithRetry(onReadDataListener, mLastRead, "");
            if (finished) {// 失败退出应用
                Log.d(TAG, "外部认证失败  退出当前应用");
                return;
            }
            Log.d(TAG, "外部认证成功 recvBuf:" + recvBuf);
            // 内外部随机数比较
            byte[] szRecRandBuf = ByteUtils.subBytes(recvBuf, 0, 8);
            Log.d(TAG, ByteUtils.ascii2Str(szPosRand) + " recRam:" + ByteUtils.ascii2Str(szRecRandBuf));
            if (!Arrays.equals(szPosRand, szRecRandBuf)) {
                notifyStatus(1, onReadDataListener, "身份认证未通过");
                return;
            }
            Log.d(TAG, "外部认证成功");
            Log.d(TAG, "开始读取记录文件");
            // Reads the record holding the command stream; its response replaces recvBuf and
            // recvLen.
            sendWithRetry(onReadDataListener, new byte[]{}, "读取记录文件失败");
            if (finished) {
                return;
            }
            // Only the first recvLen bytes are parsed, so the buffer's length is irrelevant.
            TlvList tlvListCmdData = TlvList.parse(ByteUtils.subBytes(recvBuf, 0, recvLen));
            Log.d(TAG, "开始解析指令流 tlvlist:" + tlvListCmdData);
            // The first list gathers outputs of stream elements for return to the card; the second
            // gathers responses marked as tagged results.
            TlvList tlvListCommandPackage = new TlvList();
            TlvList tlvListCommandPackageTemp = new TlvList();
            boolean isPackfinish = false;
            byte[] comData = null;
            // Each top-level element is dispatched on its upper-cased tag hex; elements that match
            // no branch are skipped.
            for (int i = 0; i < tlvListCmdData.size(); i++) {
                Tlv element = tlvListCmdData.get(i);
                String csTag = element.getTagHex();
                Log.d(TAG, "" + element.getTagHex());
                if (csTag.toUpperCase().equals("")) {
                    Log.d(TAG, "");
                    byte[] szTagByte = element.getValue();
                    // The value starts with a length byte L, then L bytes of result data, then an
                    // end flag at index L+1. For example, 03 AA BB CC 01 gives comData AA BB CC
                    // and end flag 01.
                    comData = ByteUtils.subBytes(szTagByte, 1, szTagByte[0]);
                    Log.d(TAG, "" + ByteUtils.byteArray2HexString(comData));
                    byte cEndFlag = szTagByte[szTagByte[0] + 1];

                    // Marks the stream as complete; comData becomes the success payload reported
                    // after the loop.
                    BeginTimer();
                    tlvListCommandPackage = null;
                    isPackfinish = true;
                } else if (csTag.toUpperCase().equals("")) {//指令包内容回送指令
                    Log.d(TAG, "");
                    byte[] szBuf = new byte[]{};
                    // The collected outputs are encoded and sent back to the card after a header
                    // whose fifth byte carries their length.
                    byte[] szTag = tlvListCommandPackage.getEncoded();
                    szBuf[4] = (byte) szTag.length;
                    byte[] szCmdBuf = ByteUtils.merage(szBuf, szTag);
                    sendWithRetry(onReadDataListener, szCmdBuf, "");
                    if (finished) {
                        return;
                    }
                } else if (csTag.toUpperCase().equals("")) {
                    byte szCmdOutData[] = new byte[256];
                    byte szCmdData[] = element.getValue();
                    // The first value byte selects whether the output goes into the return
                    // package; the rest of the value is the APDU sent to the card.
                    byte cTag = szCmdData[0];
                    byte szdata[] = ByteUtils.subBytes(szCmdData, 1, szCmdData.length - 1);
                    sendWithRetry(onReadDataListener, szdata, "");
                    if (finished) {
                        return;
                    }

                    // Output layout is SW1, SW2, data length, then data; for example 90 00 02 AB
                    // CD is recvLen + 3 = 5 bytes. The 256-byte buffer therefore fits at most 253
                    // data bytes.
                    szCmdOutData[0] = apduCmd.getSwa();
                    szCmdOutData[1] = apduCmd.getSwb();
                    szCmdOutData[2] = recvLen.byteValue();
                    System.arraycopy(recvBuf, 0, szCmdOutData, 3, recvLen);

                    byte[] value = ByteUtils.subBytes(szCmdOutData, 0, recvLen + 3);
                    //0无标签 1带标签 2有标签无标签都返回
                    if ((cTag == 0x00) || (cTag == 0x02)) {
                        tlvListCommandPackage.add(Tlv.create("", value));
                    }
                } else if (csTag.toUpperCase().equals("")) {
                    Log.d(TAG, "");
                    byte szCmdOutData[] = new byte[256];
                    byte[] szCmdData = element.getValue();
                    byte cTag = szCmdData[0];
                    Log.d(TAG, "执行9f04 moduleNo：" + cModulNo + " versionNo:" + cVersionNo);
                    // Fills 16 bytes from the module number and 8 from the version, giving a
                    // 24-byte value. Shorter strings make arraycopy throw, which ends in the
                    // generic failure report.
                    byte[] pcModulneNo = cModulNo.getBytes();
                    byte[] pcSoftVersion = cVersionNo.getBytes();
                    System.arraycopy(pcModulneNo, 0, szCmdOutData, 0, 16);
                    System.arraycopy(pcSoftVersion, 0, szCmdOutData, 16, 8);
                    byte value[] = ByteUtils.subBytes(szCmdOutData, 0, 24);
                    //0无标签 1带标签 2有标签无标签都返回
                    if ((cTag == 0x00) || (cTag == 0x02)) {
                        tlvListCommandPackage.add(Tlv.create("", value));
                    }
                    Log.d(TAG, "执行9f04 end");
                } else if (csTag.toUpperCase().equals("")) {
                    Log.d(TAG, "");
                } else if (csTag.toUpperCase().equals("")) {
                    Log.d(TAG, "");
                    byte[] szBuf = new byte[]{};
                    byte[] szCmdData = element.getValue();
                    byte cTag = szCmdData[0];
                    //0无标签 1带标签 2有标签无标签都返回
                    if ((cTag == 0x00) || (cTag == 0x02)) {
                        tlvListCommandPackage.add(Tlv.create("", szBuf));
                    }
                } else if (csTag.toUpperCase().equals("")) {
                    Log.d(TAG, "");
                    byte[] szBuf = new byte[]{};
                    byte[] szCmdData = element.getValue();
                    byte cTag = szCmdData[0];
                    //0无标签 1带标签 2有标签无标签都返回
                    if ((cTag == 0x00) || (cTag == 0x02)) {
                        tlvListCommandPackage.add(Tlv.create("", szBuf));
                    }
                } else if (csTag.toUpperCase().equals("")) {
                    Log.d(TAG, "");
                    byte szCmdOutData[] = new byte[256];
                    byte[] szCmdData = element.getValue();
                    byte cTag = szCmdData[0];
                    // Only the first 14 bytes of the formatted current time are used; shorter text
                    // throws and ends in the generic failure.
                    System.arraycopy((new SimpleDateFormat("")).format(new Date()).getBytes(), 0, szCmdOutData, 0, 14);
                    byte value[] = ByteUtils.subBytes(szCmdOutData, 0, 14);
                    //0无标签 1带标签 2有标签无标签都返回
                    if ((cTag == 0x00) || (cTag == 0x02)) {
                        tlvListCommandPackage.add(Tlv.create("", value));
                    }

                } else if (csTag.toUpperCase().equals("")) {
                    Log.d(TAG, "");
                    byte[] szBuf = new byte[]{};
                    byte[] szCmdData = element.getValue();
                    byte cTag = szCmdData[0];
                    //0无标签 1带标签 2有标签无标签都返回
                    if ((cTag == 0x00) || (cTag == 0x02)) {
                        tlvListCommandPackage.add(Tlv.create("", szBuf));
                    }
                } else if (csTag.toUpperCase().equals("")) {
                    // 获取amount
                    Log.d(TAG, "");
                    byte szCmdOutData[] = new byte[256];
                    byte[] szCmdData = element.getValue();
                    byte cTag = szCmdData[0];
                    Log.d(TAG, "Amount:" + amount);
                    // The amount is a hex string whose first 6 bytes are used; for example
                    // "000000001000" gives 00 00 00 00 10 00. Fewer than 12 hex digits makes
                    // arraycopy throw.
                    System.arraycopy(ByteUtils.hexString2ByteArray(amount), 0, szCmdOutData, 0, 6);
                    byte value[] = ByteUtils.subBytes(szCmdOutData, 0, 6);
                    //0无标签 1带标签 2有标签无标签都返回
                    if ((cTag == 0x00) || (cTag == 0x02)) {
                        tlvListCommandPackage.add(Tlv.create("", value));
                    }
                } else if (csTag.toUpperCase().equals("")) {
                    Log.d(TAG, "");
                    byte[] szBuf = new byte[]{};
                    byte[] szCmdData = element.getValue();
                    byte cTag = szCmdData[0];
                    //0无标签 1带标签 2有标签无标签都返回
                    if ((cTag == 0x00) || (cTag == 0x02)) {
                        tlvListCommandPackage.add(Tlv.create("", szBuf));
                    }
                } else if (csTag.toUpperCase().equals("")) {
                    Log.d(TAG, "");
                    byte[] szBuf = new byte[]{};
                    byte[] szCmdData = element.getValue();
                    byte cTag = szCmdData[0];
                    //0无标签 1带标签 2有标签无标签都返回
                    if ((cTag == 0x00) || (cTag == 0x02)) {
                        tlvListCommandPackage.add(Tlv.create("", szBuf));
                    }
                } else if (csTag.toUpperCase().equals("")) {
                    byte szCmdOutData[] = new byte[256];
                    byte[] szCmdData = element.getValue();
                    byte cTag = szCmdData[0];
                    byte[] szCmdSendData = new byte[]{};
                    // Up to three attempts. Because both flags are false, a non-zero result from
                    // the exchange itself is reported inside sendCommand straight away.
                    for (int count = 3; count > 0; count--) {
                        if (recvBuf != null) {
                            recvBuf = null;
                        }
                        ret = sendCommand(onReadDataListener, szCmdSendData, "", false, false);
                        if (ret == 0) {
                            System.arraycopy(recvBuf, 0, szCmdOutData, 0, recvLen);
                            byte szvalue[] = ByteUtils.subBytes(szCmdOutData, 0, recvLen);
                            Tlv tlvValue = Tlv.create("", szvalue);
                            //0无标签 1带标签 2有标签无标签都返回
                            if ((cTag == 0x00) || (cTag == 0x02)) {
                                tlvListCommandPackage.add(tlvValue);
                            }
                            // Mode 1 or 2 makes this response the final result: it is stored in
                            // szRespData and reported as success immediately, so any remaining
                            // stream elements are not processed.
                            if ((cTag == 0x01) || (cTag == 0x02)) {
                                tlvListCommandPackageTemp.add(tlvValue);
                                szRespData = szvalue;
                                nRespLen = szRespData.length;
                                Log.d(TAG, "9F0D szCmdOutData:" + ByteUtils.byteArray2HexString(szvalue));
                                notifyStatus(0, onReadDataListener, ByteUtils.byteArray2HexString(szvalue));
                                return;
                            }
                            break;
                        } else {
                            // Only the last of the three attempts reports failure and ends the
                            // session.
                            if (count == 1) {
                                notifyStatus(1, onReadDataListener, "");
                                if (recvBuf != null) {
                                    Log.d(TAG, recvLen + " " + ByteUtils.byteArray2HexString(recvBuf));
                                }
                                return;
                            }
                        }
                    }
                }
            }

            // Success is reported only when an end element set isPackfinish; otherwise the stream
            // ran out without a result.
            if (isPackfinish) {
                notifyStatus(0, onReadDataListener, ByteUtils.byteArray2HexString(comData));
            } else {
                notifyStatus(1, onReadDataListener, "");
            }

        } catch (Exception e) {
            e.printStackTrace();
            try {
                throw e;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            notifyStatus(1, onReadDataListener, "读卡失败");
        } finally {
            try {
                closeCardReader();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 定时器 开始
     */
    public long BeginTimer() {
        // Stores the start in the shared startTime field that CheckTimer measures from, and also
        // returns it.
        startTime = System.currentTimeMillis();
        return startTime;
    }

    /**
     * 定时器 结束
     */
    public long EndTimer(long lasttime) {
        // Returns the milliseconds elapsed since lasttime.
        return System.currentTimeMillis() - lasttime;
    }

    /**
     * 定时检查
     */
    public boolean CheckTimer(long timeOut) {
        // Returns true once the elapsed time reaches the limit. For example, with startTime t and
        // a limit of 60000, it returns true from t + 60000 ms onward.
        if (timeOut <= EndTimer(startTime)) {
            return true;
        }
        return false;
    }

    /**
     * 应答数据校验
     */
    public static int apudRetCheck(byte sw1, byte sw2, int len) throws Exception {
        // Maps status words to 0 (9000 or 9001), 2 (6A86, which selectApplication retries), and 1
        // for every other pair, including 0000.
        if (sw1 == (byte) 0x00 && sw2 == 0x00) {
            return 1;
        } else if (sw1 == (byte) 0x6A && sw2 == (byte) 0x86) {// 获取随机数无数据返回
            return 2;
        } else if (sw1 == (byte) 0x90 && sw2 == 0x01) {
            return 0;
        } else if (sw1 == (byte) 0x90 && sw2 == 0x00) {
            return 0;
        } else if (sw1 == 0x6C) {
            Log.d(TAG, sw2 + "");
        } else {
            Log.d(TAG, "" + String.format("", sw1, sw2));
        }
        return 1;
    }

    /**
     * Powers the card off and drops the handler, so the next readData creates a new one; calls
     * with no handler do nothing.
     */
    private void closeCardReader() {
        try {
            if (cpuCardHandler != null) {
                cpuCardHandler.setPowerOff();
                cpuCardHandler = null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送APDU
     */
    private int sendApdu(byte[] sendbuf) {
        // Parses a raw APDU of CLA, INS, P1, P2 followed by either Le alone or Lc with data and an
        // optional Le. Returns -1 when the input has fewer than 4 bytes or the lengths do not fit;
        // otherwise it returns the exchange result, which stays -1 on a RemoteException.
        int ret = -1;
        int sendLen = sendbuf.length;
        Log.d(TAG, sendLen + "");
        if (apduCmd != null) {
            apduCmd = null;
        }
        if (apduCmd == null) {
            apduCmd = new APDUCmd();
        }
        // Inputs shorter than 4 bytes return before anything is sent.
        if (sendLen < 4) {
            return ret;
        } else {
            // set APDU instruction
            apduCmd.setCla(sendbuf[0]);
            Log.d(TAG, (sendbuf[0] & 0xFF) + "");
            apduCmd.setIns(sendbuf[1]);
            Log.d(TAG, (sendbuf[1] & 0xFF) + "");
            apduCmd.setP1(sendbuf[2]);
            Log.d(TAG, (sendbuf[2] & 0xFF) + "");
            apduCmd.setP2(sendbuf[3]);
            Log.d(TAG, (sendbuf[3] & 0xFF) + "");
        }
        // Le,length
        if (sendLen == 5) {
            byte le = sendbuf[4];
            apduCmd.setLe(le);
            Log.d(TAG, (le & 0xff) + "");
        } else {
            // For example, 00 A4 04 00 07 followed by a 7-byte AID has sendLen 12 = lc + 5; a
            // trailing Le byte makes it 13 = lc + 6.
            int lc = sendbuf[4] & 0xff;
            apduCmd.setLc(lc);
            Log.d(TAG, (lc & 0xff) + "");
            // indata
            byte dataIn[] = new byte[256];
            if (sendLen == (lc + 5)) {
                Log.d(TAG, "sendbuf length:" + sendbuf.length);
                System.arraycopy(sendbuf, 5, dataIn, 0, lc);
                apduCmd.setDataIn(dataIn);
                Log.d(TAG, "dataIn:" + ByteUtils.byteArray2HexString(dataIn));
            } else if (sendLen == (lc + 6)) {
                System.arraycopy(sendbuf, 5, dataIn, 0, lc);
                apduCmd.setDataIn(dataIn);
                Log.d(TAG, "dataIn:" + ByteUtils.byteArray2HexString(dataIn));
                byte le = sendbuf[5 + lc];
                apduCmd.setLe(le);
                Log.d(TAG, (le & 0xff) + "");
            } else {
                ret = -1;
                return ret;
            }
        }
        try {
            ret = cpuCardHandler.exchangeAPDUCmd(apduCmd);
            Log.d(TAG, ret + "");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 通知输出返回结果
     */
    private int notifyStatus(int status, OnReadDataListener onReadDataListener, String msg) {
        // Powers off on every call, but the listener hears only the first report of a session. The
        // status is returned so callers can pass it on; sendCommand returns the 1 it gets here.
        closeCardReader();
        if (!finished) {
            onReadDataListener.onStatus(status, msg);
            finished = true;
        }
        return status;
    }

    /**
     * 发送指令
     */
    private int sendCommand(OnReadDataListener onReadDataListener, byte[] sendbuf, String failMsg, boolean loop, boolean failDoExit) {
        try {
            // The handler result is forced to 0 for status 9001. With loop and failDoExit both
            // false, a failed exchange is reported at once; otherwise the response is copied, and
            // apudRetCheck on the status words decides the return value.
            int nRet = sendApdu(sendbuf);
            if ((apduCmd.getSwa() == (byte) 0x90) && (apduCmd.getSwb() == 0x01)) {
                nRet = 0;
            }
            if (!loop && !failDoExit && nRet != 0) {
                return notifyStatus(1, onReadDataListener, failMsg);
            }
            if (recvLen.intValue() == 0) {
                recvLen = 0;
            }
            // recvBuf is allocated at exactly the reported output length, so later code can treat
            // its whole length as data.
            recvLen = apduCmd.getDataOutLen();
            Log.d(TAG, "puiRecLen:" + recvLen + " cmd data:" + ByteUtils.byteArray2HexString(apduCmd.getDataOut()) + "" + nRet);
            recvBuf = new byte[recvLen];
            System.arraycopy(apduCmd.getDataOut(), 0, recvBuf, 0, recvLen);
            Log.d(TAG, "recvBuf:" + ByteUtils.byteArray2HexString(recvBuf) + "" + apduCmd.getSwa() + "" + apduCmd.getSwb());
            int nCheckRet = apudRetCheck(apduCmd.getSwa(), apduCmd.getSwb(), recvLen);
            Log.d(TAG, "apudRetCheck ret:" + nCheckRet);
            if (nCheckRet != 0) {
                Log.d(TAG, failMsg + ": " + nCheckRet + " " + recvLen + " " + ByteUtils.hex2Str(recvBuf));
            }
            return nCheckRet;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, failMsg + "\n" + e);
            return notifyStatus(1, onReadDataListener, failMsg);
        }
    }

    /**
     * 多次尝试发送命令
     */
    private void sendWithRetry(OnReadDataListener onReadDataListener, byte[] sendbuf, String failMsg) {
        // Makes up to three attempts with failDoExit true, so sendCommand does not report a failed
        // exchange itself. Only after the third non-zero status check is failMsg reported; callers
        // detect that through finished.
        int ret = 0;
        Log.d(TAG, "loopTry sendbuf " + ByteUtils.byteArray2HexString(sendbuf));
        for (int count = 3; count > 0; count--) {
            Log.d(TAG, "loopTry sendbuf " + ByteUtils.byteArray2HexString(sendbuf) + "" + count);
            ret = sendCommand(onReadDataListener, sendbuf, failMsg, false, true);
            if (ret == 0) {
                break;
            } else {
                if (count == 1) {
                    notifyStatus(1, onReadDataListener, failMsg);
                    return;
                }
            }
        }
    }

    /**
     * 解释AID
     */
    private void parseAidList(String cAidList) {
        // Walks the top-level TLVs, storing the upper-case hex value of each tag 61 entry in
        // aidList and each tag 91 entry in pinIndexList, and ignores all other tags. Inserting at
        // counters that start at 0 places new entries ahead of any left from earlier calls.
        TlvList dataList = TlvList.parseHex(cAidList);
        int nAidIndex = 0;
        int nPinIndex = 0;
        for (int i = 0; i < dataList.size(); i++) {
            Tlv tag = dataList.get(i);
            //aid
            if ("61".equals(tag.getTagHex())) {
                Log.d(TAG, "paresAID 61 length:" + tag.getLength());
                aidList.add(nAidIndex, tag.getValueHex().toUpperCase());
                nAidIndex++;
            }
            //密钥索引
            if ("91".equals(tag.getTagHex())) {
                Log.d(TAG, "paresAID 91 length:" + tag.getLength());
                pinIndexList.add(nPinIndex, tag.getValueHex().toUpperCase());
                nPinIndex++;
            }
        }
    }

    /**
     * 选择应用
     */
    private int selectApplication(byte[] aid, OnReadDataListener onReadDataListener) {
        // SELECT ADF
        byte[] byteBuf = {};
        byteBuf[byteBuf.length - 1] = (byte) aid.length;
        byte[] selectcdf = ByteUtils.merage(byteBuf, aid);

        // Resends SELECT while the card answers 6A86 (result 2), until the timeout expires or
        // isDevFinish is set. Any other result is returned without a report; only the timeout or
        // cancel path reports failure and returns 1.
        do {
            int ret = sendCommand(onReadDataListener, selectcdf, "", true, false);
            if (ret != 2) {
                return ret;
            }
        } while (!CheckTimer(timeoutMillis) && !isDevFinish);// 用户点击取消或者超时
        Log.d(TAG, "交易过程中是否用户关闭_手机333" + isDevFinish);
        notifyStatus(1, onReadDataListener, "选择应用失败");
        return 1;
    }

    /**
     * 选择应用后 解析手机端返回的随机数与密钥索引
     */
    private void parsePinInfo(OnReadDataListener onReadDataListener) {
        // Reads the response as text of the form "rand_mode_index" or "rand_index"; for example
        // "12345678_01_0A" gives rand 12345678, mode 01 and index 0A. Without '_', no field is
        // set.
        String resOldTlpRandData = ByteUtils.ascii2Str(recvBuf);
        Log.d(TAG, resOldTlpRandData + "");

        String resTlpRandData = resOldTlpRandData.substring(0, resOldTlpRandData.length());
        String desMode = null;
        if (resTlpRandData.toLowerCase().contains("_")) {
            String[] datas = resTlpRandData.split("_");
            Log.d(TAG, "手机端手机端随机数 data:" + datas.length);
            // Three or more pieces use the first three; two pieces fill rand and index. desMode is
            // used only for logging.
            if (datas.length > 2) {//3
                tlpRandData = datas[0];
                desMode = datas[1];
                pinIndex = datas[2];
                Log.d(TAG, "手机端手机端随机数 tlpRandData:" + datas[0] + " desMode:" + datas[1] + " pinIndex:" + datas[2]);
            } else {
                tlpRandData = datas[0];
                desMode = null;
                pinIndex = datas[1];
                Log.d(TAG, "手机端手机端随机数 tlpRandData:" + datas[0] + " pinIndex:" + datas[1]);
            }
            Log.d(TAG, "手机端随机数 tlpPinData:" + tlpRandData + " pinIndex:" + pinIndex + " desMode:" + desMode);
            //先判断是否有私钥对应 key
            if (-1 != selectedAidIndex) {
                String selectAid = aidList.get(selectedAidIndex);
                Log.d(TAG, "手机端随机数 selectAid:" + selectAid);
                TlvList topTlvList = TlvList.parseHex(selectAid);
                if (topTlvList != null) {
                    Tlv tlvData = topTlvList.findByTag("91");
                    if (tlvData != null) {
                        Log.d(TAG, "" + tlvData.getLength());
                        TlvList pinTagList = TlvList.parseHex(tlvData.getValueHex());
                        Tlv privatePinIndex = pinTagList.findByTag("");
                        Log.d(TAG, "" + ByteUtils.ascii2Str(privatePinIndex.getValue()));
                        if (!pinIndex.toUpperCase().equals(ByteUtils.ascii2Str(privatePinIndex.getValue()).toUpperCase())) {
                            notifyStatus(1, onReadDataListener, "请更新应用密钥");
                        } else {
                            posPinData = pinTagList.findByTag("90").getValue();
                        }
                        Log.d(TAG, "posPinData：" + (posPinData != null));
                        return;
                    }
                }
            }
            //判断没有私钥 找公钥
            Log.d(TAG, "没有对应私钥，公玥寻找");
            // Fallback path: each pinIndexList entry is parsed, and the first whose index matches
            // supplies posPinData from tag 90. If none matches, a key-update failure is reported.
            boolean isPubKeyIndex = false;
            for (int i = 0; i < pinIndexList.size(); i++) {
                TlvList pubkeyDataList = TlvList.parseHex(pinIndexList.get(i));
                Tlv pubKeyTlv = pubkeyDataList.findByTag("");
                Log.d(TAG, "privatePinIndex：" + ByteUtils.ascii2Str(pubKeyTlv.getValue()));
                if (pinIndex.toUpperCase().equals(ByteUtils.ascii2Str(pubKeyTlv.getValue()).toUpperCase())) {
                    posPinData = pubkeyDataList.findByTag("90").getValue();
                    isPubKeyIndex = true;
                    break;
                }
            }
            Log.d(TAG, "posPinData：" + (posPinData != null));
            if (!isPubKeyIndex) {
                notifyStatus(1, onReadDataListener, "请更新应用密钥");
            }
            return;
        }
    }
}
