/*
 * Shows a full-screen lock that either checks an entered PIN or pattern against the one held by
 * LockStorage, or, in set mode, records a new one. The intent extras "is_set_lock" and
 * "restrict_lock_type" choose the mode and are mirrored into the "MyPrefs" preferences. onCreate
 * reads them and initLockView picks the widget to show. The PIN and pattern listeners then do the
 * checking. In set mode the first entry is held in savedPattern or savedPin until a matching
 * second entry is saved, and the reset button discards it. A correct unlock, by PIN, pattern or
 * fingerprint, sets RESULT_OK and finishes. Fingerprint listening is started in onResume and
 * cancelled in onPause.
 */
package com.garvotec.basic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;

import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.other.BaseActivity;

import lock.AppLockGuard;
import lock.LockStorage;
import lock.PatternConverter;

import java.util.Arrays;
import java.util.List;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import androidx.core.os.CancellationSignal;

public class LockPatternActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The indicator dots.
     */
    IndicatorDots indicatorDots;

    /**
     * The pin view.
     */
    PinLockView pinView;

    /**
     * The pattern view.
     */
    PatternLockView patternView;

    /**
     * The pin layout.
     */
    LinearLayout pinLayout;

    /**
     * The fingerprint icon.
     */
    ImageView fingerprintIcon;

    /**
     * The tip view.
     */
    TextView tipView;

    /**
     * The tip title view.
     */
    TextView tipTitleView;

    /**
     * The reset button.
     */
    TextView resetButton;


    /**
     * 1 shows the PIN pad and 2 shows the pattern grid. In unlock mode initLockView maps a stored
     * lock type of 1 (pattern) to mode 2 and a type of 2 (PIN) to mode 1, then calls
     * applyLockMode.
     */
    private int lockMode = 1;

    /**
     * The is set mode.
     */
    public boolean isSetMode = false;


    /**
     * The pattern listener.
     */
    private PatternLockViewListener patternListener = new PatternLockViewListener() {
        // Runs when the user lifts the finger. A drawing with fewer than 4 dots is only flagged as
        // wrong. Otherwise it is checked against the stored pattern when unlocking, or treated as
        // the first or confirming drawing in set mode.
        @Override
        public void onComplete(List<PatternLockView.Dot> dots) {
            Log.d(this.getClass().getName(), "Pattern complete");
            if (dots != null && dots.size() >= 4) {
                if (!isSetMode) {
                    // Arrays.equals compares element by element, so the drawn and stored arrays
                    // must match in both length and order to unlock.
                    int[] pattern = PatternConverter.toIntArray(dots);
                    int[] storedPattern = LockStorage.getPattern();

                    if (storedPattern != null && storedPattern.length > 0) {
                        if (Arrays.equals(pattern, storedPattern)) {
                            // RESULT_OK tells the caller the unlock passed.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            patternView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                            tipView.setVisibility(View.VISIBLE);
                            tipView.setText(R.string.wrong_pattern);
                            tipView.setTextColor(getResources().getColor(R.color.yellow));
                            if (isSetMode) {
                                tipView.startAnimation(shakeAnimation);
                            } else {
                                tipView.startAnimation(shakeAnimation);
                            }
                        }
                    } else {
                        // Nothing is stored yet, so the drawn pattern becomes the stored one and
                        // the screen closes without setting RESULT_OK.
                        LockStorage.savePattern(pattern);
                        finish();
                    }
                } else {
                    // A null savedPattern means this is the first drawing of set mode, and a
                    // non-null one means this drawing must confirm it.
                    int[] firstPattern = savedPattern;
                    int[] pattern = PatternConverter.toIntArray(dots);
                    if (firstPattern == null) {
                        savedPattern = pattern;
                        tipTitleView.setText(R.string.confirm_your_pattern);
                        Toast.makeText(activity, R.string.draw_pattern_again, Toast.LENGTH_SHORT).show();
                        tipView.setVisibility(View.VISIBLE);
                        resetButton.setVisibility(View.VISIBLE);
                        // The grid is cleared so the confirming drawing starts from an empty grid.
                        patternView.clearPattern();
                    } else {
                        if (Arrays.equals(pattern, savedPattern)) {
                            LockStorage.savePattern(pattern);
                            finish();
                            return;
                        } else {
                            // On a mismatch savedPattern is kept, so the next drawing is compared
                            // with the same first drawing until the reset button clears it.
                            patternView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                            tipView.setVisibility(View.VISIBLE);
                            tipView.setText(R.string.wrong_pattern);
                            tipView.setTextColor(Color.RED);
                        }

                        if (isSetMode) {
                            tipView.startAnimation(shakeAnimation);
                        } else {
                            tipView.startAnimation(shakeAnimation);
                        }
                    }
                }
            } else {
                // For example, a 3-dot drawing lands here and only turns the grid to its wrong
                // state, with no tip text and no change to the saved state.
                patternView.setViewMode(PatternLockView.PatternViewMode.WRONG);
            }
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> dots) {
            Log.d(this.getClass().getName(), "Pattern progress");
        }

        @Override
        public void onCleared() {
            Log.d(this.getClass().getName(), "Pattern has been cleared");
        }

        @Override
        public void onStarted() {
            Log.d(this.getClass().getName(), "Pattern drawing started");
        }
    };


    /**
     * The shake animation.
     */
    public Animation shakeAnimation;

    /**
     * The pin listener.
     */
    private PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onEmpty() {
            Log.d("", "Pin empty");
        }

        @Override
        public void onPinChange(int length, String intermediatePin) {
            Log.d("", "Pin changed, new length " + length);
        }

        // Mirrors the pattern listener for the PIN pad. Unlock mode compares with
        // LockStorage.getPin(), and set mode uses savedPin for the enter-then-confirm steps.
        @Override
        public void onComplete(String pin) {
            Log.d("", "Pin complete");
            if (!isSetMode) {
                String storedPin = LockStorage.getPin();
                // TextUtils.isEmpty treats both null and "" as no stored PIN, in which case the
                // entered PIN is saved and the screen closes without RESULT_OK.
                if (TextUtils.isEmpty(storedPin)) {
                    LockStorage.savePin(pin);
                    finish();
                } else if (pin.equals(storedPin)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The entered digits are cleared so the user can try again straight away.
                    pinView.resetPinLockView();
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(R.string.wrong_pin);
                    tipView.setTextColor(getResources().getColor(R.color.yellow));
                    if (isSetMode) {
                        tipView.startAnimation(shakeAnimation);
                    } else {
                        tipView.startAnimation(shakeAnimation);
                    }
                }
            } else {
                // An empty savedPin means this is the first entry, and it is held until a second
                // entry confirms it.
                if (TextUtils.isEmpty(savedPin)) {
                    savedPin = pin;
                    tipTitleView.setText(R.string.confirm_your_pin);
                    Toast.makeText(activity, R.string.enter_4_number, Toast.LENGTH_SHORT).show();
                    tipView.setVisibility(View.VISIBLE);
                    resetButton.setVisibility(View.VISIBLE);
                    pinView.resetPinLockView();
                } else {
                    if (pin.equals(savedPin)) {
                        LockStorage.savePin(pin);
                        finish();
                        return;
                    } else {
                        // On a mismatch savedPin is kept, so the next entry must match the first
                        // one again unless reset is pressed.
                        pinView.resetPinLockView();
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setText(R.string.pin_dont_match);
                        tipView.setTextColor(getResources().getColor(R.color.yellow));
                    }

                    if (isSetMode) {
                        tipView.startAnimation(shakeAnimation);
                    } else {
                        tipView.startAnimation(shakeAnimation);
                    }
                }
            }
        }
    };

    /**
     * The restrict lock type.
     */
    private int restrictLockType = 0;

    /**
     * The saved pattern.
     */
    public int[] savedPattern = null;

    /**
     * The saved pin.
     */
    public String savedPin = null;

    /**
     * Shows only the widget chosen by lockMode, clears the hidden one, and sets the title in set
     * mode. It also drops any half-entered set-mode state, so a pending first entry never survives
     * a switch.
     */
    private void applyLockMode() {
        if (lockMode == 1) {
            patternView.clearPattern();
            patternView.setVisibility(View.GONE);
            pinLayout.setVisibility(View.VISIBLE);
            if (isSetMode) {
                tipTitleView.setText(R.string.set_ping_code);
            }
            Toast.makeText(activity, R.string.enter_4_number, Toast.LENGTH_SHORT).show();
            tipView.setTextColor(Color.WHITE);
        } else if (lockMode == 2) {
            pinView.resetPinLockView();
            patternView.setVisibility(View.VISIBLE);
            pinLayout.setVisibility(View.GONE);
            if (isSetMode) {
                tipTitleView.setText(R.string.draw_lock_pattern);
            }
            Toast.makeText(activity, R.string.at_least_4_dots, Toast.LENGTH_SHORT).show();
            tipView.setTextColor(Color.WHITE);
        }
        resetButton.setVisibility(View.INVISIBLE);
        savedPattern = null;
        savedPin = null;
    }


    private void initLockView() {
        if (isSetMode) {
            // With restrictLockType 0 the title is set but the visibility of both widgets is left
            // as the layout defines it. Values above 2 change nothing here.
            if (restrictLockType > 0) {
                if (restrictLockType == 1) {
                    patternView.setVisibility(View.VISIBLE);
                    pinLayout.setVisibility(View.GONE);
                    tipTitleView.setText(R.string.draw_lock_pattern);
                    Toast.makeText(activity, "Connect 4 dots", Toast.LENGTH_SHORT).show();
                } else if (restrictLockType == 2) {
                    Log.e("print1", "initLockView200: " + restrictLockType);
                    patternView.setVisibility(View.GONE);
                    pinLayout.setVisibility(View.VISIBLE);
                    tipTitleView.setText(R.string.set_ping_code);
                    Toast.makeText(activity, R.string.enter_4_number, Toast.LENGTH_SHORT).show();
                }
            } else {
                tipTitleView.setText(R.string.draw_lock_pattern);
                Toast.makeText(activity, R.string.at_least_4_dots, Toast.LENGTH_SHORT).show();
            }

        } else {
            // A type is used only if its secret is actually stored. If neither check passes,
            // applyLockMode is not called and the layout's default visibility stays.
            if (LockStorage.getLockType() == 1 && !(LockStorage.getPattern() == null || LockStorage.getPattern().length <= 0)) {
                lockMode = 2;
                applyLockMode();
            } else if (LockStorage.getLockType() == 2 && !TextUtils.isEmpty(LockStorage.getPin())) {
                lockMode = 1;
                applyLockMode();
            }
            tipView.setVisibility(View.GONE);
        }

        // The listeners are attached after the branches above, so both widgets get them whichever
        // one is shown.
        patternView.addPatternLockListener(patternListener);
        pinView.attachIndicatorDots(indicatorDots);
        pinView.setPinLockListener(pinListener);
        resetButton.setOnClickListener(this);

        if (!isSetMode) {
            LockStorage.isFingerprintEnabled();
        }

        // The fingerprint icon is hidden in every mode, even when onResume starts fingerprint
        // listening.
        fingerprintIcon.setVisibility(View.GONE);

    }

    /**
     * The primary fingerprint object
     */
    public FingerprintManagerCompat fingerprintManager;

    /**
     * The primary cancellation signal
     */
    public CancellationSignal cancellationSignal;

    /**
     * The internal callback for fingerprint authentication
     */
    public class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback {
        /**
         * setResult and finish are posted with runOnUiThread, so they run on the main thread
         * whichever thread delivers the callback.
         */
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

        @Override
        public void onAuthenticationFailed() {
            System.out.println("fail");
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            System.out.println("error");
            // On lockout the current scan is cancelled through the shared signal. Listening begins
            // again only when onResume creates a new signal.
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                // lockout, too many errors
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                }
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            // A finger moved too fast cancels the scan and sends the user to the home screen rather
            // than leaving the lock showing.
            if (helpCode == FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST) {
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Go to home screen
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startActivity(startMain);
                    }
                });
            }
            System.out.println("help");
        }
    }

    @Override
    public void onClick(View v) {
        // While AppLockGuard reports clicks as blocked, a click does nothing.
        if (AppLockGuard.isClickBlocked()) {

        } else {
            if (v.getId() == R.id.tvResetLock) {
                // The visible widget decides which first entry is discarded. For example, with the
                // pattern grid shown, savedPattern is set to null and the title goes back to
                // asking for a new pattern.
                if (patternView.getVisibility() == View.VISIBLE) {
                    patternView.clearPattern();
                    savedPattern = null;
                    tipTitleView.setText(R.string.draw_lock_pattern);
                    Toast.makeText(activity, R.string.at_least_4_dots, Toast.LENGTH_SHORT).show();
                } else {
                    pinView.resetPinLockView();
                    savedPin = null;
                    tipTitleView.setText(R.string.set_ping_code);
                    Toast.makeText(activity, R.string.enter_4_number, Toast.LENGTH_SHORT).show();
                }
                resetButton.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * The views must be found before initLockView runs, because it reads and changes their
     * visibility and attaches the listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_lock_pattern);
        // The lock fills the screen and the display stays on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        indicatorDots = findViewById(R.id.indicator_dots);
        pinView = findViewById(R.id.pinLockView);
        patternView = findViewById(R.id.patternLockView);
        pinLayout = findViewById(R.id.lnPinLock);
        fingerprintIcon = findViewById(R.id.ivFingerprint);
        tipView = findViewById(R.id.tvLockTip);
        tipTitleView = findViewById(R.id.tvLockTipTitle);
        resetButton = findViewById(R.id.tvResetLock);

        // With extras present, both values are also written to "MyPrefs". restrictLockType changes
        // only for a positive type. For example, is_set_lock=true with restrict_lock_type=2 gives
        // set mode with the PIN pad.
        if (getIntent().getExtras() != null) {
            isSetMode = getIntent().getExtras().getBoolean("is_set_lock", false);
            int lockType = getIntent().getExtras().getInt("restrict_lock_type", 0);

            SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("is_set_lock", isSetMode);
            editor.putInt("restrict_lock_type", lockType);
            editor.apply();

            if (lockType > 0) {
                this.restrictLockType = lockType;
            }
        }

        // isSetMode can only be true here after the extras set it, so these reads return the pair
        // just written by apply, which updates the in-memory preferences at once.
        if (isSetMode) {
            SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            isSetMode = sharedPreferences.getBoolean("is_set_lock", false);
            int lockType = sharedPreferences.getInt("restrict_lock_type", 0);

            if (lockType > 0) {
                this.restrictLockType = lockType;
            }
        }

        // shakeAnimation is loaded after initLockView, but the listeners use it only in response
        // to user input, which cannot arrive before onCreate returns.
        initLockView();
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back return false so they get default handling. In unlock mode back is
        // consumed so the lock cannot be dismissed; in set mode it closes the screen.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            if (!isSetMode) {
                return true;
            }
            finish();
            return false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fingerprint is only tried when unlocking and when LockStorage has it enabled; the
        // hardware check and the authenticate call run on a new thread on every resume. onPause
        // cancels the signal, so a listen the thread starts after the pause is refused.
        if (!isSetMode) {
            if (LockStorage.isFingerprintEnabled()) {
                final CancellationSignal signal = cancellationSignal = new CancellationSignal();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fingerprintManager = FingerprintManagerCompat.from(LockPatternActivity.this);
                        if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                            // start listening
                            fingerprintManager.authenticate(null, 0, signal, new FingerprintCallback(), null);
                        }
                    }
                }).start();
            }
        }
    }


    /**
     * Cancelling the signal here stops fingerprint listening while the screen is not in front. The
     * old signal is not reused, because onResume always makes a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }
}
