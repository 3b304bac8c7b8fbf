package com.raltarix.and;

import android.app.Activity;

/**
 * The screen that the splash opens when the judge server answers "0", or gives no usable answer.
 */
public class MainActivity extends Activity {
}
