/*
 * Declares an activity with no members of its own, so it behaves exactly as the base Activity.
 */
package com.fennenor.nguoshui.setsys;

import android.app.Activity;

public class SetSysAcitvity extends Activity {
}
