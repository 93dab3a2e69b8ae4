/*
 * Checks the MyCreation screen, which lists image files from a fixed folder under external storage
 * in a grid. A tap opens a preview dialog that can share or delete, and long presses select cells
 * for removal through a delete bar. Each test writes files of chosen sizes into that folder and
 * reaches the screen through open. It then drives the grid with the tap, longPress and checked
 * helpers. Grid positions follow the file names in descending order.
 */
package cr.maxvideoplayer.player.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garvotec.basic.main.activity.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cr.maxvideoplayer.player.videoplayer.R;
import testutil.AppStart;
import utils.MediaUtils;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    /**
     * Every write lands in this folder and every existence check looks here;
     * MediaUtils.FOLDER_NAME is resolved against external storage.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), MediaUtils.FOLDER_NAME);

    /** The device's media scanner: reports each scanned file back with its uri. */
    @Implements(MediaScannerConnection.class)
    public static class ShadowScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    @Test
    @Config(shadows = ShadowScanner.class)
    public void listsSavedImagesAndThePreviewSharesAndDeletes() throws IOException {
        // Both files are over 1 KB, so both are listed; names sort descending, so position 0 is
        // b.jpg.
        write("a.jpg", 2000);
        write("b.jpg", 2000);
        MyCreation creation = open();
        GridView grid = creation.findViewById(R.id.rv_videolist);
        assertEquals(View.GONE, creation.findViewById(R.id.txtNoVideo).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());

        Dialog preview = tap(grid, 0);
        assertEquals("b.jpg", ((TextView) preview.findViewById(R.id.txtFolderName)).getText().toString());
        preview.findViewById(R.id.btnshare).performClick();
        Intent chooser = shadowOf(creation).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(folder, "b.jpg")), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", share.getType());

        preview.findViewById(R.id.btndelete).performClick();
        // The delete button only opens a confirmation dialog. Its OK removes the file, closes the
        // preview and shrinks the grid from 2 to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        assertFalse(new File(folder, "b.jpg").exists());
        assertFalse(preview.isShowing());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void withoutSavedImagesShowsTxtNoVideo() throws IOException {
        // Exactly 1024 bytes is not enough, because a file must be larger than 1 KB to be listed.
        // The grid is therefore hidden and the empty text shown.
        write("small.jpg", 1024);
        MyCreation creation = open();
        assertEquals(View.VISIBLE, creation.findViewById(R.id.txtNoVideo).getVisibility());
        assertEquals(View.GONE, creation.findViewById(R.id.rv_videolist).getVisibility());
    }

    @Test
    public void collectImagesKeepsImagesOverOneKbNewestNameFirst() throws IOException {
        // Kept: a.jpg at 1025 bytes, c.png and b.jpeg. Dropped: small.jpg at 1024 bytes, clip.mp4
        // as not an image, and UPPER.JPG, whose uppercase extension is not matched.
        write("a.jpg", 1025);
        write("c.png", 2000);
        write("b.jpeg", 2000);
        write("small.jpg", 1024);
        write("clip.mp4", 2000);
        write("UPPER.JPG", 2000);
        MyCreation creation = open();
        GridView grid = creation.findViewById(R.id.rv_videolist);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Dialog preview = tap(grid, i);
            names.add(((TextView) preview.findViewById(R.id.txtFolderName)).getText().toString());
            // Dismissing each preview lets the next tap's dialog be told apart as the latest one.
            preview.dismiss();
        }
        // The names come back in descending order: c, then b, then a.
        assertEquals(Arrays.asList("c.png", "b.jpeg", "a.jpg"), names);
    }

    @Test
    public void longPressSelectsAndTheDeleteBarRemovesTheSelectedFiles() throws IOException {
        write("a.jpg", 2000);
        write("b.jpg", 2000);
        write("c.jpg", 2000);
        MyCreation creation = open();
        GridView grid = creation.findViewById(R.id.rv_videolist);

        // Cells are c, b, a by position. After the long press on 0, a plain tap on 2 adds it to
        // the selection instead of opening a preview, so c and a are deleted and b stays.
        longPress(grid, 0);
        assertEquals(View.VISIBLE, creation.findViewById(R.id.rel_delete).getVisibility());
        assertTrue(checked(grid, 0));
        assertFalse(checked(grid, 1));
        grid.performItemClick(null, 2, 0);
        assertTrue(checked(grid, 2));
        creation.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();

        assertFalse(new File(folder, "c.jpg").exists());
        assertTrue(new File(folder, "b.jpg").exists());
        assertFalse(new File(folder, "a.jpg").exists());
        assertEquals(View.GONE, creation.findViewById(R.id.rel_delete).getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        // Both the adapter and the grid itself must report the single remaining cell.
        assertEquals(1, grid.getCount());

        longPress(grid, 0);
        creation.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        // Deleting the last file hides the grid and shows the empty text, as on a first load with
        // nothing to list.
        assertEquals(View.VISIBLE, creation.findViewById(R.id.txtNoVideo).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void withoutStoragePermissionAsksUntilRefusedForGoodAndFillsTheGridWhenGranted() throws IOException {
        write("a.jpg", 2000);
        write("b.jpg", 2000);
        // The read permission is denied before the screen starts, so the screen asks with request
        // code 5 and the grid stays hidden.
        MyCreation creation = open(Manifest.permission.READ_EXTERNAL_STORAGE);
        GridView grid = creation.findViewById(R.id.rv_videolist);
        ShadowActivity.PermissionsRequest asked = shadowOf(creation).getLastRequestedPermission();
        assertEquals(5, asked.requestCode);
        creation.onRequestPermissionsResult(5, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial leaves the earlier request as the last one, so no new request has been made.
        assertSame(asked, shadowOf(creation).getLastRequestedPermission());
        assertEquals(View.GONE, grid.getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Once the permission is granted, the result callback fills the grid with both files.
        creation.onRequestPermissionsResult(5, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, creation.findViewById(R.id.txtNoVideo).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getCount());
    }

    @Test
    public void tapsToggleCellsAndDeselectingTheLastEndsSelection() throws IOException {
        write("a.jpg", 2000);
        write("b.jpg", 2000);
        write("c.jpg", 2000);
        MyCreation creation = open();
        GridView grid = creation.findViewById(R.id.rv_videolist);

        longPress(grid, 0);
        grid.performItemClick(null, 1, 0);
        // A long press while 0 and 1 are selected starts over with only 2 selected. The next tap
        // on 2 therefore deselects it, while the tap on 0 selects it again.
        longPress(grid, 2);
        assertFalse(checked(grid, 0));
        assertFalse(checked(grid, 1));
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 0);
        assertTrue(checked(grid, 0));
        assertFalse(checked(grid, 2));
        assertEquals(View.VISIBLE, creation.findViewById(R.id.rel_delete).getVisibility());

        grid.performItemClick(null, 0, 0);
        // Deselecting the last selected cell hides the delete bar and leaves selection mode, so
        // the next tap opens a preview again.
        assertEquals(View.GONE, creation.findViewById(R.id.rel_delete).getVisibility());
        assertFalse(checked(grid, 0));
        assertTrue(tap(grid, 1).isShowing());

        longPress(grid, 1);
        // A screen opened anew starts with nothing selected, even though cell 1 was long-pressed
        // on the earlier one.
        GridView reopened = open().findViewById(R.id.rv_videolist);
        assertFalse(checked(reopened, 1));
    }

    private void write(String name, int size) throws IOException {
        // Creates the folder if needed, then writes size zero bytes under the given name.
        folder.mkdirs();
        Files.write(new File(folder, name).toPath(), new byte[size]);
    }

    /**
     * Permissions named in denied are removed after the intermediate screen opens and before
     * btnMyCreation is tapped, so MyCreation starts without them. With no arguments, nothing is
     * denied.
     */
    private static MyCreation open(String... denied) {
        AlbumActivity album = AppStart.startApp();
        album.findViewById(R.id.iv_creation).performClick();
        Activity whatsapp = AppStart.follow(album);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(denied);
        whatsapp.findViewById(R.id.btnMyCreation).performClick();
        return (MyCreation) AppStart.follow(whatsapp);
    }

    private static Dialog tap(GridView grid, int position) {
        // Idling the main looper runs anything the click posted, so a dialog it shows is the
        // latest one when read.
        grid.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void longPress(GridView grid, int position) {
        // Calls the grid's long-click listener directly with a null view, so no on-screen cell is
        // needed.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, 0);
    }

    private static boolean checked(GridView grid, int position) {
        // Builds a fresh cell from the adapter with no view to reuse. The result therefore
        // reflects the adapter's state rather than any cell already on screen.
        View cell = grid.getAdapter().getView(position, null, grid);
        return cell.findViewById(R.id.delete_check_layout).getVisibility() == View.VISIBLE;
    }
}
