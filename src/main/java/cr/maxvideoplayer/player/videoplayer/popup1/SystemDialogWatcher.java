/*
 * Listens for the system close-dialogs broadcast and forwards its home key and recent apps reasons
 * to a HomeKeyListener. setListener must run before register because it creates the receiver;
 * without it, register and unregister do nothing. Broadcasts with any other reason, or none, are
 * ignored.
 */
package cr.maxvideoplayer.player.videoplayer.popup1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SystemDialogWatcher {

    private IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);         // 系统对话框广播的过滤器
    private Context context;            // 上下文
    private HomeKeyListener listener;   // Home Key广播的监听器
    private SystemDialogReceiver receiver;

    public SystemDialogWatcher(Context c) {
        this.context = c;
    }

    /**
     * 设置监听器并初始化HomeKey的广播接收者
     */
    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        // Each call builds a new receiver, so a registered watcher should be unregistered before
        // its listener is replaced.
        this.receiver = new SystemDialogReceiver();
    }

    public void register() {
        if (receiver != null) {
            // 注册系统对话框广播接收器
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregister() {
        // unregisterReceiver throws IllegalArgumentException if this receiver was never registered
        // or was already unregistered.
        if (receiver != null) {
            // 注销该广播接收器
            context.unregisterReceiver(receiver);
        }
    }

    class SystemDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The reason extra tells the cases apart: homekey and recentapps each map to one
                // listener method.
                String reason = intent.getStringExtra("reason");
                if (reason != null && listener != null) {
                    if (reason.equals("homekey")) {
                        listener.onHomeKeyPressed();
                    } else if (reason.equals("recentapps")) {
                        listener.onRecentAppsPressed();
                    }
                }
            }
        }
    }
}
