/*
 * Follows system time, timezone and date broadcasts, keeps the current day string and tells
 * registered AnotherDayListeners when the day changes. init registers the broadcast receiver,
 * stores the starting day and registers the "AnotherDayManager" dispatcher handler. Adding,
 * removing and notifying listeners are each posted to that same handler, so the listener list is
 * only touched there and in order. currentDay is written by init and by that handler, and read on
 * the broadcast path.
 */
package date;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.MessageDispatcher;
import com.vivo.vcodeimpl.date.AnotherDayListener;

import java.util.ArrayList;

import util.DateTimeUtil;

public class DayChangeManager {
  private static final String TAG = RuleUtil.genTag(DayChangeManager.class);
  /**
   * Plain ArrayList. It is only read or changed inside Runnables handed to MessageDispatcher.post
   * under "AnotherDayManager", so keep new accesses there.
   */
  private final ArrayList<AnotherDayListener> listeners = new ArrayList();
  /**
   * Volatile because the receiver reads it on a different thread from the one that writes it.
   */
  private volatile String currentDay;

  private DayChangeManager() {}

  private void notifyListeners(final String nowDay) {
    MessageDispatcher.getInstance()
        .post(
            "AnotherDayManager",
            new Runnable() {
              public void run() {
                for (AnotherDayListener listener : DayChangeManager.this.listeners) {
                  if (listener != null) {
                    listener.onAnotherDay(nowDay);
                  }
                }

                // The new day is stored only after all listeners have run, and a later time change
                // is compared against it.
                DayChangeManager.this.setCurrentDay(nowDay);
              }
            });
  }

  public static DayChangeManager getInstance() {
    return DayChangeManager.InstanceHolder.instance;
  }

  private void setCurrentDay(String day) {
    this.currentDay = day;
  }

  public void addListener(final AnotherDayListener listener) {
    if (listener == null) {
      LogUtil.i(TAG, "registerAnotherDayListener invalid params");
    } else {
      MessageDispatcher.getInstance()
          .post(
              "AnotherDayManager",
              new Runnable() {
                public void run() {
                  // The check stops duplicates, so a listener added twice is still called only
                  // once per change.
                  if (!DayChangeManager.this.listeners.contains(listener)) {
                    DayChangeManager.this.listeners.add(listener);
                  }
                }
              });
    }
  }

  public void removeListener(final AnotherDayListener listener) {
    if (listener == null) {
      LogUtil.i(TAG, "unregisterAnotherDayListener invalid params");
    } else {
      MessageDispatcher.getInstance()
          .post(
              "AnotherDayManager",
              new Runnable() {
                public void run() {
                  DayChangeManager.this.listeners.remove(listener);
                }
              });
    }
  }

  public String getDayString() {
    return DateTimeUtil.getCurrentDate();
  }

  public void init() {
    Context context = TrackerConfigImpl.getInstance().getContext();
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.TIME_SET");
    filter.addAction("android.intent.action.TIMEZONE_CHANGED");
    filter.addAction("android.intent.action.DATE_CHANGED");
    // The RECEIVER_EXPORTED flag is passed only on API levels above 33; older levels use the
    // two-argument overload.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(new DayChangeManager.DateChangeReceiver(), filter, Context.RECEIVER_EXPORTED);
    } else {
      context.registerReceiver(new DayChangeManager.DateChangeReceiver(), filter);
    }
    // Stores the starting day so the first TIME_SET or TIMEZONE_CHANGED has something to compare
    // against.
    setCurrentDay(getDayString());
    // Registers the handler under the same name every post in this class uses.
    MessageDispatcher.getInstance().registerHandler("AnotherDayManager", 2, null);
    LogUtil.d(TAG, "AnotherDayManager init");
  }

  private class DateChangeReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
      if (context != null && intent != null) {
        String action = intent.getAction();
        if (action == null) {
          LogUtil.e(DayChangeManager.TAG, "AnotherDayManager onReceive action is null");
        } else {
          LogUtil.d(DayChangeManager.TAG, "AnotherDayManager onReceive " + action);
          String nowDay;
          switch (action) {
            // A clock or timezone change notifies listeners only if the day string changes. For
            // example, moving the clock from 23:00 to 23:30 on the same day sends nothing, but
            // moving it past midnight does.
            case "android.intent.action.TIMEZONE_CHANGED":
            case "android.intent.action.TIME_SET":
              nowDay = DayChangeManager.this.getDayString();
              String oldDay = DayChangeManager.this.currentDay;
              if (nowDay != null && !nowDay.equals(oldDay)) {
                DayChangeManager.this.notifyListeners(nowDay);
              }
              break;
            // DATE_CHANGED notifies listeners without comparing against currentDay.
            case "android.intent.action.DATE_CHANGED":
              DayChangeManager.this.notifyListeners(DayChangeManager.this.getDayString());
              break;
            default:
              LogUtil.e(DayChangeManager.TAG, "Don't reach forever");
          }
        }
      }
    }
  }

  /**
   * Holder idiom: the instance is built on the first getInstance call, and JVM class
   * initialisation makes that happen only once.
   */
  private static class InstanceHolder {
    private static final DayChangeManager instance = new DayChangeManager();
  }
}
