/*
 * Activity with no behaviour beyond what ActivityMy gives it.
 */
package pl.bramevex.myconf.congressmanager;

import pl.bramevex.myconf.common.ActivityMy;

public class CongressManagerActivity extends ActivityMy {
}
