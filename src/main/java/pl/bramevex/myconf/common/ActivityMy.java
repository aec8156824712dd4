/*
 * Activity subclass that adds no behaviour of its own.
 */
package pl.bramevex.myconf.common;

import android.app.Activity;

public class ActivityMy extends Activity {
}
