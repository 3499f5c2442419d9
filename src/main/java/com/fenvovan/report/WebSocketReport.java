/*
 * Builds a snapshot of client, device, network and battery state around one WebSocket event and
 * sends it to StatsReporter. When the remote flag log_collect_websocket is on, it also records the
 * snapshot in Crashlytics as a non-fatal exception. The SerializedName values give the JSON keys
 * of the report. The three nested exception types let Crashlytics group close events, IM events
 * and KTV events separately, and each carries a one-line summary plus the original cause.
 */
package com.fenvovan.report;

import com.fenvovan.util.RemoteConfigHelper;

import stats.StatsReporter;

import cn.finalteam.toolsfinal.DateUtils;

import com.base.util.BatteryUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.SerializedName;

import com.fenvovan.util.UserManager;

import java.util.Date;

public class WebSocketReport {
  @SerializedName("platform")
  public String platform;
  @SerializedName("app_ver")
  public String appVer;  // 3.4.7
  @SerializedName("time")
  public String time;
  @SerializedName("uid")
  public String uid;  // 当前登录用户id，唯一标识区分用户
  @SerializedName("net_type")
  public String netType;
  @SerializedName("device")
  public String device;
  @SerializedName("os_ver")
  public String osVer;
  @SerializedName("cpu")
  public String cpu;
  @SerializedName("power")
  public String power;   // 电池电量
  @SerializedName("charging")
  public String charging;   // 手机充电状态 true || false
  @SerializedName("ws_type")
  public String wsType;  // IM | KTV
  @SerializedName("net_delay")
  public String netDelay;
  @SerializedName("err_type")
  public String errType;
  @SerializedName("err_code")
  public String errCode;
  @SerializedName("err_msg")
  public String errMsg;

  /**
   * Statistics are always sent first, and the remote flag only gates the Crashlytics copy. Any
   * exception thrown while building or sending the report is recorded to Crashlytics instead of
   * being rethrown, so callers never see a failure from reporting.
   */
  public static void report(String wsType, String netDelay,String errType, String errCode, String errMsg,Throwable cause) {
    try {
      WebSocketReport wsR = new WebSocketReport();
      wsR.platform = "android";   //不变化的固定值，无需获取
      wsR.appVer = "3.4.7";   //不变化的固定值，无需获取
      wsR.time = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
      wsR.uid = String.valueOf(UserManager.getInstance().getUserId()); //当前登录用户id，唯一标识区分用户
      wsR.netType = NetworkUtils.isMobileData() ? "Mobile" : "WIFI";  //网络类型：Mobile || WIFI
      wsR.device = DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel();   //设备
      wsR.osVer = DeviceUtils.getSDKVersionName();  //系统版本
      wsR.cpu = "";    //cpu型号
      // Battery values are stored as strings; for example, level 57 while charging gives power
      // "57" and charging "true".
      wsR.power = String.valueOf(BatteryUtils.getLevel());
      wsR.charging = Boolean.toString(BatteryUtils.isCharging());
      wsR.wsType = wsType;   //IM | KTV
      wsR.netDelay = netDelay;//测试接口延时
      wsR.errType = errType;   //报错类型
      wsR.errCode = errCode;   //报错code
      wsR.errMsg = errMsg;   //报错信息
      StatsReporter.INSTANCE.report(wsR);
      if (!RemoteConfigHelper.INSTANCE.getConfig().getBoolean("log_collect_websocket"))
        return;
      // Gives a one-line summary such as
      // "ws_type:IM|netType:WIFI|delay:120|errType:timeout|errCode:1006|errMsg:...", which becomes
      // the exception message.
      String content = "ws_type:" + wsR.wsType + "|netType:" + wsR.netType + "|delay:" + wsR.netDelay + "|errType:" + wsR.errType + "|errCode:" + wsR.errCode + "|errMsg:" + wsR.errMsg;
      // Close events take precedence whatever the wsType. For any other errType, a wsType that is
      // neither "IM" nor "KTV" leaves no Crashlytics entry, although the statistics report was
      // already sent.
      if (wsR.errType.equals("close")) {
        FirebaseCrashlytics.getInstance().recordException(new MyWebSocketCloseException(content, cause));
        return;
      }
      switch (wsR.wsType) {
        case "IM":
          FirebaseCrashlytics.getInstance().recordException(new MyWebSocketIMUnknownException(content, cause));
          break;
        case "KTV":
          FirebaseCrashlytics.getInstance().recordException(new MyWebSocketKTVUnknownException(content, cause));
          break;
      }
    } catch (Exception ex) {
      FirebaseCrashlytics.getInstance().recordException(ex);
    }
  }

  private static class MyWebSocketIMUnknownException extends java.lang.Exception {

    public MyWebSocketIMUnknownException(String message) {
      super(message);
    }

    public MyWebSocketIMUnknownException(String message, Throwable cause) {
      super(message, cause);
    }
  }

  private static class MyWebSocketCloseException extends java.lang.Exception {

    public MyWebSocketCloseException(String message) {
      super(message);
    }

    public MyWebSocketCloseException(String message, Throwable cause) {
      super(message, cause);
    }
  }

  private static class MyWebSocketKTVUnknownException extends java.lang.Exception {

    public MyWebSocketKTVUnknownException(String message) {
      super(message);
    }

    public MyWebSocketKTVUnknownException(String message, Throwable cause) {
      super(message, cause);
    }
  }
}
