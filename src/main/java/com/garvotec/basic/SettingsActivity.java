/*
 * Settings screen that keeps player options as string flags through PrefHelper ("AUTO_ROTATED1",
 * "AUTO_POPUP", "SHOW_RESUME1") and app-lock state through LockStorage. onCreate sets the layout,
 * loads a banner, then calls initViews, which binds every view, syncs the lock buttons from
 * LockStorage, attaches the lock listeners and last runs initSwitchStates for the switches and
 * rows. Turning the popup option on or off needs the overlay permission on API 23 and up; without
 * it, a dialog sends the user to the system page and onActivityResult finishes the toggle on
 * return. Lock setup opens LockPatternActivity under request codes 1 and 2, and onActivityResult
 * records the lock type only if that screen actually stored a code.
 */
package com.garvotec.basic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.permission.PermissionListener;

import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.activity.DirectoryActivity;
import cr.maxvideoplayer.player.videoplayer.other.BaseActivity;
import cr.maxvideoplayer.player.videoplayer.other.BeautifulSlipButton;
import cr.maxvideoplayer.player.videoplayer.other.BeautyTextView;

import lock.AppLockGuard;
import util.PageRouter;
import lock.LockStorage;

import prefs.PrefHelper;

import java.util.List;

import aderrors.AdError;
import adlisteners.BannerListener;
import ads.AdManager;
import ads.BannerLayout;
import ads.BannerSize;

