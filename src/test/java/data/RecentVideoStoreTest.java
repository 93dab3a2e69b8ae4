/*
 * Exercises the recent-video store over the test application. getAll lists the stored rows, and
 * getRecentInfo returns the thumbnail, title, duration and path of a stored entry. Both are empty
 * for a new store.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecentVideoStoreTest {
    private final RecentVideoStore store = new RecentVideoStore(RuntimeEnvironment.getApplication());

    @Test
    public void deleteOneThenInsertKeepsOneRowWithTheNewVideo() {
        store.insert("/v/a.mp4", "a", "00:10", "/v/a.mp4", "");
        store.delete(1);
        store.insert("/v/thumb.jpg", "b", "01:20", "/v/b.mp4", "");
        // After three inserts with two delete(1) calls between them, exactly one row remains,
        // holding the third video.
        store.delete(1);
        store.insert("/v/thumb2.jpg", "c", "02:30", "/v/c.mp4", "");

        assertEquals(1, store.getAll().size());
        // The fifth insert argument does not appear in getRecentInfo's list.
        assertEquals(Arrays.asList("/v/thumb2.jpg", "c", "02:30", "/v/c.mp4"), store.getRecentInfo());
    }

    @Test
    public void emptyWhenNothingWasPlayed() {
        assertTrue(store.getAll().isEmpty());
        assertTrue(store.getRecentInfo().isEmpty());
    }
}
