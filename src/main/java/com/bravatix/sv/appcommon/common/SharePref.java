/*
 * Process-wide wrapper over the default SharedPreferences holding an id, a popup-ad flag, a user
 * agent and two countdown values. getInstance must run before any other method, since it fills the
 * static prefs and editor on first use; later calls ignore their Context. Each setter commits
 * synchronously right away.
 */
package com.bravatix.sv.appcommon.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@Deprecated
public class SharePref {
  private static SharedPreferences prefs;
  private static SharedPreferences.Editor editor;
  /**
   * Created eagerly at class load; getInstance always returns this same object.
   */
  private static SharePref sharePref = new SharePref();

  public static SharePref getInstance(Context context) {
    if (prefs == null) {
      prefs  = PreferenceManager.getDefaultSharedPreferences(context);
      editor = prefs.edit();
    }
    return sharePref;
  }

  private SharePref() {}

  public void clearAll() {
    editor.clear();
    editor.commit();
  }

  public long getId() {
    // Returns 0 when no id has been stored.
    return prefs.getLong("id", 0);
  }

  public void setId(long id) {
    editor.putLong("id", id);
    editor.commit();
  }

  public boolean getPopupAdOn(boolean defaultValue) {
    return prefs.getBoolean("popup_ad_on", defaultValue);
  }

  public void setPopupAdOn(boolean on) {
    editor.putBoolean("popup_ad_on", on);
    editor.commit();
  }

  public String getUserAgent() {
    // Gives an empty string when no user agent has been stored.
    return prefs.getString("user_agent", "");
  }

  public void setUserAgent(String userAgent) {
    editor.putString("user_agent", userAgent);
    editor.commit();
  }

  public long getCountDownTimeMain() {
    long ret;
    try {
      // If the stored value is not a long, the default 60000 is written back and returned, so
      // later reads take the normal path.
      ret = prefs.getLong("count_down_time_main", Const.COUNT_DOWN_TIME_MAIN);
    } catch (ClassCastException | NullPointerException e) {
      editor.putLong("count_down_time_main", Const.COUNT_DOWN_TIME_MAIN);
      editor.commit();
      ret = Const.COUNT_DOWN_TIME_MAIN;
    }
    return ret;
  }

  public void setCountDownTimeMain(long countDownTimeMain) {
    editor.putLong("count_down_time_main", countDownTimeMain);
    editor.commit();
  }

  public long getCountDownInterval() {
    long ret;
    try {
      // Same repair path as getCountDownTimeMain, with the default 120.
      ret = prefs.getLong("count_down_interval", Const.COUNT_DOWN_INTERVAL);
    } catch (ClassCastException | NullPointerException e) {
      editor.putLong("count_down_interval", Const.COUNT_DOWN_INTERVAL);
      editor.commit();
      ret = Const.COUNT_DOWN_INTERVAL;
    }
    return ret;
  }

  public void setCountDownInterval(long countDownInterval) {
    editor.putLong("count_down_interval", countDownInterval);
    editor.commit();
  }

}
