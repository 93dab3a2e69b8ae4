/*
 * Stand-in for the PIN lock library's PinLockListener (the library is not served): the calls
 * PinLockView makes as digits are entered.
 */
package com.andrognito.pinlockview;

public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
