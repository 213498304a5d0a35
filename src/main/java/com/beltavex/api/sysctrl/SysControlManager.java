/*
 * Turns power-control requests into broadcasts with the action
 * "android.intent.action.auto_power_shut", told apart by an integer power_type extra, while APK
 * installs go to SpiritApi instead. rebootNow sends type 1, shutdownNow type 2, scheduled reboots
 * type 4, and scheduled power-on and shutdown share type 3. Because of that shared type, each
 * type-3 broadcast carries both times: the fields keep the last power-on and shutdown times sent,
 * so each call can fill in the other one. Callers pass "hour:minute", and ":0" seconds are
 * appended.
 */
package com.beltavex.api.sysctrl;

import android.content.Context;
import android.content.Intent;
import android.jwipc.spirit.SpiritApi;

public class SysControlManager {

    private Context mContext;

    /**
     * Last power-on time sent by powerOn, as "h:m:s". shutdown resends it so the combined type-3
     * broadcast keeps the power-on schedule; it stays "0:0:0" until powerOn runs.
     */
    private String power_time = "0:0:0";
    /**
     * Last shutdown time sent by shutdown and reset by cancelShutdown; powerOn resends it
     * alongside its own time.
     */
    private String shutdown_time = "0:0:0";

    public SysControlManager(Context context) {
        this.mContext = context;
    }

    /**
     * 安装apk
     *
     * @param apkPath 需要安装的apk文件路径
     */
    public void installApplication(String apkPath) {

        // A new SpiritApi is built on each call; no instance is kept between installs.
        SpiritApi spiritApi = new SpiritApi(mContext);
        spiritApi.installApplication(apkPath);
    }


    /**
     * reboot now
     */
    public void rebootNow() {
        Intent it = new Intent();
        it.setAction("android.intent.action.auto_power_shut");
        it.putExtra("power_type", 1);
        mContext.sendBroadcast(it);
    }

    /**
     * config reboot time
     *
     * @param time_s ："0:0"，hour:minute
     * @param repeat ：true，everyday repeat；false，just once
     */
    public void reboot(String time_s, boolean repeat) {
        // Seconds are appended without checking the input, so "7:30" becomes "7:30:0".
        String time = time_s + ":" + "0";

        Intent it_Reboot = new Intent();
        it_Reboot.setAction("android.intent.action.auto_power_shut");
        it_Reboot.putExtra("power_type", 4);
        it_Reboot.putExtra("shut_time", time);
        // repeat is sent as the string "true" or "false", while effective below is a boolean
        // extra.
        String _repeat = (repeat ? "true" : "false");
        it_Reboot.putExtra("repeat", _repeat);
        it_Reboot.putExtra("effective", true);
        mContext.sendBroadcast(it_Reboot);
    }

    /**
     * cancel the config reboot-time
     */
    public void cancelReboot() {
        Intent it_Reboot = new Intent();
        it_Reboot.setAction("android.intent.action.auto_power_shut");
        it_Reboot.putExtra("power_type", 4);
        // Cancelling sends only the type and effective=false, with no time extras.
        it_Reboot.putExtra("effective", false);
        mContext.sendBroadcast(it_Reboot);
    }

    /**
     * shut down
     */
    public void shutdownNow() {
        Intent it = new Intent();
        it.setAction("android.intent.action.auto_power_shut");
        it.putExtra("power_type", 2);
        mContext.sendBroadcast(it);
    }

    /**
     * config shut down time
     *
     * @param time_s ："0:0"，hour:minute
     * @param repeat ：true，everyday repeat；false，just once
     */
    public void shutdown(String time_s, boolean repeat) {
        String time = time_s + ":" + "0";

        Intent it_AlarmPower = new Intent();
        it_AlarmPower.setAction("android.intent.action.auto_power_shut");
        it_AlarmPower.putExtra("power_type", 3);
        it_AlarmPower.putExtra("power_time", power_time);
        it_AlarmPower.putExtra("shut_time", time);
        String _repeat = (repeat ? "true" : "false");
        it_AlarmPower.putExtra("repeat", _repeat);
        it_AlarmPower.putExtra("effective", true);
        mContext.sendBroadcast(it_AlarmPower);
        // Stored only after the broadcast, so a later powerOn sends this shutdown time with its
        // own.
        shutdown_time = time;
    }

    /**
     * cancel the config shutdown-time
     */
    public void cancelShutdown() {
        Intent it_AlarmPower = new Intent();
        it_AlarmPower.setAction("android.intent.action.auto_power_shut");
        it_AlarmPower.putExtra("power_type", 3);
        // Sends zeroed times and resets the stored shutdown time, so a later powerOn does not
        // send the cancelled one again.
        it_AlarmPower.putExtra("power_time", "0:0:0");
        it_AlarmPower.putExtra("shut_time", "0:0:0");
        it_AlarmPower.putExtra("effective", false);
        mContext.sendBroadcast(it_AlarmPower);
        shutdown_time = "0:0:0";
    }

    /**
     * config power on time
     *
     * @param time_s ："0:0"，hour:minute
     * @param repeat ：true，everyday repeat；false，just once
     */
    public void powerOn(String time_s, boolean repeat) {
        String time = time_s + ":" + "0";

        Intent it_AlarmPower = new Intent();
        it_AlarmPower.setAction("android.intent.action.auto_power_shut");
        it_AlarmPower.putExtra("power_type", 3);
        it_AlarmPower.putExtra("power_time", time);
        it_AlarmPower.putExtra("shut_time", shutdown_time);
        String _repeat = (repeat ? "true" : "false");
        it_AlarmPower.putExtra("repeat", _repeat);
        it_AlarmPower.putExtra("effective", true);
        mContext.sendBroadcast(it_AlarmPower);

        // Kept so the next shutdown call sends this power-on time with its shutdown time.
        power_time = time;
    }

}
