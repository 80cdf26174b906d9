/*
 * Registers a Beacon reporting tunnel when init finds the UserAction class and an SDK version of
 * at least 3.1.2, then sends user-action events through that tunnel. The static flag set in init
 * gates reportUserAction, so init must run first or every report is silently dropped.
 */
package com.tencent.rdelivery.report;

import android.content.Context;

import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.upload.TunnelInfo;

import java.lang.reflect.Constructor;
import java.util.Map;

/** 封装信标逻辑，发出信标上报 */
public class ReportInvoke {
  private static final String tunnelId = "YOUR_BEACON_APP_KEY";
  /**
   * Stays false when the SDK class is absent, its version cannot be read, or the version is below
   * the minimum.
   */
  private static boolean tunnelRegistered = false;

  /**
   * 初始化，注册通道，仅在信标SDK 3.1.2及以上版本注册
   *
   * @param context 上下文
   */
  public static void init(Context context) {
    try {
      Class.forName("com.tencent.beacon.event.UserAction");
      String sdkVersion = null;
      try {
        // If this direct call throws, the exception message is parsed to find the class and method
        // that supply the version.
        sdkVersion = UserAction.getSDKVersion();
      } catch (Exception e1) {
        try {
          e1.printStackTrace();
          // 从异常信息中解析出类名和方法名，再通过反射获取SDK版本
          String message = e1.getMessage();
          // Takes the text from the first "com" up to the first "(" as a qualified method path,
          // then splits it at the last dot into class name and method name.
          String classPath =
              message.substring(message.indexOf("com"), message.indexOf("("));
          String className = classPath.substring(0, classPath.lastIndexOf('.'));
          String methodName = classPath.substring(classPath.lastIndexOf('.') + 1);
          Class cls = Class.forName(className);
          Object instance;
          try {
            // 通过公有构造函数创建实例
            Constructor con = cls.getConstructor(Context.class);
            con.setAccessible(true);
            instance = con.newInstance(context);
          } catch (Exception e2) {
            // 通过静态方法获取实例
            instance = cls.getDeclaredMethod("a", Context.class).invoke(null, context);
          }
          sdkVersion = (String) cls.getMethod(methodName).invoke(instance);
        } catch (Exception e2) {
          e2.printStackTrace();
        }
      }
      // A null version, left when both lookups fail, skips registration.
      if (null != sdkVersion) {
        if (isVersionAtLeast(sdkVersion, "3.1.2")) {
          tunnelRegistered = true;
          UserAction.registerTunnel(new TunnelInfo(tunnelId, "", ""));
        }
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  private static boolean isVersionAtLeast(String now, String minimum) {
    // Part by part, a longer run of digits is the larger number, so "3.10.0" ranks above "3.1.2".
    String[] nowParts = now.split("\\.");
    String[] minimumParts = minimum.split("\\.");
    for (int i = 0; i < Math.min(nowParts.length, minimumParts.length); i++) {
      if (nowParts[i].length() != minimumParts[i].length()) {
        return nowParts[i].length() > minimumParts[i].length();
      }
      if (!nowParts[i].equals(minimumParts[i])) {
        // Digit runs of equal length compare lexically in numeric order, so "3.1.3" beats "3.1.2"
        // at the last part.
        return nowParts[i].compareTo(minimumParts[i]) > 0;
      }
    }
    // Reached when every shared part matches, so "3.1.2" passes against itself while "3.1" fails.
    return nowParts.length >= minimumParts.length;
  }

  /**
   * 上报数据
   *
   * @param eventKey 事件标识
   * @param props 参数
   * @param isImmediately 是否立即上报
   * @param isSampling 是否抽样
   */
  public static void reportUserAction(
      String eventKey, Map<String, String> props, boolean isImmediately, boolean isSampling) {

    // Without a registered tunnel the event is discarded, not queued.
    if (!tunnelRegistered) {
      return;
    }

    UserAction.onUserActionToTunnel(tunnelId, eventKey, props, isImmediately, isSampling);
  }
}
