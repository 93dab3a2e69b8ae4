/*
 * Stand-in for the PIN lock library's PinLockView (the library is not served): a keypad of the
 * digits 0-9 that collects a 4-digit PIN, shows its length on the attached IndicatorDots and
 * reports it to the listener. resetPinLockView() resets the entry.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

public class PinLockView extends GridLayout implements View.OnClickListener {
    public static final int PIN_LENGTH = 4;

    private String pin = "";
    private PinLockListener pinLockListener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (int digit = 1; digit <= 9; digit++) {
            addView(createKey(digit));
        }
        addView(createKey(0), new GridLayout.LayoutParams(GridLayout.spec(3), GridLayout.spec(1)));
    }

    private Button createKey(int digit) {
        Button key = new Button(getContext());
        key.setText(String.valueOf(digit));
        key.setTextColor(Color.WHITE);
        key.setBackgroundColor(Color.TRANSPARENT);
        key.setOnClickListener(this);
        return key;
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        this.pinLockListener = pinLockListener;
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
    }

    /**
     * Resets the entered PIN.
     */
    public void resetPinLockView() {
        pin = "";
        if (indicatorDots != null) {
            indicatorDots.updateDot(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (pin.length() >= PIN_LENGTH) {
            return;
        }
        pin = pin + ((Button) v).getText();
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
        if (pinLockListener == null) {
            return;
        }
        if (pin.length() == PIN_LENGTH) {
            pinLockListener.onComplete(pin);
        } else {
            pinLockListener.onPinChange(pin.length(), pin);
        }
    }
}
