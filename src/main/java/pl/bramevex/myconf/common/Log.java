/*
 * Forwards error messages to Android's logcat under the given tag.
 */
package pl.bramevex.myconf.common;

public final class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
