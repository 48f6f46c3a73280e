/*
 * Exposes the terminal's EMV kernel to the application through one manager. Each method checks the
 * device-service login, validates its arguments, then builds one Action from the action.emv
 * package and runs it with execute(null). The configuration and query calls read their answer back
 * through the action's getRet after execute returns. getEmvCardLog, getEcBalance and emvProcess
 * instead wrap the caller's listener in a main-thread wrapper, pass this manager to the action and
 * set mStatus to START. The on...Response methods feed the application's answers into a running
 * flow and refuse to run unless mStatus is START, so one of those three starting calls must come
 * first.
 */
package com.dorsaza.upos.sdk.emv;

import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.emv.ClearLogAction;
import com.dorsaza.upos.sdk.action.emv.EmvProcessAction;
import com.dorsaza.upos.sdk.action.emv.GetAidParamsAction;
import com.dorsaza.upos.sdk.action.emv.GetCapkListAction;
import com.dorsaza.upos.sdk.action.emv.GetEcBalanceAction;
import com.dorsaza.upos.sdk.action.emv.GetEmvCardLogAction;
import com.dorsaza.upos.sdk.action.emv.GetRfErrorCodeAction;
import com.dorsaza.upos.sdk.action.emv.GetTlvAction;
import com.dorsaza.upos.sdk.action.emv.InitTermConfigAction;
import com.dorsaza.upos.sdk.action.emv.OnConfirmCardNoResponseAction;
import com.dorsaza.upos.sdk.action.emv.OnSelAppResponseAction;
import com.dorsaza.upos.sdk.action.emv.OnSetAidParameterResponseAction;
import com.dorsaza.upos.sdk.action.emv.OnSetCaPubkeyResponseAction;
import com.dorsaza.upos.sdk.action.emv.OnSetCertVerifyResponseAction;
import com.dorsaza.upos.sdk.action.emv.OnSetOnlineProcResponseAction;
import com.dorsaza.upos.sdk.action.emv.OnSetTRiskManageResponseAction;
import com.dorsaza.upos.sdk.action.emv.SetAidParamsAction;
import com.dorsaza.upos.sdk.action.emv.SetCapksAction;
import com.dorsaza.upos.sdk.action.emv.SetTlvAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.utils.common.StringUtils;

import java.util.List;

/**
 * EMV管理实体
 */
public class EmvManager implements SdkEntity{
    private final static String LOG_TAG = "EmvManager";

    /**
     * Two-state marker of whether an asynchronous EMV flow has been started; START is the only
     * value that lets the response methods below proceed.
     */
    public enum ProcessStatus{
        START,
        END
    }

    /**
     * Starts as END, so no response method can run before getEmvCardLog, getEcBalance or
     * emvProcess has been called; within this class it is only ever assigned START. The field is
     * public, so code outside the class can read or change it.
     */
    public ProcessStatus mStatus = ProcessStatus.END;

    /**
     * 终端配置初始化
     * @param termCfg 终端配置参数
     * @return 安全模块返回码
     * @throws SdkException
     * @throws CallServiceException
     */
    public int initTermCfg(EmvTermCfgEntity termCfg) throws SdkException, CallServiceException{
        // The same guard opens every public method: it throws SdkException when
        // DeviceServiceAction has no instance or its login state is anything other than LOGINED.
        // The second log line runs only when an instance exists, so the login state is printed
        // without a null dereference.
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager termCfgInit");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        // Checked after the login guard, so a null config with no login reports the login failure
        // first; both cases throw the same argument-less SdkException, leaving only the log to
        // tell them apart.
        if(termCfg == null){
            Log.e(LOG_TAG, "init termial config failed with null config params");
            throw new SdkException();
        }

        // execute(null) is used synchronously here: the kernel's return code is read from getRet
        // right after it returns and cast to int, so the action must have stored an integer result
        // by then.
        Action action = new InitTermConfigAction(termCfg);
        action.execute(null);
        return (int)action.getRet();
    }

