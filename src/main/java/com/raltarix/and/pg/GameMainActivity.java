package com.raltarix.and.pg;

import android.app.Activity;

/**
 * Stand-in: the screen that hosts the game engine, which is not part of this code. The splash opens
 * it when the judge server answers anything but "0".
 */
public class GameMainActivity extends Activity {
}
