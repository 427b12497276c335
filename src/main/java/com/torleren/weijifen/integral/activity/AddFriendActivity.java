/*
 * Declares an empty Activity with no layout or behavior of its own.
 */
package com.torleren.weijifen.integral.activity;

import android.app.Activity;

public class AddFriendActivity extends Activity {
}
