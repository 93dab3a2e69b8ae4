package com.garvotec.basic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.PinLockView;
import com.garvotec.basic.main.activity.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.other.BeautifulSlipButton;
import lock.LockStorage;
import testutil.AppStart;

/**
 * The app lock from the user's side: set, change and clear it in Settings, unlock at start, on
 * return and by fingerprint.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Test
    public void pinSwitchStoresAPinEnteredTwiceAlikeAndChangeOpensTheSetScreen() throws Exception {
        AlbumActivity album = AppStart.startApp();
        album.findViewById(R.id.iv_setting).performClick();
        Activity settings = AppStart.follow(album);
        switchOf(settings, R.id.bsPin).performClick();
        idle();
        Activity lock = AppStart.follow(settings);

        enterPin(lock, "9999");
        tap(lock.findViewById(R.id.tvResetLock));
        assertEquals(lock.getString(R.string.set_ping_code), text(lock, R.id.tvLockTipTitle));
        enterPin(lock, "1234");
        assertEquals(lock.getString(R.string.confirm_your_pin), text(lock, R.id.tvLockTipTitle));
        enterPin(lock, "4321");
        assertEquals(lock.getString(R.string.pin_dont_match), text(lock, R.id.tvLockTip));
        assertFalse(lock.isFinishing());
        enterPin(lock, "1234");
        assertTrue(lock.isFinishing());
        returnTo(settings, lock);
        assertEquals("1234", LockStorage.getPin());
        assertEquals(2, LockStorage.getLockType());

        // reopened settings show the set lock's change row, which sets a new PIN
        album.findViewById(R.id.iv_setting).performClick();
        settings = AppStart.follow(album);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btvChangePin).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.chpinview).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.btvChangePattern).getVisibility());
        tap(settings.findViewById(R.id.btvChangePin));
        lock = AppStart.follow(settings);
        assertEquals(2, lock.getIntent().getIntExtra("restrict_lock_type", 0));
        enterPin(lock, "1397");
        enterPin(lock, "1397");
        assertTrue(lock.isFinishing());
        assertEquals("1397", LockStorage.getPin());
    }

    @Test
    public void patternSwitchStoresAPatternOfFourDotsOrMoreAndResetStartsOver() throws Exception {
        setPin("1234");
        Activity settings = openSettings();
        switchOf(settings, R.id.bsPattern).performClick();
        idle();
        Activity lock = AppStart.follow(settings);
        // backing out of the set-up keeps the PIN lock
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returnTo(settings, lock);
        assertEquals("1234", LockStorage.getPin());
        assertEquals(2, LockStorage.getLockType());
        assertFalse(switchOf(settings, R.id.bsPattern).isChecked());
        assertTrue(switchOf(settings, R.id.bsPin).isChecked());

        switchOf(settings, R.id.bsPattern).performClick();
        idle();
        lock = AppStart.follow(settings);
        draw(lock, 0, 1, 2);
        assertEquals(lock.getString(R.string.draw_lock_pattern), text(lock, R.id.tvLockTipTitle));
        draw(lock, 0, 1, 2, 5);
        assertEquals(lock.getString(R.string.confirm_your_pattern), text(lock, R.id.tvLockTipTitle));
        tap(lock.findViewById(R.id.tvResetLock));
        draw(lock, 6, 4, 2, 5, 8);
        draw(lock, 6, 4, 2, 5, 8);
        assertTrue(lock.isFinishing());
        returnTo(settings, lock);
        assertArrayEquals(new int[]{6, 4, 2, 5, 8}, LockStorage.getPattern());
        assertEquals(1, LockStorage.getLockType());
        assertFalse(LockStorage.isPinSet());
        Activity reopened = openSettings();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.btvChangePattern).getVisibility());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.chpatternview).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.btvChangePin).getVisibility());
    }

    @Test
    public void turningThePinOffAsksAndOnlyConfirmClearsIt() {
        setPin("1234");
        Activity settings = openSettings();
        Switch pin = switchOf(settings, R.id.bsPin);
        assertTrue(pin.isChecked());

        pin.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
        idle();
        assertTrue(pin.isChecked());
        assertTrue(LockStorage.isPinSet());

        pin.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        idle();
        assertFalse(pin.isChecked());
        assertFalse(LockStorage.isPinSet());
        assertEquals(0, LockStorage.getLockType());
    }

    @Test
    public void lockAtStartTakesOnlyTheRightPinAndBackDoesNotPassIt() {
        setPin("1234");
        Activity lock = lockAtStart();

        enterPin(lock, "1111");
        assertEquals(lock.getString(R.string.wrong_pin), text(lock, R.id.tvLockTip));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(lock.isFinishing());

        enterPin(lock, "1234");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void lockAtStartTakesOnlyTheRightPattern() {
        LockStorage.savePattern(new int[]{0, 1, 2, 5});
        LockStorage.setLockType(1);
        Activity lock = lockAtStart();

        draw(lock, 0, 3, 6, 7);
        assertEquals(lock.getString(R.string.wrong_pattern), text(lock, R.id.tvLockTip));
        assertFalse(lock.isFinishing());

        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    /**
     * Other tests leave screens started, so the app is left here by turning the screen off,
     * the other way LifecycleHandler arms the lock.
     */
    @Test
    public void comingBackToTheAppOpensTheUnlockPage() {
        AlbumActivity album = AppStart.startApp();
        setPin("1234");
        album.findViewById(R.id.iv_setting).performClick();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(
                SettingsActivity.class, shadowOf(album).getNextStartedActivity()).setup();
        PowerManager power = RuntimeEnvironment.getApplication().getSystemService(PowerManager.class);

        shadowOf(power).setIsInteractive(false);
        settings.pause().stop();
        shadowOf(power).setIsInteractive(true);
        settings.restart().start().resume();
        idle();

        Intent unlock = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(LockPatternActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, unlock.getFlags());
    }

    @Test
    public void fingerprintSwitchStoresItsFlagAndAFingerprintUnlocks() throws Exception {
        Activity settings = openSettings();
        switchOf(settings, R.id.bsFingerprint).performClick();
        settings.onRequestPermissionsResult(111, new String[]{"android.permission.USE_FINGERPRINT"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(LockStorage.isFingerprintEnabled());

        setPin("1234");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        ActivityController<LockPatternActivity> controller =
                Robolectric.buildActivity(LockPatternActivity.class).setup();
        Activity lock = controller.get();

        // a pause cancels the listen and the resume listens again
        assertTrue(listening(fingerprints));
        controller.pause();
        assertFalse(listening(fingerprints));
        controller.resume();
        assertTrue(listening(fingerprints));
        fingerprints.authenticationSucceeds();
        idle();
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    /** onResume authenticates from a thread of its own: waits up to 1 s until it has asked. */
    private static boolean listening(ShadowFingerprintManager fingerprints) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            try {
                fingerprints.authenticationFails();
                return true;
            } catch (IllegalStateException notYet) {
                Thread.sleep(20);
            }
        }
        return false;
    }

    /** Hands the closed set-up screen's result back to settings, as the system does. */
    private static void returnTo(Activity settings, Activity lock) {
        shadowOf(settings).receiveResult(lock.getIntent(), shadowOf(lock).getResultCode(), null);
        idle();
    }

    private static void setPin(String pin) {
        LockStorage.savePin(pin);
        LockStorage.setLockType(2);
    }

    private static Activity openSettings() {
        AlbumActivity album = AppStart.startApp();
        album.findViewById(R.id.iv_setting).performClick();
        return AppStart.follow(album);
    }

    /** The lock screen the album screen asks for at start, set up as the system would. */
    private static Activity lockAtStart() {
        AlbumActivity album = AppStart.startApp();
        ShadowActivity.IntentForResult started = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(10001, started.requestCode);
        Activity lock = Robolectric.buildActivity(LockPatternActivity.class, started.intent).setup().get();
        idle();
        return lock;
    }

    private static Switch switchOf(Activity settings, int id) {
        return ((BeautifulSlipButton) settings.findViewById(id)).switchButton;
    }

    /** AppLockGuard lets one click through in 500 ms. */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(500);
        view.performClick();
    }

    private static void enterPin(Activity lock, String pin) {
        PinLockView pad = lock.findViewById(R.id.pinLockView);
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                Button key = (Button) pad.getChildAt(i);
                if (key.getText().charAt(0) == digit) {
                    key.performClick();
                }
            }
        }
    }

    /** Draws through the given dots (row * 3 + column) of the pattern grid. */
    private static void draw(Activity lock, int... dots) {
        PatternLockView grid = lock.findViewById(R.id.patternLockView);
        float cell = grid.getWidth() / 3f;
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    (dot % 3 + 0.5f) * cell, (dot / 3 + 0.5f) * cell, 0));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