/**
 * The activity itself handles clicks only for the two change rows; the switches, other rows and
 * dialogs use anonymous listeners.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout directoryLayout;
    FrameLayout adMobView;
    RelativeLayout folderLayout, popupLayout;
    Switch autoRotateSwitch, popupSwitch;
    RelativeLayout resumeLayout;
    private LinearLayout backButton;
    BeautifulSlipButton pinButton, patternButton, fingerprintButton;
    /**
     * Rows for changing an existing PIN or pattern; they and their divider views are made visible
     * only while the matching lock is set.
     */
    BeautyTextView changePinText, changePatternText;
    View changePinView, changePatternView;

    /**
     * Sets both switches from the stored flags, then wires the click handlers of the general rows.
     * It needs the fields bound by initViews first, because every step here calls a method on one
     * of them.
     */
    private void initSwitchStates() {
        // "AUTO_ROTATED1" holds "0" when the option is on
        if (PrefHelper.getValue(getApplicationContext(), "AUTO_ROTATED1").equals("0")) {
            autoRotateSwitch.setChecked(true);
        } else {
            autoRotateSwitch.setChecked(false);
        }
        // "AUTO_POPUP" uses the opposite rule to auto-rotate: "1" means on, and any other value,
        // unset included, shows the switch off.
        if (PrefHelper.getValue(getApplicationContext(), "AUTO_POPUP").equals("1")) {
            popupSwitch.setChecked(true);
        } else {
            popupSwitch.setChecked(false);
        }
        autoRotateSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The stored flag decides the new state, not the switch. A Switch flips itself
                // before its click listener runs, so setChecked here brings it back in line with
                // the value just written. Anything but "0" (on), unset included, becomes checked and "0".
                if (!PrefHelper.getValue(SettingsActivity.this.getApplicationContext(), "AUTO_ROTATED1").equals("0")) {
                    autoRotateSwitch.setChecked(true);

                    PrefHelper.setValue(SettingsActivity.this.getApplicationContext(), "AUTO_ROTATED1", "0");
                } else {
                    autoRotateSwitch.setChecked(false);
                    PrefHelper.setValue(SettingsActivity.this.getApplicationContext(), "AUTO_ROTATED1", "1");
                }
            }
        });
        popupSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // From API 23 a toggle needs the overlay permission; on older versions the flag is
                // flipped directly with no check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getApplicationContext())) {
                        // The switch flipped itself; it shows the stored value until permission is granted.
                        popupSwitch.setChecked(PrefHelper.getValue(getApplicationContext(), "AUTO_POPUP").equals("1"));
                        showPermissionDialog(SettingsActivity.this, "Permission needed", getString(R.string.System_permission_dialog_message));
                    } else {
                        // With permission held, the stored flag is flipped: anything other than
                        // "1" becomes "1" with the switch checked, and "1" becomes "0" with it
                        // unchecked.
                        if (!PrefHelper.getValue(getApplicationContext(), "AUTO_POPUP").equals("1")) {
                            popupSwitch.setChecked(true);
                            PrefHelper.setValue(getApplicationContext(), "AUTO_POPUP", "1");
                        } else {
                            popupSwitch.setChecked(false);
                            PrefHelper.setValue(getApplicationContext(), "AUTO_POPUP", "0");
                        }
                    }
                } else {
                    if (!PrefHelper.getValue(getApplicationContext(), "AUTO_POPUP").equals("1")) {
                        popupSwitch.setChecked(true);
                        PrefHelper.setValue(getApplicationContext(), "AUTO_POPUP", "1");
                    } else {
                        popupSwitch.setChecked(false);
                        PrefHelper.setValue(getApplicationContext(), "AUTO_POPUP", "0");
                    }
                }
            }
        });

        // Tapping the row runs the same logic as the switch. A row tap does not flip the switch by
        // itself, so when permission is missing there is nothing to put back before the dialog
        // opens.
        popupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getApplicationContext())) {

                        showPermissionDialog(SettingsActivity.this, "Permission needed", getString(R.string.System_permission_dialog_message));

                    } else {
                        if (!PrefHelper.getValue(getApplicationContext(), "AUTO_POPUP").equals("1")) {
                            popupSwitch.setChecked(true);
                            PrefHelper.setValue(getApplicationContext(), "AUTO_POPUP", "1");
                        } else {
                            popupSwitch.setChecked(false);
                            PrefHelper.setValue(getApplicationContext(), "AUTO_POPUP", "0");
                        }
                    }
                } else {
                    if (!PrefHelper.getValue(getApplicationContext(), "AUTO_POPUP").equals("1")) {
                        popupSwitch.setChecked(true);
                        PrefHelper.setValue(getApplicationContext(), "AUTO_POPUP", "1");
                    } else {
                        popupSwitch.setChecked(false);
                        PrefHelper.setValue(getApplicationContext(), "AUTO_POPUP", "0");
                    }
                }

            }
        });

        // Tapping this row toggles the auto-rotate flag and switch by the same rule as the switch
        // listener: any value but "0" becomes "0" and checked.
        folderLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!PrefHelper.getValue(SettingsActivity.this.getApplicationContext(), "AUTO_ROTATED1").equals("0")) {
                    autoRotateSwitch.setChecked(true);
                    PrefHelper.setValue(SettingsActivity.this.getApplicationContext(), "AUTO_ROTATED1", "0");
                } else {
                    autoRotateSwitch.setChecked(false);
                    PrefHelper.setValue(SettingsActivity.this.getApplicationContext(), "AUTO_ROTATED1", "1");
                }
            }
        });

        // Opens a yes/no choice for "SHOW_RESUME1". Yes is preselected only when the flag is "0";
        // any other value, unset included, preselects No.
        resumeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(SettingsActivity.this);
                dialog.setContentView(R.layout.resask_dialog);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                RadioGroup radioGroup = dialog.findViewById(R.id.radio);
                dialog.setCancelable(true);
                RadioButton txtYes = radioGroup.findViewById(R.id.txt_yes);
                RadioButton txtNo = radioGroup.findViewById(R.id.txt_no);
                if (PrefHelper.getValue(SettingsActivity.this.getApplicationContext(), "SHOW_RESUME1").equals("0")) {
                    txtYes.setChecked(true);
                } else {
                    txtNo.setChecked(true);
                }
                txtYes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Yes stores "0" and No stores "1", which matches the preselection rule
                        // above. Either choice closes the dialog, while a back press or outside
                        // tap closes it with nothing written.
                        PrefHelper.setValue(SettingsActivity.this.getApplicationContext(), "SHOW_RESUME1", String.valueOf(0));
                        dialog.dismiss();
                    }
                });
                txtNo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PrefHelper.setValue(SettingsActivity.this.getApplicationContext(), "SHOW_RESUME1", String.valueOf(1));
                        dialog.dismiss();
                    }
                });
                dialog.show();


                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // The width comes to 7/8 of the screen, using integer division. For example, 1080
                // px gives 1080 - 135 = 945 px, and 1001 px gives 1001 - 125 = 876 px. Because
                // these attributes are set after show(), they replace the MATCH_PARENT layout set
                // above.
                layoutParams.width = displayMetrics.widthPixels - (displayMetrics.widthPixels / 8);
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }
        });

        // Opens DirectoryActivity with a request code of its own, so that its return changes no
        // setting.
        directoryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                startActivityForResult(new Intent(SettingsActivity.this, DirectoryActivity.class), 103);
            }
        });
    }


    /**
     * Binds every view, then runs the lock setup and the switch setup. The order matters:
     * updateLockButtons and initLockListeners use the lock views bound just above, and
     * initSwitchStates uses the rows bound first.
     */
    private void initViews() {
        directoryLayout = findViewById(R.id.directory_layout);
        folderLayout = findViewById(R.id.folder_layout);
        popupLayout = findViewById(R.id.popup_layout);
        autoRotateSwitch = findViewById(R.id.check_folders);
        popupSwitch = findViewById(R.id.popup_folders);
        resumeLayout = findViewById(R.id.resume_layout);
        adMobView = findViewById(R.id.adMobView);
        fingerprintButton = findViewById(R.id.bsFingerprint);
        patternButton = findViewById(R.id.bsPattern);
        pinButton = findViewById(R.id.bsPin);
        changePinText = findViewById(R.id.btvChangePin);
        changePinView = findViewById(R.id.chpinview);
        changePatternText = findViewById(R.id.btvChangePattern);
        changePatternView = findViewById(R.id.chpatternview);
        updateLockButtons();
        initLockListeners();
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        initSwitchStates();
    }

    /**
     * PIN and pattern locks exclude each other. Turning one on opens its setup screen, and once
     * that has stored a code, the other's stored secret is cleared and its button unchecked. Lock
     * types are 1 for pattern, 2 for PIN and 0 for none. "restrict_lock_type" uses the same numbers.
     */
    private void initLockListeners() {
        patternButton.setOnSwitchExtentListener(new BeautifulSlipButton.SwitchListener() {
            @Override
            public void onSwitchChanged(final boolean checked) {
                if (checked) {
                    // Only acts when no pattern exists yet; checking the button with a pattern
                    // already set does nothing. The lock type and the cleared PIN are written
                    // in onActivityResult, once the setup screen has stored a pattern.
                    if (!LockStorage.isPatternSet()) {

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_set_lock", true);
                        bundle.putInt("restrict_lock_type", 1);
                        startActivityForResult(new Intent(context, LockPatternActivity.class).putExtras(bundle), 1);
                    }
                } else {
                    // Unchecking with a pattern stored asks before clearing anything. The dialog
                    // is not cancelable, so back and outside taps do nothing and one of its two
                    // buttons must be chosen.
                    if (LockStorage.isPatternSet()) {
                        final Dialog dialog = new Dialog(SettingsActivity.this);
                        dialog.setContentView(R.layout.setting_dialog);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        dialog.setCancelable(false);
                        TextView txt = dialog.findViewById(R.id.txt);
                        TextView txtConfirm = dialog.findViewById(R.id.confirm);
                        TextView txtCancel = dialog.findViewById(R.id.cancle);
                        txt.setText(R.string.pattern_will_be_cleared);
                        txtCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancel turns the button back on, since the slide that reached
                                // this branch left it off while the pattern stays stored.
                                patternButton.setCheckedAsync(true);
                                dialog.dismiss();
                            }

                        });
                        txtConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Confirm empties the whole "MyPrefs" file, every key in it, and
                                // then clears the stored pattern and sets lock type 0.
                                SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                                        "MyPrefs",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor ed = prefs.edit();
                                ed.clear();
                                ed.commit();
                                LockStorage.clearPattern();
                                LockStorage.setLockType(0);
                                changePatternText.setVisibility(View.GONE);
                                changePatternView.setVisibility(View.GONE);
                                dialog.dismiss();
                                // The button follows what LockStorage reports after the clear,
                                // instead of assuming the clear worked.
                                if (LockStorage.isPatternSet()) {
                                    patternButton.setCheckedAsync(true);
                                } else {
                                    patternButton.setCheckedAsync(false);
                                }
                            }
                        });
                        dialog.show();
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        layoutParams.copyFrom(window.getAttributes());
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        // Same 7/8 screen width as the resume dialog, applied after show() so it
                        // replaces the MATCH_PARENT layout.
                        layoutParams.width = displayMetrics.widthPixels - (displayMetrics.widthPixels / 8);
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(layoutParams);
                    }
                }
            }
        });
        pinButton.setOnSwitchExtentListener(new BeautifulSlipButton.SwitchListener() {
            @Override
            public void onSwitchChanged(final boolean checked) {
                if (checked) {
                    // Mirrors the pattern case with type 2. Once a PIN is stored, the stored
                    // pattern is cleared and its button unchecked.
                    if (!LockStorage.isPinSet()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_set_lock", true);
                        bundle.putInt("restrict_lock_type", 2);
                        startActivityForResult(new Intent(context, LockPatternActivity.class).putExtras(bundle), 2);
                    }
                } else {
                    // Mirrors the pattern branch with the PIN text. Here the PIN is cleared before
                    // "MyPrefs" is emptied, and the button is reset before the dialog is
                    // dismissed.
                    if (LockStorage.isPinSet()) {
                        final Dialog dialog = new Dialog(SettingsActivity.this);
                        dialog.setContentView(R.layout.setting_dialog);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        TextView txt = dialog.findViewById(R.id.txt);
                        TextView txtConfirm = dialog.findViewById(R.id.confirm);
                        TextView txtCancel = dialog.findViewById(R.id.cancle);
                        dialog.setCancelable(false);

                        txt.setText(R.string.pin_will_be_cleared);
                        txtCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pinButton.setCheckedAsync(true);
                                dialog.dismiss();
                            }

                        });
                        txtConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LockStorage.clearPin();
                                SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                                        "MyPrefs",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor ed = prefs.edit();
                                ed.clear();
                                ed.commit();
                                LockStorage.setLockType(0);
                                changePinText.setVisibility(View.GONE);
                                changePinView.setVisibility(View.GONE);
                                // As with the pattern, the final button state is read back from
                                // LockStorage after clearPin.
                                if (LockStorage.isPinSet()) {
                                    pinButton.setCheckedAsync(true);
                                } else {
                                    pinButton.setCheckedAsync(false);
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.show();


                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        Window window = dialog.getWindow();
                        layoutParams.copyFrom(window.getAttributes());
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        layoutParams.width = displayMetrics.widthPixels - (displayMetrics.widthPixels / 8);
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(layoutParams);

                    }
                }
            }
        });
        // Both change rows go to this activity's onClick, which tells them apart by view id.
        changePatternText.setOnClickListener(this);
        changePinText.setOnClickListener(this);

        fingerprintButton.setOnSwitchExtentListener(new BeautifulSlipButton.SwitchListener() {
            @Override
            public void onSwitchChanged(final boolean checked) {
                if (checked) {

                    // Turning fingerprint on first asks for USE_FINGERPRINT. The flag is stored as
                    // enabled on onGranted, onGrantedAtInstall and onAllGranted alike. Only
                    // onDenied reverts, and it just unchecks the button without writing the
                    // flag.
                    requestPermissionsIfNeeded(new String[]{Manifest.permission.USE_FINGERPRINT},
                            new PermissionListener() {
                                @Override
                                public void onGranted(List<String> grantedPermissions) {
                                    setFingerprintEnabled(checked);
                                }

                                @Override
                                public void onGrantedAtInstall() {
                                    setFingerprintEnabled(checked);
                                }

                                @Override
                                public void onAllGranted() {
                                    setFingerprintEnabled(checked);
                                }

                                @Override
                                public void onDenied(List<String> deniedPermissions) {
                                    fingerprintButton.setCheckedAsync(false);
                                }
                            });
                } else {
                    // Turning fingerprint off needs no permission, so false is written at once.
                    setFingerprintEnabled(checked);
                    Log.e("print", "onSwitchExtend: " + checked);
                }
            }
        });
    }

    /**
     * A PIN takes precedence: if one is set, the pattern button is left untouched. Both are
     * unchecked only when neither secret exists. The change row of the lock that is set is shown.
     */
    private void updateLockButtons() {
        if(LockStorage.isPinSet()){
            pinButton.setCheckedAsync(true);
            changePinText.setVisibility(View.VISIBLE);
            changePinView.setVisibility(View.VISIBLE);
        }else if(LockStorage.isPatternSet()){
            patternButton.setCheckedAsync(true);
            changePatternText.setVisibility(View.VISIBLE);
            changePatternView.setVisibility(View.VISIBLE);
        }else {
            pinButton.setCheckedAsync(false);
            patternButton.setCheckedAsync(false);
        }
        // The fingerprint button follows the stored flag whichever lock, if any, is set.
        fingerprintButton.setCheckedAsync(LockStorage.isFingerprintEnabled());

    }

    /**
     * Creates a standard banner, puts it at index 0 of bannerContainer at full width and starts
     * loading it. On a failed load the container is emptied; runOnUiThread makes sure that removal
     * runs on the UI thread whatever thread sends the failure callback.
     */
    private void loadBanner() {
        AdManager.init(this, "YOUR_APP_KEY", AdManager.AdType.BANNER);
        final FrameLayout bannerContainer = findViewById(R.id.bannerContainer);
        BannerLayout bannerView = AdManager.createBanner(this, BannerSize.STANDARD);
        bannerContainer.addView(bannerView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        bannerView.setBannerListener(new BannerListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLoadFailed(AdError error) {
                SettingsActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        bannerContainer.removeAllViews();
                    }
                });
            }
        });
        AdManager.loadBanner(bannerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadBanner and initViews look up views, because each
        // findViewById call relies on it.
        setContentView(R.layout.activity_settings);
        loadBanner();
        initViews();
    }

    /**
     * The overlay settings request; DirectoryActivity is opened with 103.
     */
    private int overlayRequestCode = 101;
    /**
     * Replaced by a new builder on each showPermissionDialog call.
     */
    private AlertDialog.Builder alertBuilder;


    /**
     * Writes only to LockStorage; the fingerprint button is not changed here, so callers set the
     * button themselves when they need to.
     */
    public void setFingerprintEnabled(boolean fingerprintEnabled) {
        LockStorage.setFingerprintEnabled(fingerprintEnabled);
    }

    /**
     * Opens the system overlay-permission page for this package, only on API 23 and up and only
     * while the permission is missing. Otherwise it does nothing and no result comes back.
     */
    public void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                String packageName = getPackageName();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
                startActivityForResult(intent, overlayRequestCode);
            }
        }
    }

    /**
     * Builds and shows an alert that can't be cancelled by back or an outside tap. The positive
     * button, labelled CANCEL, just closes it; the negative one, labelled SETTINGS, calls
     * requestOverlayPermission. A null title is skipped.
     */
    public void showPermissionDialog(Activity activity, String title, CharSequence msg) {
        alertBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        if (title != null) alertBuilder.setTitle(title);
        alertBuilder.setMessage(msg);
        alertBuilder.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertBuilder.setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                requestOverlayPermission();
            }
        });
        alertBuilder.setCancelable(false);
        alertBuilder.show();
    }

    /**
     * Return from the system overlay screen. If permission is now granted, the popup toggle the
     * user began is finished here by flipping "AUTO_POPUP". If it is still denied, only a toast is
     * shown. Below API 23 this branch never runs.
     * Return from the lock setup screen, under its lock type (1 pattern, 2 PIN): only a code it
     * stored switches the lock and clears the other one; backing out turns the switch back off.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == overlayRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                // Uses the same flip rule as the switch: a stored "1" becomes "0", any other value
                // becomes "1".
                if (!PrefHelper.getValue(getApplicationContext(), "AUTO_POPUP").equals("1")) {
                    popupSwitch.setChecked(true);
                    PrefHelper.setValue(getApplicationContext(), "AUTO_POPUP", "1");
                } else {
                    popupSwitch.setChecked(false);
                    PrefHelper.setValue(getApplicationContext(), "AUTO_POPUP", "0");
                }
            } else
                Toast.makeText(this, "Permission not granted", Toast.LENGTH_LONG).show();
        } else if (requestCode == 1) {
            // resultCode is never read; LockStorage itself is asked whether the setup screen saved
            // a pattern, so a back press and a failed setup are treated the same way.
            if (LockStorage.isPatternSet()) {
                LockStorage.setLockType(1);
                LockStorage.clearPin();
                pinButton.setCheckedAsync(false);
                patternButton.setCheckedAsync(true);
                changePatternText.setVisibility(View.VISIBLE);
                changePatternView.setVisibility(View.VISIBLE);
            } else {
                patternButton.setCheckedAsync(false);
            }
        } else if (requestCode == 2) {
            // Likewise for the PIN: only a stored PIN makes it the lock, and the stored pattern is
            // cleared so that only one lock remains set.
            if (LockStorage.isPinSet()) {
                LockStorage.setLockType(2);
                LockStorage.clearPattern();
                pinButton.setCheckedAsync(true);
                patternButton.setCheckedAsync(false);
                changePinText.setVisibility(View.VISIBLE);
                changePinView.setVisibility(View.VISIBLE);
            } else {
                pinButton.setCheckedAsync(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing while AppLockGuard.isClickBlocked() returns true.
        if (AppLockGuard.isClickBlocked()) {
            return;
        }
        Bundle bundle;
        switch (v.getId()) {
            case R.id.btvChangePattern:
                bundle = new Bundle();
                bundle.putBoolean("is_set_lock", true);
                bundle.putInt("restrict_lock_type", 1);
                break;
            case R.id.btvChangePin:
                bundle = new Bundle();
                bundle.putBoolean("is_set_lock", true);
                bundle.putInt("restrict_lock_type", 2);
                break;
            // Any other view returns here, so bundle is always assigned before launch runs.
            default:
                return;
        }
        PageRouter.getInstance().launch(context, LockPatternActivity.class, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
