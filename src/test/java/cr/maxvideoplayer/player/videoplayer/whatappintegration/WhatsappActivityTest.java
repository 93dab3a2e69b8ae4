/*
 * Writes two PNG and two MP4 files into the statuses folder on external storage, opens the
 * statuses screen from the album's creation button and checks its two tabs and grids. Saving is
 * followed through the screen each grid item opens. The image preview waits until its image is
 * loaded, the video screen must be playing, and each save must leave a byte-identical copy under
 * MediaUtils.FOLDER_NAME. Helpers reach each tab's RecyclerView through the pager adapter's
 * fragments and lay it out before tapping a row.
 */
package cr.maxvideoplayer.player.videoplayer.whatappintegration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.garvotec.basic.main.activity.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import app.media.ImageAdapter;
import app.media.TabPagerAdapter;
import app.media.VideoAdapter;
import cr.maxvideoplayer.player.videoplayer.R;
import testutil.AppStart;
import utils.MediaUtils;

@RunWith(RobolectricTestRunner.class)
public class WhatsappActivityTest {
    /**
     * The hidden statuses folder the screen lists; each test fills it before opening the screen.
     */
    private final File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");

    @Test
    public void creationButtonShowsImagesAndVideosTabsOfTheStatuses() throws IOException {
        writeStatuses();
        WhatsappActivity whatsapp = openWhatsapp();

        ViewPager pager = whatsapp.findViewById(R.id.viewPager);
        PagerTabStrip strip = (PagerTabStrip) pager.getChildAt(0);
        // The tab titles are read from children 1 and 2 of the strip.
        assertEquals("Images", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals("Videos", ((TextView) strip.getChildAt(2)).getText().toString());
        RecyclerView images = grid(whatsapp, 0);
        RecyclerView videos = grid(whatsapp, 1);
        assertTrue(images.getAdapter() instanceof ImageAdapter);
        // a.png and b.png go to the image grid, and c.mp4 and d.mp4 to the video grid, two each.
        assertEquals(2, images.getAdapter().getItemCount());
        assertTrue(videos.getAdapter() instanceof VideoAdapter);
        assertEquals(2, videos.getAdapter().getItemCount());
    }

    @Test
    public void savingAStatusImageOrVideoCopiesItIntoTheAppFolder() throws IOException {
        writeStatuses();
        WhatsappActivity whatsapp = openWhatsapp();

        // Taps save on the first image row, which opens a preview activity carrying the file path
        // in the video_url extra, even for an image.
        tapSave(grid(whatsapp, 0), R.id.save_picture);
        WAPreviewpix preview = (WAPreviewpix) AppStart.follow(whatsapp);
        String image = preview.getIntent().getStringExtra("video_url");
        // Save is pressed only after the image has loaded.
        waitForGlide(preview.findViewById(R.id.ivPreview));
        preview.findViewById(R.id.btnSave).performClick();
        assertCopied(image);

        tapSave(grid(whatsapp, 1), R.id.save_video);
        WAStreamVideo stream = (WAStreamVideo) AppStart.follow(whatsapp);
        String video = stream.getIntent().getStringExtra("video_url");
        VideoView videoView = stream.findViewById(R.id.videoView);
        // The stream screen plays the same path it was given.
        assertEquals(video, shadowOf(videoView).getVideoPath());
        assertTrue(videoView.isPlaying());
        stream.findViewById(R.id.btnSave).performClick();
        assertCopied(video);
    }

    private void writeStatuses() throws IOException {
        statuses.mkdirs();
        for (String name : new String[]{"a.png", "b.png"}) {
            // Real 8×8 PNGs so image loading can decode them; the video files only need distinct
            // bytes for the copy check.
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff336699);
            try (FileOutputStream out = new FileOutputStream(new File(statuses, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Files.write(new File(statuses, "c.mp4").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(statuses, "d.mp4").toPath(), new byte[]{4, 5, 6});
    }

    private static WhatsappActivity openWhatsapp() {
        AlbumActivity album = AppStart.startApp();
        // iv_creation on the album screen opens the statuses screen, returned by AppStart.follow.
        album.findViewById(R.id.iv_creation).performClick();
        return (WhatsappActivity) AppStart.follow(album);
    }

    private static RecyclerView grid(WhatsappActivity whatsapp, int tab) {
        ViewPager pager = whatsapp.findViewById(R.id.viewPager);
        TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
        // getItem returns the tab's fragment, whose view must already exist; its rv_status is the
        // grid.
        return adapter.getItem(tab).getView().findViewById(R.id.rv_status);
    }

    private static void tapSave(RecyclerView grid, int saveButton) {
        AppStart.layout(grid);
        // After layout, adapter position 0 has a view holder; without layout the lookup would
        // return null.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(saveButton).performClick();
    }

    private static void waitForGlide(ImageView view) {
        // Up to 50 rounds of idling the main looper and sleeping 20 ms, about one second in all,
        // because the image load finishes off the main thread and posts its result back.
        for (int i = 0; i < 50 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull(view.getDrawable());
    }

    private static void assertCopied(String path) throws IOException {
        File source = new File(path);
        // The copy keeps the source name, e.g. a.png in the statuses folder becomes a.png inside
        // FOLDER_NAME under external storage.
        File copy = new File(new File(Environment.getExternalStorageDirectory(), MediaUtils.FOLDER_NAME), source.getName());
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
    }
}
