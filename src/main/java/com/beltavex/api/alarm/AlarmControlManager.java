/*
 * Schedules device power-on and power-off times. Alarms are stored as string rows in the SQLite
 * table alarm_database or arrive as broadcast date strings, and after every change
 * updateSpiritAlarm turns both into two in-memory lists under mLock. start builds the lists,
 * creates a handler on the calling thread and registers the receiver; the handler's first message
 * launches a thread that checks the lists about once per second. The nearest upcoming power-on
 * alarm is converted to GMT and handed to the native layer, and a due power-off alarm makes the
 * handler run a power-off command. Public methods address rows by their position in
 * queryAllSpiritAlarm's cursor, the same order getAlarmPowerList returns.
 */
package com.beltavex.api.alarm;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.beltavex.api.BeltavexNative;
import com.beltavex.api.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AlarmControlManager {
    private static final String TAG = "AlarmControlManager";
    
    private final Context mContext;
    
    private SpiritAlarmDatabaseHelper mSpiritAlarmDatabaseHelper;
    private SQLiteDatabase SpiritAlarmdb;
    /**
     * Both lists are rebuilt by updateSpiritAlarm from the broadcast alarms and the database rows,
     * and the alarm checks read them under mLock.
     */
    ArrayList<SpiritAlarm> poweroff_alarms = new ArrayList<SpiritAlarm>();
    ArrayList<SpiritAlarm> poweron_alarms = new ArrayList<SpiritAlarm>();
    // Alarms set by broadcast are not stored: each rebuild of the lists above takes them again.
    ArrayList<SpiritAlarm> broadcast_poweroff_alarms = new ArrayList<SpiritAlarm>();
    ArrayList<SpiritAlarm> broadcast_poweron_alarms = new ArrayList<SpiritAlarm>();
    /**
     * The power-on alarm most recently picked by initSpiritAlarmOn, or null when none lies ahead;
     * each rebuild clears it so the polling thread asks for a new pick.
     */
    SpiritAlarm mSpiritOnAlarm;
    /**
     * Parses broadcast times in the device's default time zone on a 24-hour clock; this shared
     * instance is used only inside the receiver while mLock is held.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    
    /**
     * action: set an exact alarm at the given time.
     * extra: The time format is "yyyy/MM/dd HH:mm:ss"
     */
    public static final String ACTION_SPIRIT_ALARM_SET = "spirit.intent.action.ALARM_SET";

	/**
	 * It shuts down the device at the time you set.
	 * example:
	 * Date AlarmDate = new Date(System.currentTimeMillis() + 1000*60*3);
     * Intent intent = new Intent(AlarmControlManager.ACTION_SPIRIT_ALARM_SET);
	 * intent.putExtra(AlarmControlManager.EXTRA_APIRIT_ALARM_OFF_TIME, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(AlarmDate));
	 * mContext.sendBroadcast(intent);
     */
    public static final String EXTRA_APIRIT_ALARM_OFF_TIME = "spirit.intent.extra.ALARM_OFF_TIME";
    
    /**
	 * It starts the device at the time you set.
	 * example:
	 * Date AlarmDate = new Date(System.currentTimeMillis() + 1000*60*3);
     * Intent intent = new Intent(AlarmControlManager.ACTION_SPIRIT_ALARM_SET);
	 * intent.putExtra(AlarmControlManager.EXTRA_APIRIT_ALARM_ON_TIME, new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(AlarmDate));
	 * mContext.sendBroadcast(intent);
     */
    public static final String EXTRA_APIRIT_ALARM_ON_TIME = "spirit.intent.extra.ALARM_ON_TIME";
	
	/**
	 * Power on or Power off, if_repeat
	 * example:
	 * alarmControlManager.updateAlarmPowerRepeat(position, (isChecked ? AlarmControlManager.ALARM_POWER_REPEAT : AlarmControlManager.ALARM_POWER_NO_REPEAT));
     */
    public static final String ALARM_POWER_REPEAT = "true";
    public static final String ALARM_POWER_NO_REPEAT = "false"; 
	
    
    
    /**
     * The polling thread started by spiritAlarmThread.
     */
    Thread thread;
    
    
    /**
     * Created in start with no Looper argument, so it binds to the calling thread's Looper. Every
     * message, including those the polling thread posts, is handled on that thread: starting the
     * poll, re-picking the power-on alarm and powering off all run there.
     */
    private class MyHandler extends Handler {

        /**
         * Message codes: 1 launches the polling thread, 2 re-picks the nearest power-on alarm, 3
         * powers the device off.
         */
        public static final int MESSAGE_CHECK_SPIRIT_ALARM = 1;
        public static final int MESSAGE_INIT_SPIRIT_ON_ALARM = 2;
        public static final int MESSAGE_SHUTDOWN_DEVICE = 3;
    
        public MyHandler() {
        }

        /*
         * (non-Javadoc)
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message message) {
            switch(message.what){
                case MESSAGE_CHECK_SPIRIT_ALARM:
                	spiritAlarmThread();
                    break;
                case MESSAGE_INIT_SPIRIT_ON_ALARM:
                	initSpiritAlarmOn();
                	break;
                case MESSAGE_SHUTDOWN_DEVICE:
                	shutDownDevice();
                	break;
                default:
                    break;
            }
        }
    }
    
    private MyHandler mHandler;
    
    /**
     * Turns ACTION_SPIRIT_ALARM_SET extras into alarms and then rebuilds the lists; an intent may
     * carry an on time, an off time, both, or neither, in which case it only rebuilds.
     */
    private final class SpiritAlarmReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // The alarm checks read the rebuilt lists under this same lock, so the rebuild must
            // hold it too.
            synchronized (mLock) {
            	String AlarmOn = intent.getStringExtra(EXTRA_APIRIT_ALARM_ON_TIME);
            	String AlarmOff = intent.getStringExtra(EXTRA_APIRIT_ALARM_OFF_TIME);
                if (AlarmOff != null) {
                	try {
						Date AlarmOffDate = dateFormat.parse(AlarmOff);
						// Date.getYear counts from 1900 and getMonth from 0, so both are shifted
						// to the calendar year and a 1-based month, which is what getTimeInMillis
						// expects.
						int AlarmYear = AlarmOffDate.getYear()+1900;
						int AlarmMonth = AlarmOffDate.getMonth()+1;
						int AlarmMday = AlarmOffDate.getDate();
						int AlarmHour = AlarmOffDate.getHours();
						int AlarmMinte = AlarmOffDate.getMinutes();
						int AlarmSecond = AlarmOffDate.getSeconds();
						
						// The off alarm keeps its full date and its seconds and is active (1), so
						// checkSpiritOffAlarm fires it only on that date.
						SpiritAlarm offAlarm = new SpiritAlarm(AlarmYear, AlarmMonth, AlarmMday, AlarmHour, AlarmMinte, AlarmSecond,1);
						Log.e(TAG,"reveiver power  off:"+AlarmYear+" "+AlarmMonth+" "+AlarmMday+" "+AlarmHour+" "+AlarmMinte+" "+AlarmSecond);
						broadcast_poweroff_alarms.add(offAlarm);

					} catch (ParseException e) {
						// A string that does not match yyyy/MM/dd HH:mm:ss, such as one without
						// seconds, is logged and dropped; the on time is still processed.
						Log.e(TAG, "Exception:",e);
					}
                }
                
                if (AlarmOn != null) {
                	try {
						Date AlarmOnDate = dateFormat.parse(AlarmOn);
						int AlarmYear = AlarmOnDate.getYear()+1900;
						int AlarmMonth = AlarmOnDate.getMonth()+1;
						int AlarmMday = AlarmOnDate.getDate();
						int AlarmHour = AlarmOnDate.getHours();
						int AlarmMinte = AlarmOnDate.getMinutes();
						int AlarmSecond = AlarmOnDate.getSeconds();
						// Only day, hour and minute are kept: year and month become -1 and seconds
						// 0, so this alarm is placed in the current year and month each time
						// initSpiritAlarmOn runs. The year, month and second read above are only
						// logged.
						SpiritAlarm onAlarm = new SpiritAlarm(-1, -1, AlarmMday, AlarmHour, AlarmMinte, 0,1);
						Log.e(TAG,"reveiver power  on:"+AlarmYear+" "+AlarmMonth+" "+AlarmMday+" "+AlarmHour+" "+AlarmMinte+" "+AlarmSecond);
						broadcast_poweron_alarms.add(onAlarm);

					} catch (ParseException e) {
						Log.e(TAG, "Exception:",e);
					}
                }
                // Runs even when neither extra was present or both failed to parse.
                updateSpiritAlarm();
            }
        }
    }
    
    /**
     * Guards the alarm lists, the power-on pick and the database writes. updateSpiritAlarm takes
     * no lock itself, so every caller of it holds this one.
     */
    private final Object mLock = new Object();

    /**
     * Only opens the database; nothing is scheduled until start is called.
     */
    public AlarmControlManager(Context context) {
        mContext = context;
        mSpiritAlarmDatabaseHelper = new SpiritAlarmDatabaseHelper(mContext);
        SpiritAlarmdb = mSpiritAlarmDatabaseHelper.getReadableDatabase();
    }
    
    public void start() {
    	Log.i(TAG, "Starting Spirit alarm service");
    	
        // The lists are built before the first check message is posted. The handler is created
        // here, so the calling thread must have a Looper.
        synchronized (mLock) {
        	updateSpiritAlarm();
            mHandler = new MyHandler();
            // The first message starts the polling thread from the handler's thread.
            mHandler.sendEmptyMessage(MyHandler.MESSAGE_CHECK_SPIRIT_ALARM);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_SPIRIT_ALARM_SET);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                // Only this app's own broadcasts set an alarm.
                mContext.registerReceiver(new SpiritAlarmReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(new SpiritAlarmReceiver(), filter);
            }
        }
    }
    
    /**
     * Converts the local day/hour/minute to GMT and hands it to the native power-on alarm.
     */
    public int setSpiritAlarmWithDay(int mday, int hour, int minute) { 	 

    	Log.i(TAG, "setSpiritAlarmWithDay"+", mday = "+mday
    			+", hour = "+hour
				+", minute = "+minute);
    	Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        
        // A day of 0 or less keeps today's date, so only hour and minute matter. Calendar is
        // lenient, so a day past the month's end rolls over: day 31 in a 30-day month becomes the
        // 1st of the next month.
        if(mday>0){
        	 c.set(Calendar.DAY_OF_MONTH , mday);
        }       
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds stay at the current time, but only day, hour and minute are
        // read below.
        long alarmMillis = c.getTimeInMillis();
        
        TimeZone tz = TimeZone.getTimeZone("GMT");
        // Changing the zone and then setting the same instant again makes the fields be recomputed
        // in GMT. Example: in a zone 8 hours ahead of GMT, day 5 at 07:30 local becomes day 4 at
        // 23:30 GMT.
        c.setTimeZone(tz);
        c.setTimeInMillis(alarmMillis);
        
        int mMday;
        // A day-0 request stays 0 after the shift, even when the hour crosses midnight, so the
        // native side still receives day 0.
        if(mday > 0){
        	mMday = c.get(Calendar.DAY_OF_MONTH);
        }else{
        	mMday = 0;
        }
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

    	Log.i(TAG, "setSpiritAlarmWithDayNative"+", mday = "+mMday
    			+", mHour = "+mHour
				+", mMinute = "+mMinute);
        return BeltavexNative.setSpiritAlarmWithDayNative(mMday, mHour, mMinute);
    }
    
    /**
     * Converts the local hour/minute to GMT and hands it to the native weekly power-on alarm.
     */
    public int setSpiritAlarmWithWeek(int wday, int hour, int minute) {  	
    	Log.i(TAG, "set spirit alarm");
		int mHour, mMinute;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		long alarmMillis = c.getTimeInMillis();
		// Same GMT shift as setSpiritAlarmWithDay, but wday is passed through unchanged and only
		// hour and minute are converted; for example, 07:30 in a zone 8 hours ahead becomes 23:30.
		TimeZone tz = TimeZone.getTimeZone("GMT");
		c.setTimeZone(tz);
		c.setTimeInMillis(alarmMillis);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		return BeltavexNative.setSpiritAlarmWithWeekNative(wday, mHour, mMinute);
    }

    /**
     * Returns every row and column in SQLite's default order, and the position arguments of the
     * update and remove methods index into this order. The caller must close the cursor.
     */
    public Cursor queryAllSpiritAlarm(){
    	Cursor cursor = SpiritAlarmdb.query("alarm_database", null, null, null, null, null, null);
    	return cursor;
    }
    
    /**
     * Adds one row, storing every value as a string. An empty hour means that half is absent.
     * on_hour, on_second, off_hour and off_second must not be null, because equals is called on
     * them. When an hour and minute are filled, the day must parse as an integer for the rebuild,
     * and for an off time so must year and month.
     */
    public void creatOneAlarmPower(String year,String month,String day, 
    							String on_hour,String on_minute,String on_second,
    							String off_hour,String off_minute,String off_second,
    							String on_am_pm,String off_am_pm){
        synchronized (mLock) {
 
        	// A half that has an hour but an empty second gets second "0".
        	if(!(on_hour.equals("")) && (on_second.equals(""))){
        		on_second = "0";
        	}
        	
        	if(!(off_hour.equals("")) && (off_second.equals(""))){
        		off_second = "0";
        	}
        	
          	Log.d(TAG, "-------creatOneAlarmPower---------");
        	ContentValues values = new ContentValues();
        	// A new row stays inactive until updateAlarmPowerActive stores "true", and it starts
        	// non-repeating.
        	values.put("on_active", "false");
        	values.put("year", year);
    		values.put("month", month);
    		values.put("on_day", day);
    		values.put("on_hour", on_hour);
    		values.put("on_minute", on_minute);  
    		values.put("on_second", on_second);
    		values.put("off_hour", off_hour);
    		values.put("off_minute", off_minute);
    		values.put("off_second", off_second);
    		values.put("on_am_pm", on_am_pm);
    		values.put("off_am_pm", off_am_pm);
    		values.put("off_repeat", "false"); 	
        	SpiritAlarmdb.insert("alarm_database", null, values);
        	
        	updateSpiritAlarm();
        }
    }

    /**
     * position must lie from 0 to count-1, otherwise moveToPosition fails and reading _id throws.
     * The row is deleted by _id, so later rows move down one position.
     */
    public void removeOneAlarmPower(int position){
        synchronized (mLock) {
        	Cursor c = queryAllSpiritAlarm();
        	if (c != null) {
        		c.moveToPosition(position);
        		String _id = c.getString(c.getColumnIndex("_id"));
        		SpiritAlarmdb.delete("alarm_database", "_id=?", new String[] {_id});
        		c.close();
        		updateSpiritAlarm();
        	}
        }
    }
    
    public void removeAllalarmPower(){
        synchronized (mLock) {
        	Cursor c = queryAllSpiritAlarm();
        	if (c != null) {
        		c.moveToFirst();
        		// Each row is deleted by its _id. On an empty table the loop does nothing and the
        		// rebuild still runs, leaving only the broadcast alarms.
        		for(int i = 0;i < c.getCount();i++){
        			c.moveToPosition(i);
        			String _id = c.getString(c.getColumnIndex("_id"));
            		SpiritAlarmdb.delete("alarm_database", "_id=?", new String[] {_id});
        		}
        		c.close();
        		updateSpiritAlarm();
        	}
        }
    }

    
    /**
     * Overwrites every stored field of the row at position except off_repeat, which keeps its
     * value.
     */
    public void updateAlarmPower(int position,String active,String year,String month,String day, 
									String on_hour,String on_minute,String on_second,
									String off_hour,String off_minute,String off_second,
									String on_am_pm,String off_am_pm){
        synchronized (mLock) {
        	Cursor c = queryAllSpiritAlarm();
        	if (c != null) {
        		c.moveToPosition(position);
        		String _id = c.getString(c.getColumnIndex("_id"));
        	    updateAlarmPower(_id,active,year,month,day,on_hour,on_minute,on_second,off_hour,off_minute,off_second,on_am_pm,off_am_pm);
                c.close();
                updateSpiritAlarm();
        	}
        }
    }
    
    /**
     * Runs with mLock already held by the public overload and applies the same empty-second
     * defaulting as creatOneAlarmPower.
     */
    private void updateAlarmPower(String _id,String active,String year,String month,String day, 
									String on_hour,String on_minute,String on_second,
									String off_hour,String off_minute,String off_second,
									String on_am_pm,String off_am_pm){
    	
    	if(!(on_hour.equals("")) && (on_second.equals(""))){
    		on_second = "0";
    	}
    	
    	if(!(off_hour.equals("")) && (off_second.equals(""))){
    		off_second = "0";
    	}
    	
    	ContentValues values = new ContentValues();   
    	values.put("on_active", active);
    	values.put("year", year);
		values.put("month", month);
		values.put("on_day", day);
		values.put("on_hour", on_hour);
		values.put("on_minute", on_minute);  
		values.put("on_second", on_second);
		values.put("off_hour", off_hour);
		values.put("off_minute", off_minute);
		values.put("off_second", off_second);
		values.put("on_am_pm", on_am_pm);
		values.put("off_am_pm", off_am_pm);
    	SpiritAlarmdb.update("alarm_database", values, "_id=?", new String[] {_id});
    }
    
    /**
     * In the rebuild only the string "true" marks a row active; any other non-null value leaves it
     * inactive.
     */
    public void updateAlarmPowerActive(int position,String active){
      synchronized (mLock) {
    	Cursor c = queryAllSpiritAlarm();
    	if (c != null) {
    		c.moveToPosition(position);
    		String _id = c.getString(c.getColumnIndex("_id"));
    		ContentValues values = new ContentValues();   
	    	values.put("on_active", active);
	    	SpiritAlarmdb.update("alarm_database", values, "_id=?", new String[] {_id});
	        c.close();
	        updateSpiritAlarm();
    	}
      }
    }
    
    /**
     * off_repeat applies to both halves of a row: the rebuild gives each half day 0, meaning every
     * day. Pass ALARM_POWER_REPEAT or ALARM_POWER_NO_REPEAT.
     */
    public void updateAlarmPowerRepeat(int position,String if_repeat){
      synchronized (mLock) {
    	Cursor c = queryAllSpiritAlarm();
    	if (c != null) {
    		c.moveToPosition(position);
    		String _id = c.getString(c.getColumnIndex("_id"));
    		ContentValues values = new ContentValues();   
	    	values.put("off_repeat", if_repeat);
	    	SpiritAlarmdb.update("alarm_database", values, "_id=?", new String[] {_id});
	        c.close();
	        updateSpiritAlarm();
    	}
      }
    }
    
    /**
     * Reads without mLock. Any value other than "true", null included, gives false, and position
     * must be in range as for the other positional methods.
     */
    public boolean getAlarmPowerRepeat(int position){
    	Cursor c = queryAllSpiritAlarm();
    	if (c != null) {
    		c.moveToPosition(position);
    		String repeat = c.getString(c.getColumnIndex("off_repeat"));
    		c.close();
    		if(repeat != null){
        		if (repeat.equals("true")){
        			return true;
        		}else if (repeat.equals("false")){
        			return false;
        		}
        	}
    	}
    	return false;
    }
    
    /**
     * Builds one item per row in cursor order, so while the table is unchanged an item's index is
     * the position the other methods expect. An empty table gives an empty list.
     */
    public List<SpiritAlarmItem> getAlarmPowerList(){
    	List<SpiritAlarmItem> list =new ArrayList<SpiritAlarmItem>();
    	Cursor c = queryAllSpiritAlarm();
    	Log.d(TAG, "-------getAlarmPowerList---------");
    	if (c != null) {
    		c.moveToFirst();
    		for(int i = 0;i < c.getCount();i++){
    			c.moveToPosition(i);
    			SpiritAlarmItem mSpiritAlarmItem = new SpiritAlarmItem();
    			mSpiritAlarmItem.setAlarmPowerActive(c.getString(c.getColumnIndex("on_active")));
    			mSpiritAlarmItem.setAlarmPowerYear(c.getString(c.getColumnIndex("year")));
    			mSpiritAlarmItem.setAlarmPowerMonth(c.getString(c.getColumnIndex("month")));
    			mSpiritAlarmItem.setAlarmPowerDay(c.getString(c.getColumnIndex("on_day")));
    			mSpiritAlarmItem.setAlarmPowerOnHour(c.getString(c.getColumnIndex("on_hour")));
    			mSpiritAlarmItem.setAlarmPowerOnMinute(c.getString(c.getColumnIndex("on_minute")));
    			mSpiritAlarmItem.setAlarmPowerOnSecond(c.getString(c.getColumnIndex("on_second")));
    			mSpiritAlarmItem.setAlarmPowerOffHour(c.getString(c.getColumnIndex("off_hour")));
    			mSpiritAlarmItem.setAlarmPowerOffMinute(c.getString(c.getColumnIndex("off_minute")));
    			mSpiritAlarmItem.setAlarmPowerOffSecond(c.getString(c.getColumnIndex("off_second")));
    			mSpiritAlarmItem.setAlarmPowerOnAmPm(c.getString(c.getColumnIndex("on_am_pm")));
    			mSpiritAlarmItem.setAlarmPowerOffAmPm(c.getString(c.getColumnIndex("off_am_pm")));
    			mSpiritAlarmItem.setAlarmPowerRepeat(c.getString(c.getColumnIndex("off_repeat")));
    			list.add(mSpiritAlarmItem);
    		}
    		c.close();
    	}
    	return list; 
    }
    
    /**
     * One in-memory alarm: year and month are -1 when unused (power-on alarms), day 0 means every
     * day, and active is 1 or 0.
     */
    private static class SpiritAlarm{
    	public int AlarmYear ;
    	public int AlarmMonth;
    	public int AlarmMday ;
    	public int AlarmHour ;
    	public int AlarmMinte;
    	public int AlarmSecond;
    	public int AlarmActive;	
		public SpiritAlarm (int year, int month, int mday, int hour, int minte, int second,int active){
			AlarmYear = year;
			AlarmMonth = month;
			AlarmMday = mday;
			AlarmHour = hour;
			AlarmMinte = minte;
			AlarmSecond = second;
			AlarmActive = active;
		}
    }
    
    
    /**
     * Rebuilds the in-memory power-on and power-off alarm lists from the database and the alarms
     * set by broadcast, and has the nearest power-on alarm chosen again.
     * A repeating alarm gets day 0, which means "every day".
     */
    private void updateSpiritAlarm(){
        int active = 0;
        int repeat = 0;
        poweron_alarms.clear();
        poweroff_alarms.clear();
        // Broadcast alarms go in first, ahead of the database rows, so on equal times they win the
        // power-on pick.
        poweron_alarms.addAll(broadcast_poweron_alarms);
        poweroff_alarms.addAll(broadcast_poweroff_alarms);
        // Clearing the pick makes checkSpiritOnAlarm request a new one on its next tick, so an
        // edit takes effect within about a second.
        mSpiritOnAlarm = null;
        
    	Cursor c = queryAllSpiritAlarm();
    	// With no cursor, only the broadcast alarms remain.
    	if (c == null){
    		return;
    	}
        if (c.getCount()!= 0) {
        	c.moveToFirst();
        	for(int i = 0;i < c.getCount();i++){
        		c.moveToPosition(i);    		
	        		// A power-on half exists only when its hour and minute are non-empty; its
	        		// stored second is ignored and 0 is used.
	        		if( (!c.getString(c.getColumnIndex("on_hour")).equals("")) &&
	        				(!c.getString(c.getColumnIndex("on_minute")).equals("")))
	            	{
	            		// on_day must parse as an integer even for repeating rows, since it is
	            		// read before the repeat flag replaces it with 0.
	            		int mday = Integer.parseInt(c.getString(c.getColumnIndex("on_day")));
	            		int hour = Integer.parseInt(c.getString(c.getColumnIndex("on_hour")));
	            		int minte = Integer.parseInt(c.getString(c.getColumnIndex("on_minute")));
	            		if(c.getString(c.getColumnIndex("on_active")) != null){
	                		if (c.getString(c.getColumnIndex("on_active")).equals("true")){
	                			active = 1;
	                		}else {
	                			active = 0;
	                		}
	                	}
	            		if(c.getString(c.getColumnIndex("off_repeat")) != null){
	            			if(c.getString(c.getColumnIndex("off_repeat")).equals("true")){
	            				repeat = 1;
	            			}else {
	            				repeat = 0;
	            			}
	            		}
	            		if(repeat == 1)
	            		{
	            			mday = 0;
	            		}
						// Year and month are left at -1 because a power-on alarm is always placed
						// in the current month.
						SpiritAlarm onAlarm = new SpiritAlarm(-1, -1, mday, hour, minte, 0, active);
						poweron_alarms.add(onAlarm);
						
	            	}
	        		
	        	// The power-off half needs year, month and on_day to parse. It is built with
	        	// second 0, unlike broadcast off alarms, which keep their seconds.
	        	if( (!c.getString(c.getColumnIndex("off_hour")).equals("")) &&
	        			(!c.getString(c.getColumnIndex("off_minute")).equals("")) )
	        	{	
	        		int year = Integer.parseInt(c.getString(c.getColumnIndex("year")));
	        		int month = Integer.parseInt(c.getString(c.getColumnIndex("month")));
	        		int mday = Integer.parseInt(c.getString(c.getColumnIndex("on_day")));
	        		int hour = Integer.parseInt(c.getString(c.getColumnIndex("off_hour")));
	            	int minte = Integer.parseInt(c.getString(c.getColumnIndex("off_minute")));
	            	if(c.getString(c.getColumnIndex("on_active")) != null){
	                	if (c.getString(c.getColumnIndex("on_active")).equals("true")){
	                		active = 1;
	                	}else {
	                		active = 0;
	                	}
	            	}
	            	if(c.getString(c.getColumnIndex("off_repeat")) != null){
	            		if(c.getString(c.getColumnIndex("off_repeat")).equals("true")){
		            			repeat = 1;
		            	}else {
		            			repeat = 0;
		            	}
	            	}
	            	if(repeat == 1)
	            	{
	            		mday = 0;   		
	            	}
	            	SpiritAlarm offAlarm = new SpiritAlarm(year,month, mday, hour, minte,0, active);
	            	poweroff_alarms.add(offAlarm);
	        	}       	     		
        	}   
        }
        c.close();
    }
    
    /**
     * Starts a background thread that checks the alarms once per second.
     */
    private void spiritAlarmThread(){
         // Each pass checks and then sleeps one second, so checks run about once a second plus the
         // time the checks take.
         thread = new Thread(new Runnable() {
            @Override
            public void run() {

            	while(true){
              
                    try {
                    	checkSpiritAlarm();
                        Thread.sleep(1000);
                        // Ends the loop when the interrupt flag is set after the sleep has
                        // returned.
                        if(Thread.interrupted()){
                           break;
                       }
                   } catch (InterruptedException e) {
                       e.printStackTrace();
                   }
            	}
            }
         });
         if (thread != null){
             if(!thread.isAlive() || thread.isInterrupted())
            	 thread.start();
         }
    }
    
    /**
     * Runs on the polling thread. Both checks only post messages, so the native call and the
     * power-off run on the handler's thread.
     */
    private void checkSpiritAlarm(){
    	checkSpiritOnAlarm();
    	checkSpiritOffAlarm();
    }
    
    /**
     * Picks the nearest upcoming active power-on alarm and programs it into the hardware.
     */
    private void initSpiritAlarmOn(){
    	long spiritAlarmMillis = 0;
        long mSpiritOnAlarmMills = 0;
        int now_year = 0;
        int now_month = 0;
        int now_day = 0;
        int alarm_mday = 0;
        // Times are compared in whole seconds, and getTimeInMillis results are divided the same
        // way.
        long currentTimeMillis = System.currentTimeMillis()/1000;
    	Calendar calendar = Calendar.getInstance();
    	now_year = calendar.get(Calendar.YEAR);
    	now_month = calendar.get(Calendar.MONTH)+1;
    	now_day = calendar.get(Calendar.DAY_OF_MONTH);
    	
        synchronized (mLock) {
        	// A passed alarm is dropped, so that none is programmed when no active one lies ahead.
        	mSpiritOnAlarm = null;
        	if(poweron_alarms.size() > 0){
        		for(int i = 0;i < poweron_alarms.size();i++){			
        				if(poweron_alarms.get(i).AlarmActive == 1) {		
        					// Each alarm is placed in the current year and month, and a day-0
        					// alarm falls on today. A repeating time that has already passed today
        					// is therefore skipped until the date changes.
        					if(poweron_alarms.get(i).AlarmMday == 0){
        						alarm_mday = now_day;
        					}else{
        						alarm_mday = poweron_alarms.get(i).AlarmMday;
        					}			
        					spiritAlarmMillis = getTimeInMillis(now_year, now_month, alarm_mday, poweron_alarms.get(i).AlarmHour,
    								poweron_alarms.get(i).AlarmMinte, poweron_alarms.get(i).AlarmSecond)/1000;
        			
	       					// Only strictly future times count, and mSpiritOnAlarmMills 0 marks
	       					// that none is kept yet. Example: at 10:00:20 on the 12th, with day-0
	       					// alarms at 08:00 and 11:30 and a day-15 alarm at 09:00, 08:00 is
	       					// past, 11:30 is kept, and the 15th is later, so 11:30 wins.
	       					if (spiritAlarmMillis > currentTimeMillis) {
	       						if(mSpiritOnAlarmMills == 0){
	       							mSpiritOnAlarm = poweron_alarms.get(i);
	       							mSpiritOnAlarmMills = spiritAlarmMillis;
	       						}else{
	       							// Strictly less, so on equal times the earlier entry in the
	       							// list stays chosen.
	       							if(spiritAlarmMillis < mSpiritOnAlarmMills){
	       								mSpiritOnAlarm = poweron_alarms.get(i);
	       								mSpiritOnAlarmMills = spiritAlarmMillis;
	       							}
	       						}
	       					}
        				}     			
            		}		  		
            	}	
        	}
        
        // The native call runs outside the lock and receives the chosen alarm's day, which is 0
        // for a repeating alarm.
        if(mSpiritOnAlarm != null){
        	 setSpiritAlarmWithDay(mSpiritOnAlarm.AlarmMday, mSpiritOnAlarm.AlarmHour, mSpiritOnAlarm.AlarmMinte);
        }

    }
    
    /**
     * Reads mSpiritOnAlarm without mLock. When the chosen time is reached (<=), or when nothing is
     * chosen, it posts a re-pick; with nothing chosen this happens on every tick.
     */
    private void checkSpiritOnAlarm(){
    	long OnAlarmMillis = 0;
        int now_year = 0;
        int now_month = 0;
        int now_day = 0;
        int alarm_mday = 0;
        long currentTimeMillis = System.currentTimeMillis()/1000;
    	Calendar calendar = Calendar.getInstance();
    	now_year = calendar.get(Calendar.YEAR);
    	now_month = calendar.get(Calendar.MONTH)+1;
    	now_day = calendar.get(Calendar.DAY_OF_MONTH);
        if(mSpiritOnAlarm != null){	
        	if(mSpiritOnAlarm.AlarmMday == 0){
				alarm_mday = now_day;
			}else{
				alarm_mday = mSpiritOnAlarm.AlarmMday;
			}   
        	OnAlarmMillis = getTimeInMillis(now_year, now_month, alarm_mday, mSpiritOnAlarm.AlarmHour ,
        			mSpiritOnAlarm.AlarmMinte, mSpiritOnAlarm.AlarmSecond)/1000;
        	if (OnAlarmMillis <= currentTimeMillis) {
        		mHandler.sendEmptyMessage(MyHandler.MESSAGE_INIT_SPIRIT_ON_ALARM);
        	}
        }else{
        	mHandler.sendEmptyMessage(MyHandler.MESSAGE_INIT_SPIRIT_ON_ALARM);
        }
    }
    
    /**
     * Any active power-off alarm whose time lies 0 to 3 seconds in the past posts a shutdown.
     * Day-0 alarms use today's year, month and day, and the others use their stored date.
     */
    private void checkSpiritOffAlarm(){
    	long OffAlarmMillis = 0;
        int now_year = 0;
        int now_month = 0;
        int now_day = 0;
        int alarm_mday = 0;
        int alarm_year = 0;
        int alarm_month = 0;
        long currentTimeMillis = System.currentTimeMillis()/1000;
    	Calendar calendar = Calendar.getInstance();
    	now_year = calendar.get(Calendar.YEAR);
    	now_month = calendar.get(Calendar.MONTH)+1;
    	now_day = calendar.get(Calendar.DAY_OF_MONTH);
        synchronized (mLock) {
        	if(poweroff_alarms.size() > 0){
        		for(int i = 0;i < poweroff_alarms.size();i++){		
        			if(poweroff_alarms.get(i).AlarmActive == 1) {	
        				
        				if(poweroff_alarms.get(i).AlarmMday == 0){
        					alarm_mday = now_day;
        					alarm_year = now_year;
        					alarm_month = now_month;
        				}else{
        					alarm_mday = poweroff_alarms.get(i).AlarmMday;
        					alarm_year = poweroff_alarms.get(i).AlarmYear;
        					alarm_month = poweroff_alarms.get(i).AlarmMonth;
        				}
        				
        				OffAlarmMillis = getTimeInMillis(alarm_year,alarm_month,alarm_mday,poweroff_alarms.get(i).AlarmHour, 
    				poweroff_alarms.get(i).AlarmMinte, poweroff_alarms.get(i).AlarmSecond)/1000;     						
    							   				
	       					// shut down within a 3 second window after the alarm time
	       					if ((currentTimeMillis >= OffAlarmMillis) && (currentTimeMillis <= (OffAlarmMillis + 3))) {   	       				   	       			
	       						// The window is inclusive at both ends, so with one-second ticks a
	       						// due alarm can post on up to four ticks. Example: for an alarm at
	       						// second 500, ticks at 499 and 504 miss, while 500 through 503
	       						// match.
	       						mHandler.sendEmptyMessage(MyHandler.MESSAGE_SHUTDOWN_DEVICE);	
	       					}
        			}     			
            	}	  		
        	}
        }
        
    }
    
    /**
     * Passes the shell command reboot -p, which powers the device off, to Util.exe_cmd.
     */
    private void shutDownDevice(){
		Util.exe_cmd("reboot -p");
    }
    
    /**
     * Builds a local-time instant from a 1-based month. The current milliseconds are kept, and
     * callers drop them by dividing by 1000. Out-of-range fields roll over: day 0 would give the
     * last day of the previous month, but every caller replaces day 0 with today first.
     */
    private long getTimeInMillis(int year,int month,int day,int hour,int minute,int second){
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(System.currentTimeMillis());
    	c.set(Calendar.YEAR, year);
    	c.set(Calendar.MONTH, month - 1);
    	c.set(Calendar.DAY_OF_MONTH, day);
    	c.set(Calendar.MINUTE, minute);
    	c.set(Calendar.SECOND, second);
    	c.set(Calendar.HOUR_OF_DAY, hour);
    	
    	return c.getTimeInMillis();
    }
}
