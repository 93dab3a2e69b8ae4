/*
 * Checks that PatternConverter.toIntArray turns each dot into row times three plus column, keeping
 * drawing order: dot (0,2) gives 2 and (2,1) gives 7.
 */
package lock;

import static org.junit.Assert.assertArrayEquals;

import com.andrognito.patternlockview.PatternLockView.Dot;

import org.junit.Test;

import java.util.Arrays;

public class PatternConverterTest {

    @Test
    public void dotsBecomeRowTimesThreePlusColumnInDrawingOrder() {
        assertArrayEquals(new int[]{2, 4, 6, 7},
                PatternConverter.toIntArray(Arrays.asList(new Dot(0, 2), new Dot(1, 1), new Dot(2, 0), new Dot(2, 1))));
    }
}
