/*
 * A ProgressBar that is always indeterminate, with a constructor that lets layouts declare it in
 * XML.
 */
package com.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The share page's loading indicator: an indeterminate spinner.
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
