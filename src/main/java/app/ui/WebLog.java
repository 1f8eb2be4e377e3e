/*
 * Keeps an application log. logEvent, logError and logWarn build a JSON record through append,
 * which keeps recent records in recentLog, collects errors and warnings in errorBuffer and writes
 * a logcat line. On an error, append calls flush, which moves the collected records out of
 * errorBuffer under the shared lock and hands them to a PrepareRunnable on a new thread.
 * sessionTag and userAgent are fixed once, when the class loads.
 */
package app.ui;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

import app.host.PrepareRunnable;

/**
 * Журнал приложения: пишет в logcat, хранит последние записи и копит
 * ошибки/предупреждения, которые при ошибке передаются фоновой задаче.
 */
public abstract class WebLog {

  public static final String sessionTag;
  public static final x7.h_2 recentLog = new x7.h_2();
    public static final ArrayList errorBuffer = new ArrayList();
  public static final String userAgent;
    public static final Object lock = new Object();

  static {
    // The session tag joins a base-36 form of the current time, passed through A0 with 4, and a
    // random base-36 number from 0 to 46655. That random part is one to three digits, at most zzz.
    String timePart = Long.toString(System.currentTimeMillis(), 36);
    k8.h_2.d(timePart, "toString(...)");
    String prefix = p8.i_2.A0(4, timePart);
    double rand = Math.random();
    String posfix = Integer.toString((int) (rand * 36 * 36 * 36), 36);
    sessionTag = prefix + posfix;

    String relValue = Build.VERSION.RELEASE;
    String manufacturerValue = Build.MANUFACTURER;
    String modelValue = Build.MODEL;
    // The app version is written into the string; the device's Android release, manufacturer and
    // model follow it.
    userAgent = "AlpacTV-Native/" + "1.0.9" + " Android " + relValue + " " + manufacturerValue + " " + modelValue;
  }

  public static void logEvent(String tag, String msg, String data) {
    k8.h_2.e(msg, "msg");
    append("event", tag, msg, data);
  }

  public static void logError(String tag, String msg, String data) {
    k8.h_2.e(msg, "msg");
    append("error", tag, msg, data);
  }

  public static void logWarn(String tag, String msg, String data) {
    k8.h_2.e(msg, "msg");
    append("warn", tag, msg, data);
  }

  public static void append(String level, String tag, String msg, String data) {
    try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("t", System.currentTimeMillis());
      jsonObject.put("lvl", level);
      jsonObject.put("tag", tag);
        // Each record holds t, lvl, tag, msg and, when given, data. Before being stored, msg goes
        // through z0 with 500 and data with 600.
        String msgTrimmed = p8.i_2.z0(500, msg);

        jsonObject.put("msg", msgTrimmed);
      if (data != null) {
          String truncated = p8.i_2.z0(600, data);

          jsonObject.put("data", truncated);
      }
      // Both collections change only under lock, which flush also takes, so appends from several
      // threads do not race with the hand-off. The same JSONObject goes into both collections.
      synchronized (lock) {
          recentLog.addLast(jsonObject);
        // Once recentLog.o passes 200, the oldest record is removed. errorBuffer likewise drops
        // its oldest entry once it holds more than 80, and events never enter it.
        if (recentLog.o > 200) {
            recentLog.removeFirst();
        }
        if (level.equals("error") || level.equals("warn")) {
          errorBuffer.add(jsonObject);
          if (errorBuffer.size() > 80) {
              errorBuffer.remove(0);
          }
        }
      }
      String androidPrio = "";
      // 6 and 4 are Log.ERROR and Log.INFO, so warnings are written at info priority, like events.
      if (level.equals("error")) {
        androidPrio = "6"; 
      } else {
        androidPrio = "4";
      }
      // data becomes an empty string only for the logcat line; the stored record simply has no
      // data key.
      if (data == null) {
          data = "";
      }
        Log.println(Integer.parseInt(androidPrio), "AlpacWeblog", "[" + tag + "] " + msg + " " + data);
      // Warnings wait in errorBuffer until the next error triggers a flush.
      if (level.equals("error")) {
          flush();
      }
    } catch (Throwable e) {
      // Any failure, including a JSONException, reaches the caller unwrapped.
      throw rethrow(e);
    }
  }

  /**
   * On an empty buffer no thread is started. Otherwise a copy is taken and the buffer cleared
   * inside the lock, and the thread starts after the lock is released, so records appended
   * meanwhile wait for the next flush.
   */
  public static void flush() {
    kotlin.jvm.internal.Ref.ObjectRef pending = new kotlin.jvm.internal.Ref.ObjectRef();
    synchronized (lock) {
      ArrayList buffer = errorBuffer;
      if (buffer.isEmpty()) {
        return;
      }
        pending.element = new ArrayList<>(buffer);
      buffer.clear();
    }
    new Thread(new PrepareRunnable(pending, 24)).start();
  }

  // Пробрасывает исключение без объявления в throws.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast to T lets a checked exception escape. The declared RuntimeException is
    // never returned; it only lets callers write throw rethrow(e).
    throw (T) thrown;
  }
}
