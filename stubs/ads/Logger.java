/*
 * Stand-in for the ad SDK's logger: writes to android.util.Log under the logger's tag.
 */
package ads;

import android.util.Log;

public enum Logger {
    INTERNAL, API;

    public void error(String message) {
        Log.e(name(), String.valueOf(message));
    }
}
