package lock;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Turns a drawn pattern into the ids of its dots (row * 3 + column), in drawing order.
 */
public class PatternConverter {
    public static int[] toIntArray(List<PatternLockView.Dot> dots) {
        int[] ids = new int[dots.size()];
        for (int i = 0; i < dots.size(); i++) {
            PatternLockView.Dot dot = dots.get(i);
            ids[i] = dot.getRow() * 3 + dot.getColumn();
        }
        return ids;
    }
}
