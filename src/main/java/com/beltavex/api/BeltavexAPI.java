/*
 * Exposes one application-wide entry point that forwards system control, serial port, GPIO, power
 * alarm, display and device information calls to six manager objects, one per area. A caller first
 * calls beltavexAPICreate, which stores the application context in a static field and then touches
 * the holder class. That first touch builds the single instance, whose constructor hands the
 * stored context to every manager. Each public method after that is a one-line delegation with no
 * checks, caching or threading of its own, so its results, errors and side effects come from the
 * manager it calls.
 */
package com.beltavex.api;

import android.content.Context;

import com.beltavex.api.alarm.AlarmControlManager;
import com.beltavex.api.alarm.SpiritAlarmItem;
import com.beltavex.api.display.DisplayControlManager;
import com.beltavex.api.display.device.DeviceInfoManager;
import com.beltavex.api.gpio.GpioControlManager;
import com.beltavex.api.sysctrl.SysControlManager;
import com.beltavex.api.uart.UartControlManager;
import com.beltavex.api.uart.UartReceiveDataCallback;

import java.util.List;

@SuppressWarnings("unused")
public class BeltavexAPI {

    /**
     * Each manager is created once in the constructor and never reassigned, so every call on the
     * shared instance reaches the same manager objects.
     */
    private DeviceInfoManager mDeviceInfoManager;
    private DisplayControlManager mDisplayControlManager;
    private AlarmControlManager mAlarmControlManager;
    private GpioControlManager mGpioControlManager;
    private UartControlManager mUartControlManager;
    private SysControlManager mSysControlManager;
    /**
     * Static because the private constructor runs from the holder's static initializer and has no
     * parameter to receive the context, so it must be set before that initializer runs.
     */
    private static Context mContext;

    /**
     * The JVM initialises the holder's field only on first access, lazily and once, and class
     * initialisation guards it across threads.
     */
    private static final class SingletonHolder {
        private static final BeltavexAPI sInstance = new BeltavexAPI();
    }

    /**
     * Stores the application context rather than the one passed in, so a passed Activity is not
     * held by the static field. Only the first call's context reaches the managers. A second call
     * from another component overwrites mContext but returns the same object, whose managers still
     * use the original context. A null context throws NullPointerException at
     * getApplicationContext.
     */
    public static BeltavexAPI beltavexAPICreate(Context context) {
        mContext = context.getApplicationContext();
        return SingletonHolder.sInstance;
    }
    /**
     * Reads the static mContext, so it depends on beltavexAPICreate having set it first; all six
     * managers share that one context.
     */
    private BeltavexAPI(){
        mDeviceInfoManager = new DeviceInfoManager(mContext);
        mDisplayControlManager = new DisplayControlManager(mContext);
        mAlarmControlManager = new AlarmControlManager(mContext);
        mGpioControlManager = new GpioControlManager(mContext);
        mUartControlManager = new UartControlManager(mContext);
        mSysControlManager = new SysControlManager(mContext);
    }

    /**
     * Fixed literal returned on every call; it is not read from BuildConfig or any manager.
     */
    public String beltavexAPIVersion(){
        return "1.0";
    }


    public void sysctrl_installApk(String sourceApkPathname){
        mSysControlManager.installApplication(sourceApkPathname);
    }
    public void sysctrl_rebootNow(){
        mSysControlManager.rebootNow();
    }
    /**
     * The scheduled reboot, shutdown and powerOn variants pass time and repeat through untouched,
     * so their accepted format is whatever the system control manager accepts.
     */
    public void sysctrl_reboot(String time, boolean repeat){

        mSysControlManager.reboot(time,repeat);
    }
    public void sysctrl_cancelReboot(){
        mSysControlManager.cancelReboot();
    }
    public void sysctrl_shutdownNow(){
        mSysControlManager.shutdownNow();
    }
    public void sysctrl_shutdown(String time, boolean repeat){

        mSysControlManager.shutdown(time,repeat);
    }
    public void sysctrl_cancelShutdown(){
        mSysControlManager.cancelShutdown();
    }
    public void sysctrl_powerOn(String time, boolean repeat){
        mSysControlManager.powerOn(time,repeat);
    }



    /**
     * Serial ports are named by the strings this returns, and the other uart methods take such a
     * name as SerialPortNumber to pick the port.
     */
    public List<String> uart_getAvailableDevices(){
        return mUartControlManager.getUartDevices();
    }
    public boolean uart_IsOpen(String SerialPortNumber){
        return mUartControlManager.uartIsOpen(SerialPortNumber);
    }
    public boolean uart_open(String SerialPortNumber, int baudrate){
        return mUartControlManager.uartOpen(SerialPortNumber,baudrate);
    }
    public void uart_close(String SerialPortNumber){
        mUartControlManager.uartClose(SerialPortNumber);
    }
    public void uart_send(String SerialPortNumber, byte[] command){
        mUartControlManager.uartSend(SerialPortNumber,command);
    }
    /**
     * Hands the callback to the manager for that port; no reference to it is kept in this class.
     */
    public void uart_receive(String SerialPortNumber, UartReceiveDataCallback callback){
        mUartControlManager.uartReceive(SerialPortNumber,callback);
    }
    public void uart_stopReceive(String SerialPortNumber){
        mUartControlManager.uartStopReceive(SerialPortNumber);
    }


