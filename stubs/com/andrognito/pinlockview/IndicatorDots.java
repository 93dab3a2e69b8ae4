/*
 * Stand-in for the PIN lock library's IndicatorDots (the library is not served): shows how many
 * of the PIN's digits have been entered, one filled dot each.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class IndicatorDots extends TextView {

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        updateDot(0);
    }

    void updateDot(int length) {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PinLockView.PIN_LENGTH; i++) {
            dots.append(i < length ? '\u25CF' : '\u25CB');
        }
        setText(dots);
    }
}