    /**
     * 设置交易AID参数
     * @param aidParaLst 交易AID参数列表
     * @return 安全模块返回码
     * @throws CallServiceException
     * @throws SdkException
     */
    public int setAidParams(List<EmvAidParaEntity> aidParaLst) throws CallServiceException, SdkException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager setAidParams");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        // Only null is rejected; an empty list is passed through to SetAidParamsAction unchanged.
        if(aidParaLst == null){
            Log.e(LOG_TAG, "set aid params failed with null config params");
            throw new SdkException();
        }

        Action action = new SetAidParamsAction(aidParaLst);
        action.execute(null);
        return (int)action.getRet();
    }

    /**
     * 获取交易AID参数列表
     * @return 交易AID参数列表
     * @throws SdkException
     * @throws CallServiceException
     */
    public List<EmvAidParaEntity> getAidParams() throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager getAidParams");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        Action action = new GetAidParamsAction();
        action.execute(null);
        // Unchecked cast: the element type is not verified here, so a list holding some other type
        // would fail only when an element is read as EmvAidParaEntity.
        return (List<EmvAidParaEntity>)action.getRet();
    }

    /**
     * 设置公钥
     * @param capkLst 公钥列表
     * @return 安全模块返回码
     * @throws SdkException
     * @throws CallServiceException
     */
    public int setCAPKs(List<EmvCapkEntity> capkLst) throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager setCAPKs");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        // As with the AID parameters, only a null list is rejected and an empty one reaches
        // SetCapksAction.
        if(capkLst == null){
            Log.e(LOG_TAG, "set aid params failed with null config params");
            throw new SdkException();
        }

        Action action = new SetCapksAction(capkLst);
        action.execute(null);
        return (int)action.getRet();
    }

    /**
     * 获取公钥列表
     * @return 公钥列表
     * @throws SdkException
     * @throws CallServiceException
     */
    public List<EmvCapkEntity> getCAPKs() throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager getCAPKs");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        // Takes no arguments, so only the login guard runs before the list is fetched; the cast to
        // the list type is unchecked in the same way as in getAidParams.
        Action action = new GetCapkListAction();
        action.execute(null);
        return (List<EmvCapkEntity>)action.getRet();
    }

    /**
     * 设置TLV格式数据
     * @param tag TLV格式数据tag
     * @param value TLV格式数据value
     * @return 安全模块返回码
     * @throws SdkException
     * @throws CallServiceException
     */
    public int setTlv(byte[] tag, byte[] value) throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager setTlv");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        // Both arrays must be non-null; their lengths and contents are not checked here and are
        // left to SetTlvAction.
        if(value == null || tag == null){
            Log.e(LOG_TAG, "failed to set tlv, value is " + value + ", tag is " + tag);
            throw new SdkException();
        }

        Action action = new SetTlvAction(tag, value);
        action.execute(null);
        return (int)action.getRet();
    }

    /**
     * 获取TLV格式数据
     * @param source 数据请求来源 @see EmvDataSourceEnum
     * @param tag TLV格式数据tag
     * @return TLV格式数据value
     * @throws SdkException
     * @throws CallServiceException
     */
    public byte[] getTlv(byte[] tag, EmvDataSourceEnum source) throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager getTlv");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        // The parameter order differs from setTlv: the tag comes first, then the source enum that
        // the action receives alongside it.
        if(source == null || tag == null){
            Log.e(LOG_TAG, "failed to get tlv, source is " + source + ", tag is " + tag);
            throw new SdkException();
        }

        Action action = new GetTlvAction(tag, source);
        action.execute(null);
        return (byte[]) action.getRet();
    }

    /**
     * 获取卡交易记录
     * @param channelType 物理通道类型 @see EmvChannelTypeEnum
     * @param cardLogListener 异步监听接口
     * @throws SdkException
     * @throws CallServiceException
     */
    public void getEmvCardLog(EmvChannelTypeEnum channelType, OnGetEmvCardLogListener cardLogListener) throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager getEmvCardLog");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        // Both the channel type and the listener are required, and either being null throws before
        // any action is created.
        if(channelType == null || cardLogListener == null){
            Log.e(LOG_TAG, "channel type can not be null in getEmvCardLog");
            throw new SdkException();
        }

        // The action receives the wrapper rather than the caller's listener, so the application is
        // reached only through MainThreadEmvCardLogListener; the manager itself is handed over as
        // well.
        MainThreadEmvCardLogListener listener = new MainThreadEmvCardLogListener(cardLogListener);
        new GetEmvCardLogAction(channelType, listener, this).execute(null);
        // START is set only after execute returns without throwing, so a start that fails leaves
        // the previous status in place and, from the initial END, keeps the response methods
        // blocked.
        mStatus = ProcessStatus.START;
    }

    /**
     * 清除卡交易记录
     * @return 安全模块返回码
     * @throws SdkException
     * @throws CallServiceException
     */
    public int clearLog() throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager clearLog");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        // Clears the card transaction log in one synchronous call and returns the action's status
        // code, cast the same way as initTermCfg.
        Action action = new ClearLogAction();
        action.execute(null);
        return (int)action.getRet();
    }

    /**
     * 获取电子现金余额
     * @param ecBalanceListener 电子现金余额异步回调
     * @param channelType 物理通道类型 @see EmvChannelTypeEnum
     * @throws SdkException
     * @throws CallServiceException
     */
    public void getEcBalance(OnGetEcBalanceListener ecBalanceListener, EmvChannelTypeEnum channelType) throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager getEcBalance");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        // Both the listener and the channel type are required before the balance query starts.
        if(ecBalanceListener == null || channelType == null){
            Log.e(LOG_TAG, "failed to get ec balance, listener is " + ecBalanceListener + ", channelType is " + channelType);
            throw new SdkException();
        }

        // Same pattern as getEmvCardLog: a main-thread wrapper plus this manager go to the action,
        // and START is recorded once execute returns.
        MainThreadEcBalanceListener listener = new MainThreadEcBalanceListener(ecBalanceListener);
        new GetEcBalanceAction(listener, channelType, this).execute(null);
        mStatus = ProcessStatus.START;
    }

    /**
     * EMV交易流程
     * @param transData EMV交易参数
     * @param emvProcListener EMV交易异步回调
     * @throws SdkException
     * @throws CallServiceException
     */
    public void emvProcess(EmvTransDataEntity transData, OnEmvProcListener emvProcListener) throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager emvProcess");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        // Rejects a missing entity, channel type, process type or listener. It also rejects a PIN
        // length set without a pinpad type: supportPinLen non-null with pinpadType null throws,
        // while both null passes.
        if(transData == null
                || transData.getChannelType() == null || transData.getProcType() == null
                || emvProcListener == null
                || (transData.getSupportPinLen() != null && transData.getPinpadType() == null)){
            Log.e(LOG_TAG, "failed to emv process, entity is " + transData + ", listener is " + emvProcListener);
            throw new SdkException();
        }

        // The action receives the wrapped listener and this manager; mStatus moves to START only
        // if execute does not throw.
        MainThreadEmvProcListener listener = new MainThreadEmvProcListener(emvProcListener);
        new EmvProcessAction(transData, listener, this).execute(null);
        mStatus = ProcessStatus.START;
    }

    /**
     * EMV交易选择应用响应
     * @param index 应用索引
     * @throws SdkException
     * @throws CallServiceException
     */
    public void onSelAppResponse(int index) throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager onSelAppResponse");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        // Response methods work only inside a started flow; with the initial END status this
        // throws before any action is built.
        if(mStatus != ProcessStatus.START){
            Log.e(LOG_TAG, "status is wrong when call onSelAppResponse");
            throw new SdkException();
        }

        // The index is forwarded as given, with no range check against the applications the card
        // offered.
        new OnSelAppResponseAction(index).execute(null);
    }

    /**
     * EMV交易确认卡号响应
     * @param confirmed 是否确认
     * @throws SdkException
     * @throws CallServiceException
     */
    public void onConfirmCardNoResponse(boolean confirmed) throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager onConfirmCardNoResponse");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        if(mStatus != ProcessStatus.START){
            Log.e(LOG_TAG, "status is wrong when call onConfirmCardNoResponse");
            throw new SdkException();
        }

        // The confirmation flag is forwarded directly; both true and false are valid answers.
        new OnConfirmCardNoResponseAction(confirmed).execute(null);
    }

    /**
     * 证书验证结果
     * @param isVerify 验证结果
     * @throws SdkException
     * @throws CallServiceException
     */
    public void onSetCertVerifyResponse(boolean isVerify) throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager onSetCertVerifyResponses");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        // Checks run login first, then flow status, so without a started flow this throws
        // regardless of the verification result.
        if(mStatus != ProcessStatus.START){
            Log.e(LOG_TAG, "status is wrong when call onSetCertVerifyResponse");
            throw new SdkException();
        }

        new OnSetCertVerifyResponseAction(isVerify).execute(null);
    }

    /**
     * 联机结果
     * @param result 联机结果
     * @param entity 联机结果详细数据
     * @throws SdkException
     * @throws CallServiceException
     */
    public void onSetOnlineProcResponse(int result, EmvOnlineResultEntity entity) throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager onSetOnlineProcResponse");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        // Checks run in the order login, flow status, then payload, so a bad entity is reported
        // only once a flow is active.
        if(mStatus != ProcessStatus.START){
            Log.e(LOG_TAG, "status is wrong when call onSetCertVerifyResponse");
            throw new SdkException();
        }

        // The entity and its reject code must be present; authCode and recvField55 may be null,
        // and the int result is passed through without a range check.
        if(entity == null || entity.getRejCode() == null){
            Log.e(LOG_TAG, "onSetOnlineProcResponse with error params, entity is " + entity);
            throw new SdkException();
        }

        new OnSetOnlineProcResponseAction(result, entity).execute(null);
    }

    /**
     * 交易AID参数响应
     * @param entity 交易AID参数
     * @throws SdkException
     * @throws CallServiceException
     */
    public void onSetAIDParameterResponse(EmvAidParaEntity entity) throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager onSetAIDParameterResponse");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        if(mStatus != ProcessStatus.START){
            Log.e(LOG_TAG, "status is wrong when call onSetAIDParameterResponse");
            throw new SdkException();
        }

        // Unlike onSetOnlineProcResponse, this method does not null-check the entity, so a null
        // AID entity reaches OnSetAidParameterResponseAction.
        new OnSetAidParameterResponseAction(entity).execute(null);
    }

    /**
     * 公钥验证响应
     * @param entity 公钥参数
     * @throws SdkException
     * @throws CallServiceException
     */
    public void onSetCAPubkeyResponse(EmvCapkEntity entity) throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager onSetCAPubkeyResponse");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        if(mStatus != ProcessStatus.START){
            Log.e(LOG_TAG, "status is wrong when call onSetCAPubkeyResponse");
            throw new SdkException();
        }

        // The CA public key entity is likewise forwarded without a null check once the flow status
        // test passes.
        new OnSetCaPubkeyResponseAction(entity).execute(null);
    }

    /**
     * 黑名单风控数据响应
     * @param ble 黑名单类型 @see BlackListEnum
     * @param amt 金额
     * @throws SdkException
     * @throws CallServiceException
     */
    public void onSetTRiskManageResponse(BlackListEnum ble, String amt) throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager onSetTRiskManageResponse");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        if(mStatus != ProcessStatus.START){
            Log.e(LOG_TAG, "status is wrong when call onSetTRiskManageResponse");
            throw new SdkException();
        }

        //检查数字
        if(ble == null || amt == null || amt.length() > 12 || !StringUtils.isDecStr(amt)){
            Log.e(LOG_TAG, "onSetTRiskManageResponse with error params, ble is " + ble + ", amt is " + amt);
            throw new SdkException();
        }

        // Both values are forwarded unchanged once they pass validation.
        new OnSetTRiskManageResponseAction(ble, amt).execute(null);
    }

    /**
     * 获取射频处理结果
     * @return 射频处理结果
     * @throws SdkException
     * @throws CallServiceException
     */
    public String getRFErrorCode() throws SdkException, CallServiceException{
        if(DeviceServiceAction.getInstance() == null || (DeviceServiceAction.getInstance() != null && DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED)) {
            Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in EmvManager onSetTRiskManageResponse");
            if(DeviceServiceAction.getInstance() != null) {
                Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
            }
            throw new SdkException();
        }

        // Synchronous like the other getters; the result is cast to String and returned without a
        // null check.
        Action action = new GetRfErrorCodeAction();
        action.execute(null);
        return (String) action.getRet();
    }
}
