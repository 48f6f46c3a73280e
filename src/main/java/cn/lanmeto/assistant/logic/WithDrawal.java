/*
 * Sends withdrawal requests for the current shop and supplies date rules for when a withdrawal is
 * allowed. widrawalCheck and submit each store the caller's listener in one shared field and start
 * a request with this object as the callback. onSuccess and onError route by action, either to a
 * handler or straight to that listener. Because the field is shared, a second call before the
 * first reply makes both replies go to the newer listener. The static helpers compare times by
 * whole days using Calendar.
 */
package cn.lanmeto.assistant.logic;

import android.app.Activity;
import android.content.Context;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.WithdrawalCheckBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.H5URL;

import com.melnodex.utils.DateUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 */
public class WithDrawal implements ApiRequestListener{

    private Activity activity;

    public WithDrawal(Activity mContext) {
        this.activity = mContext;
    }

    private ApiRequestListener listener;

    /**
     * 提现校验
     * @param listener
     */
    public void widrawalCheck(ApiRequestListener listener){
        this.listener = listener;
        Map<String,Object> map = new HashMap<String,Object>();
        // The shop id comes from the app's cached shop info.
        map.put("sId",MyApplication.getShopInfo().getShopId());
        AppApi.widrawalCheck(activity,this,map);
    }

    /**
     * 提交申请
     * @param date 预计提现日期
     */
    public void submit(Date date,ApiRequestListener listener){
        this.listener = listener;
        Map<String,Object> map = new HashMap<String,Object>();
        // Formatted in the default locale and time zone, so the time of day is dropped: a Date at
        // 15:30 on some day becomes only that day's yyyy-MM-dd.
        map.put("nextDate",new SimpleDateFormat("yyyy-MM-dd").format(date));
        AppApi.postSubmitWithDrawal(activity, this, map);
    }

    @Override
    public void onSuccess(AppApi.Action action, Object result) {
        // Any action other than these two is ignored.
        switch (action) {
            case API_WITHDRAWAL_CHECK_FORM:
                withDrawalCheck(action, (BaseResponsePageObj) result);
                break;
            case API_WITHDRAWAL_SUBMIT_FORM:
                drawalSubmitResponse(action, (BaseResponsePageObj) result);
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String errorMsg, Object error) {
        switch (action) {
            case API_WITHDRAWAL_CHECK_FORM:
                listener.onError(action, errorCode, errorMsg, error);
                break;
            case API_WITHDRAWAL_SUBMIT_FORM:
                listener.onError(action, errorCode, errorMsg, error);
                break;
        }
    }


    /**
     * A null business object becomes an ERROR_CODE_NODATA error; otherwise the whole response, not
     * only the bean, goes to the listener.
     */
    private void withDrawalCheck(AppApi.Action action, BaseResponsePageObj obj) {
        WithdrawalCheckBean checkBean = (WithdrawalCheckBean) obj.getBusinessObj();
        if (checkBean == null) {
            listener.onError(action, AppApi.ERROR_CODE_NODATA, "数据为空", null);
            return;
        }
        listener.onSuccess(action, obj);
    }

    private void drawalSubmitResponse(AppApi.Action action, BaseResponsePageObj obj){
        // Posts a plain String event on the default EventBus so its subscribers can refresh. It is
        // sent before the listener is told, and the response body is not read.
        EventBus.getDefault().post("accountWebFragment_refresh");//WebFragment的key
        listener.onSuccess(action,"申请成功" );
    }


    /**
     * Returns the start of the day afterDay days from currentTime, with hour, minute, second and
     * millisecond set to zero. Calendar is lenient, so an afterDay of -1 on the 1st rolls back to
     * the last day of the previous month.
     */
    public static Calendar getDay(long currentTime, int afterDay) {
        Calendar nextDay = Calendar.getInstance();
        nextDay.setTimeInMillis(currentTime);
        nextDay.set(Calendar.DATE, nextDay.get(Calendar.DATE) + afterDay);
        nextDay.set(Calendar.HOUR_OF_DAY, 0);
        nextDay.set(Calendar.MINUTE, 0);
        nextDay.set(Calendar.SECOND, 0);
        nextDay.set(Calendar.MILLISECOND, 0);
        return nextDay;
    }

    /**
     * 提现时间限制：判断该日期是否是前一天
     * @param date
     * @return
     */
    public static boolean isTheDayBefore(long currentTime, long date) {

        // Both bounds are exclusive. With now at 15:00 on day D, 08:00 on D-1 gives true, but
        // exactly 00:00:00.000 on D-1 gives false, as does any time on D.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(date);
        Calendar today = getDay(currentTime, 0);
        Calendar yesterday = getDay(currentTime, -1);
        if (time.before(today) && time.after(yesterday))
            return true;
        return false;
    }

    /**
     * 周六周日提现。判断该日期是否是周一，且周六时相差2天、周日时相差1天。
     * @param date Long日期
     * @return
     */
    public static  boolean isWeekDayBefore(long date){
        // Reads the system clock directly, unlike isTheDayBefore, which takes the current time as
        // a parameter.
        Date nowDate=new Date(System.currentTimeMillis());
        Date withdrawalDate = new Date(date);

        int nowWeek = DateUtil.getWeek(nowDate);
        int withdrawalWeek = DateUtil.getWeek(withdrawalDate);
        // Week values are compared with Calendar.SATURDAY and Calendar.SUNDAY, so 2 here matches
        // Calendar.MONDAY. A Monday target qualifies when now is Saturday and getIntervalDays
        // gives 2, or now is Sunday and it gives 1.
        if (withdrawalWeek == 2) {  //周一
            int intervalDays = DateUtil.getIntervalDays(withdrawalDate,nowDate);
            if (intervalDays == 2 && nowWeek == Calendar.SATURDAY) {//周六差两天
                return true;
            } else if (intervalDays == 1 && nowWeek == Calendar.SUNDAY) { //周天差一天
                return true;
            }
        }
        return false;
    }

    public static void startWithDrawalHistory(Context context){
        H5URL.start(context,H5URL.WITHDRAWAL_HISTORY,false);
    }
}
