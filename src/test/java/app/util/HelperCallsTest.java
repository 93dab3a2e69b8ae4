package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.text.SafeToString;

@RunWith(RobolectricTestRunner.class)
public class HelperCallsTest {

    @Test
    public void mergeLetsLaterObjectsWinAndSkipsNulls() throws Exception {
        JSONObject merged = JsonUtils.merge(new JSONObject("{\"a\":1,\"b\":1}"), null,
                new JSONObject("{\"b\":2}"));
        assertEquals(1, merged.getInt("a"));
        assertEquals(2, merged.getInt("b"));
        assertEquals(0, JsonUtils.merge((JSONObject[]) null).length());
    }

    @Test
    public void toMapKeepsLastDuplicateAndStopsAtABadRow() {
        Map<String, Object> map = MapUtils.toMap(new Object[][]{
                {"k", 1}, {"k", 2}, {"x", 3}, {null, 4}, {"after", 5}});
        assertEquals(2, map.get("k"));
        assertEquals(3, map.get("x"));
        assertFalse(map.containsKey("after"));
        assertTrue(MapUtils.toMap(null).isEmpty());
    }

    @Test
    public void checkNotNullLogsThrowsOrRefusesANullMessage() {
        assertTrue(Preconditions.checkNotNull("value", "message"));
        assertFalse(Preconditions.checkNotNull(null, "message"));
        try {
            Preconditions.checkNotNull(null, "missing thing", true);
            fail();
        } catch (NullPointerException e) {
            assertEquals("missing thing", e.getMessage());
        }
        try {
            Preconditions.checkNotNull("value", null, false);
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().contains("errorMessage"));
        }
    }

    @Test
    public void appInfoStringNamesThePackageAndVersion() {
        assertEquals("cr.maxvideoplayer.player.videoplayer 1.0", SafeToString.appInfoString());
    }
}
