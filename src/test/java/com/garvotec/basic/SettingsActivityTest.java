/*
 * Drives the settings screen through Robolectric the way a user reaches it: AppStart starts the
 * app up to its album screen, and a tap on the settings icon opens the settings screen. Each test
 * then checks one part of that screen: the row texts and lock switches, the auto-rotate and popup
 * flags that PrefHelper stores as "0"/"1" strings, the overlay-permission dialogs and request, the
 * resume choice, the directory list and the back button. openSettings and AppStart.follow build
 * whichever activity a click started. clickButton idles the main looper so that dialog handlers
 * finish before anything is asserted.
 */
package com.garvotec.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.garvotec.basic.main.activity.AlbumActivity;
import cr.maxvideoplayer.player.videoplayer.R;
import cr.maxvideoplayer.player.videoplayer.activity.DirectoryActivity;
import cr.maxvideoplayer.player.videoplayer.other.BeautifulSlipButton;
import cr.maxvideoplayer.player.videoplayer.other.BeautyTextView;
import lock.LockStorage;
import prefs.PrefHelper;
import testutil.AppStart;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The Robolectric application context, used to seed and read the PrefHelper values that the
     * screen under test stores.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void opensFromAlbumScreenWithRowTextsAndTheStoredLock() {
        AlbumActivity album = AppStart.startApp();
        // The lock values are stored after the album screen is up but before settings is opened,
        // so the settings screen is built with them already in place.
        LockStorage.savePattern(new int[]{0, 1, 2, 5});
        LockStorage.savePin("1234");
        LockStorage.setLockType(2);
        LockStorage.setFingerprintEnabled(true);
        SettingsActivity settings = openSettings(album);

        BeautifulSlipButton pin = settings.findViewById(R.id.bsPin);
        assertEquals(settings.getString(R.string.settings_pin), text(pin, R.id.tvLabel));
        assertEquals(settings.getString(R.string.settings_pin_sub), text(pin, R.id.tvSubtitle));
        BeautyTextView changePattern = settings.findViewById(R.id.btvChangePattern);
        assertEquals(settings.getString(R.string.settings_change_pattern), changePattern.getTitle().getText().toString());
        assertEquals(settings.getString(R.string.settings_change_pattern_sub), text(changePattern, R.id.tvSubtitle));
        // a stored PIN wins over a stored pattern
        assertTrue(pin.switchButton.isChecked());
        // The pattern switch stays off even though a pattern is stored, while the fingerprint
        // switch follows the flag set above.
        assertFalse(((BeautifulSlipButton) settings.findViewById(R.id.bsPattern)).switchButton.isChecked());
        assertTrue(((BeautifulSlipButton) settings.findViewById(R.id.bsFingerprint)).switchButton.isChecked());
    }

    @Test
    public void autoRotateSwitchAndRowFlipTheFlag() {
        SettingsActivity settings = openSettings(AppStart.startApp());
        Switch autoRotate = settings.findViewById(R.id.check_folders);
        // Nothing in this test stores AUTO_ROTATED1, and with it unset the switch starts
        // unchecked.
        assertFalse(autoRotate.isChecked());

        autoRotate.performClick();
        assertTrue(autoRotate.isChecked());
        // The stored flag is the inverse of the switch: checking it stores "0", and clicking the
        // whole row unchecks it and stores "1".
        assertEquals("0", PrefHelper.getValue(context, "AUTO_ROTATED1"));
        settings.findViewById(R.id.folder_layout).performClick();
        assertFalse(autoRotate.isChecked());
        assertEquals("1", PrefHelper.getValue(context, "AUTO_ROTATED1"));
    }

    @Test
    public void popupSwitchAndRowFlipTheFlagWithOverlayPermission() {
        // The shadow reports overlay permission as granted, so clicks flip the popup switch
        // directly without any dialog.
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity settings = openSettings(AppStart.startApp());
        Switch popup = settings.findViewById(R.id.popup_folders);

        popup.performClick();
        assertTrue(popup.isChecked());
        // Unlike auto-rotate, AUTO_POPUP stores "1" when the switch is checked and "0" when it is
        // unchecked.
        assertEquals("1", PrefHelper.getValue(context, "AUTO_POPUP"));
        settings.findViewById(R.id.popup_layout).performClick();
        assertFalse(popup.isChecked());
        assertEquals("0", PrefHelper.getValue(context, "AUTO_POPUP"));
    }

    @Test
    public void withoutOverlayPermissionPopupAsksAndFlipsOnceGranted() {
        // With overlay permission denied, neither the row click nor the switch click flips the
        // flag; each shows an alert dialog instead.
        ShadowSettings.setCanDrawOverlays(false);
        SettingsActivity settings = openSettings(AppStart.startApp());
        ShadowActivity shadow = shadowOf(settings);

        settings.findViewById(R.id.popup_layout).performClick();
        AlertDialog rowDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rowDialog.isShowing());
        // The positive button on the row's dialog only closes it; no activity is started.
        clickButton(rowDialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(rowDialog.isShowing());
        assertNull(shadow.getNextStartedActivity());

        settings.findViewById(R.id.popup_folders).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The switch click shows a second dialog, and the flag is still the empty string that
        // PrefHelper returns for an unset key.
        assertNotSame(rowDialog, dialog);
        assertEquals("", PrefHelper.getValue(context, "AUTO_POPUP"));
        // On this dialog the negative button is the one that asks for the system
        // overlay-permission screen, for a result and with this app's package URI.
        clickButton(dialog, AlertDialog.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals("package:" + settings.getPackageName(), request.intent.getDataString());

        // Both deliveries carry result code 0, so only the permission the shadow reports differs.
        // While it is denied, the result gives a toast and stores nothing; once it is granted, the
        // same result turns the switch on and stores "1".
        shadow.receiveResult(request.intent, 0, null);
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefHelper.getValue(context, "AUTO_POPUP"));
        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(request.intent, 0, null);
        assertTrue(((Switch) settings.findViewById(R.id.popup_folders)).isChecked());
        assertEquals("1", PrefHelper.getValue(context, "AUTO_POPUP"));
    }

    @Test
    public void resumeRowPreselectsAndSavesTheChoice() {
        // A stored "0" preselects the yes button. Picking no stores "1" and closes the dialog, and
        // reopening the dialog then shows no preselected.
        PrefHelper.setValue(context, "SHOW_RESUME1", "0");
        SettingsActivity settings = openSettings(AppStart.startApp());

        settings.findViewById(R.id.resume_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.txt_yes)).isChecked());
        dialog.findViewById(R.id.txt_no).performClick();
        assertEquals("1", PrefHelper.getValue(context, "SHOW_RESUME1"));
        assertFalse(dialog.isShowing());

        settings.findViewById(R.id.resume_layout).performClick();
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.txt_no)).isChecked());
    }

    @Test
    public void directoryRowListsTheScannedFoldersWithoutAdRows() throws IOException {
        // six folders: the scan puts an ad row (null) after the sixth
        for (int i = 1; i <= 6; i++) {
            writeVideo("Folder" + i + "/a.mp4");
        }
        // A second file in Folder1 makes its row read "2 Videos", which sets it apart from the
        // single-video folders.
        writeVideo("Folder1/b.mp4");
        // AUTO_POPUP is seeded as "0" so that the check below can show the directory screen's
        // result left it unchanged.
        PrefHelper.setValue(context, "AUTO_POPUP", "0");
        SettingsActivity settings = openSettings(AppStart.startApp());

        settings.findViewById(R.id.directory_layout).performClick();
        // The directory row starts DirectoryActivity; follow builds it so that its list and intent
        // can be used.
        DirectoryActivity directory = (DirectoryActivity) AppStart.follow(settings);
        // its return changes no setting, with or without overlay permission
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(settings).receiveResult(directory.getIntent(), 0, null);
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(settings).receiveResult(directory.getIntent(), 0, null);
        assertEquals("0", PrefHelper.getValue(context, "AUTO_POPUP"));
        // No toast either, unlike the result of the overlay-permission request.
        assertNull(ShadowToast.getTextOfLatestToast());
        ListView list = directory.findViewById(R.id.directory_list);
        Adapter adapter = list.getAdapter();
        // Six folders give six rows, so the null ad row the scan adds is not counted by the
        // adapter.
        assertEquals(6, adapter.getCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build each row fresh, so the rows can be read
            // without laying the list out.
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.directory_name) + "|" + text(row, R.id.directory_path) + "|" + text(row, R.id.directory_count));
        }
        String folder1 = new File(Environment.getExternalStorageDirectory(), "Folder1").getAbsolutePath();
        // rows.toString() is the failure message, so every row's text shows when the match fails.
        assertTrue(rows.toString(), rows.contains("Folder1|" + folder1 + "|2 Videos"));
    }

    @Test
    public void backButtonLeavesTheScreen() {
        SettingsActivity settings = openSettings(AppStart.startApp());
        settings.findViewById(R.id.ivBack).performClick();
        assertTrue(settings.isFinishing());
    }

    /**
     * follow throws an AssertionError if the click started no activity.
     */
    private SettingsActivity openSettings(AlbumActivity album) {
        album.findViewById(R.id.iv_setting).performClick();
        return (SettingsActivity) AppStart.follow(album);
    }

    private static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs the work the button click posts to the main thread, such as dismissing the dialog,
        // before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view found by id must be a TextView, or the cast fails.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Creates an empty file below external storage, first making any missing folders;
     * createNewFile leaves an existing file as it is.
     */
    private static void writeVideo(String relativePath) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        file.createNewFile();
    }
}
