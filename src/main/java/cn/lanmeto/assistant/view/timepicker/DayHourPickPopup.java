/*
 * Popup for choosing one of the next seven days and a half-hour slot from 6:00 to 21:00, then
 * reporting that choice. The constructor fills both lists and binds each one to a LoopView. Each
 * view's listener rewrites the date or time field on every selection. onClick joins those two
 * fields into a timestamp and refuses any time before now.
 */
package cn.lanmeto.assistant.view.timepicker;

import android.app.Activity;
import android.view.View;

import cn.lanmeto.assistant.R;

import com.melnodex.utils.ShowMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayHourPickPopup extends TimePickPopup {

	private List<String>			 listDate;
	private List<String>			 listTime;

	private OnTimeSaveListener listener;
	
	private String                date;
	private String                time;
	/**
	 * Index of the preselected time slot. It stays -1 until getTimeAllList finds the first slot
	 * after now.
	 */
	private int                   dataIdx=-1;
	
	public DayHourPickPopup(Activity activity, OnTimeSaveListener listener) {
	    super(activity,R.layout.dialog_pick_time);
	    this.listener=listener;
	    
	    setButtonListeners(R.id.id_pick_time_cancle,R.id.id_pick_time_ok);
	    
	    // initData must run first, because getTimeAllList sets dataIdx and initTimeLoopView reads
	    // it.
	    initData();
	    initDateLoopView();
        initTimeLoopView();
	}

	private void initData(){
	    listDate=getDateList();
        listTime=getTimeAllList();
	}
	
    private void initDateLoopView() {
        LoopView loopView = (LoopView)mView.findViewById(R.id.id_pick_time_date);
        loopView.setIsViewYear(false);
        loopView.setList(listDate);
        loopView.setNotLoop();
        loopView.setCurrentItem(0);
        String first=listDate.get(0);
        // Keeps the text before 日 and turns 年 and 月 into dashes, so Y年M月D日(今天) becomes Y-M-D with
        // no zero padding.
        date = first.substring(0, first.indexOf("日")).replace("年", "-").replace("月", "-");
        
        loopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                String date=listDate.get(item);
                DayHourPickPopup.this.date = date.substring(0, date.indexOf("日")).replace("年", "-").replace("月", "-");
            }
        });
    }
	
    private void initTimeLoopView() {
        LoopView loopView = (LoopView)mView.findViewById(R.id.id_pick_time_time);
        loopView.setList(listTime);
        loopView.setNotLoop();
        // From 21:00 on, no slot lies ahead, so the first slot, 6:00, is selected instead.
        if (dataIdx<0) {
            dataIdx=0;
        }
        loopView.setCurrentItem(dataIdx);
        time = listTime.get(dataIdx);

        loopView.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                DayHourPickPopup.this.time = listTime.get(item) ;
            }
        });
    }
    
    public List<String> getDateList(){
        
        List<String> listDate=new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        long now=System.currentTimeMillis();
        String name=null;
        for(int i=0;i<7;i++){
            calendar.setTimeInMillis(now+i*24*60*60*1000);
            if (i==0) {
                name="日(今天)";
            }else if(i==1){
                name="日(明天)";
            }else {
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the index passed to getWeekName runs
                // from 0 to 6.
                name="日("+getWeekName(calendar.get(Calendar.DAY_OF_WEEK)-1)+")";
            }
            listDate.add(calendar.get(Calendar.YEAR)+"年"+(calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+name);
        }
        return listDate;
    }
    
    public List<String> getTimeAllList(){
        
        List<String> listTime=new ArrayList<String>();
        int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int nowMin = Calendar.getInstance().get(Calendar.MINUTE);
        
        int hour=5;
        String min=null;
        
        // hour rises on each even i, so the 31 slots run from i=0 at 6:00 to i=30 at 21:00.
        for(int i=0;i<31;i++){
            if (i%2==0) {
                min="00";
                hour++;
            }else {
                min="30";
            }
            //推荐时间选中初始化
            initTimeSelected(hour, nowHour, Integer.valueOf(min), nowMin, i);
            
            listTime.add(hour+":"+min);
        }
        
        return listTime;
    }
    
    /**
     * Picks the first slot after now. At 9:10 that is 9:30 (i=7), and at 9:40 it is 10:00 (i=8).
     * The dataIdx==-1 check keeps later slots from overwriting it.
     */
    private void initTimeSelected(int hour,int nowHour,int min,int nowMin,int i){
        
        if (hour==nowHour&&dataIdx==-1&&nowMin<30&&min==30) {
            dataIdx=i;
        }else if(hour>nowHour&&dataIdx==-1){
            dataIdx=i;
        }
    }
	
    @Override
    public void onClick(View v) {
        
        // Builds text such as Y-M-D 9:30:00 for getTimeStamp, and the result is compared against
        // System.currentTimeMillis.
        long time= getTimeStamp(date+" "+this.time+":00");
        // A past choice shows a toast and leaves the popup open, so the listener fires only for
        // future times.
        if (time<System.currentTimeMillis()) {
            ShowMessage.showToast(mActivity,"选择时间小于当前时间");
        }else {
            dismiss();
            listener.onTimeSave(time,date,this.time);
        }
    }
}