    /**
     * The GPIO methods take the pin as a plain number and return the manager's int results
     * unchanged; no order between export, direction, read, write and unExport is enforced here.
     */
    public int gpio_export(int GpioNumParameter){
        return mGpioControlManager.export(GpioNumParameter);
    }
    public int gpio_direction(int GpioNumParameter, String directionParameter){
        return mGpioControlManager.direction(GpioNumParameter,directionParameter);
    }
    public int gpio_read(int GpioNumParameter){
        return mGpioControlManager.read(GpioNumParameter);
    }
    public int gpio_write(int GpioNumParameter, int data){
        return mGpioControlManager.write(GpioNumParameter,data);
    }
    public int gpio_unExport(int GpioNumParameter){
        return mGpioControlManager.unExport(GpioNumParameter);
    }


    public void alarm_start(){
        mAlarmControlManager.start();
    }
    public void alarm_removeAllalarmPower(){
        mAlarmControlManager.removeAllalarmPower();
    }
    public void alarm_setSpiritAlarmWithDay(int day,int hour, int minute){
        mAlarmControlManager.setSpiritAlarmWithDay(day,hour,minute);
    }

    /**
     * All eleven values are strings forwarded in declaration order, so two swapped arguments at a
     * call site are not caught by the compiler.
     */
    public void alarm_creatOneAlarmPower(String year, String month, String day, String onHour, String onMinute, String onSecond,
                                         String offHour, String offMinute, String offSecond, String onAmPm, String offAmPm ){
        mAlarmControlManager.creatOneAlarmPower(year,month,day,onHour,onMinute,onSecond,offHour,offMinute,offSecond,onAmPm,offAmPm);
    }
    /**
     * currentPosition is passed on as is, and which stored alarm it selects is decided by the
     * manager.
     */
    public void alarm_updateAlarmPowerActive(int currentPosition, String newActive){
        mAlarmControlManager.updateAlarmPowerActive(currentPosition,newActive);
    }
    public List<SpiritAlarmItem> alarm_getAlarmPowerList(){
        return mAlarmControlManager.getAlarmPowerList();
    }


    public int display_getWindowWidth(){
        return mDisplayControlManager.getWindowWidth();
    }
    public int display_getWindowHeight(){
        return mDisplayControlManager.getWindowHeight();
    }
    public boolean display_getNavBar(){
        return mDisplayControlManager.getNavBar();
    }
    /**
     * Takes a boxed Boolean, so a null argument reaches the manager instead of being rejected
     * here.
     */
    public void display_setNavBar(Boolean enable){
        mDisplayControlManager.setNavBar(enable);
    }
    public void display_setNavBarSlideShow(Boolean enable){
         mDisplayControlManager.setNavBarSlideShow(enable);
    }
    public int display_getScreenRotation(){
        return mDisplayControlManager.getScreenRotation();
    }
    public int display_setScreenRotation(int rotation){
        return mDisplayControlManager.setScreenRotation(rotation);
    }
    public int display_getScreenBrightness(){
        return mDisplayControlManager.getScreenBrightness();
    }
    public void display_setScreenBrightness(int screenBrightness){
        mDisplayControlManager.setScreenBrightness(screenBrightness);
    }
    public int display_getScreenBacklight(){
        return mDisplayControlManager.getScreenBacklight();
    }
    public int display_screenBacklightOn(){
        return mDisplayControlManager.screenBacklightOn();
    }
    public int display_screenBacklightOff(){
        return mDisplayControlManager.screenBacklightOff();
    }


    public String devinfo_getAndroidVersion() {
        return mDeviceInfoManager.getAndroidVersion();
    }
    public String devinfo_getDeviceModel() {
        return mDeviceInfoManager.getDeviceModel();
    }
    public String devinfo_getKernelVersion() {
        return mDeviceInfoManager.getKernelVersion();
    }
    public String devinfo_getBuildNumber() {
        return mDeviceInfoManager.getBuildNumber();
    }
    public int devinfo_getCpuCores() {
        return  mDeviceInfoManager.getNumberOfCPUCores();
    }
    public int devinfo_getCPUMaxFreqKHz() {
        return  mDeviceInfoManager.getCPUMaxFreqKHz();
    }
    public int devinfo_getCPUMinFreqKHz() {
        return  mDeviceInfoManager.getCPUMinFreqKHz();
    }
    public int devinfo_getCPUCurFreqKHz() {
        return  mDeviceInfoManager.getCPUCurFreqKHz();
    }
    public int devinfo_getCPUTemp() {
        return  mDeviceInfoManager.getCPUTemp();
    }
    /**
     * Memory and storage sizes come back as long, wide enough for byte counts above the int range;
     * their unit is the manager's.
     */
    public long  devinfo_getTotalMem() {
        return  mDeviceInfoManager.getTotalMem();
    }
    public long  devinfo_getAvailMem() {
        return  mDeviceInfoManager.getAvailMem();
    }
    public long devinfo_getStorageTotalSize() {
        return  mDeviceInfoManager.getStorageTotalSize();
    }
    public long devinfo_getStorageAvailableSize() {
        return  mDeviceInfoManager.getStorageAvailableSize();
    }
    public String devinfo_getSerialNum() {
        return  mDeviceInfoManager.getSerialNum();
    }




}
