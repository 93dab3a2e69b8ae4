/*
 * Base activity for the app's screens. It adds each instance to the VideoApp activity stack on
 * create and removes it on destroy. It also wraps runtime permission requests:
 * requestPermissionsIfNeeded keeps the listener in permissionCallback and asks the system only for
 * permissions not yet held, under request code 111. onRequestPermissionsResult then splits the
 * answer into denied and granted lists and reports them to that stored listener.
 */
package cr.maxvideoplayer.player.videoplayer.other;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    /**
     * Holds the listener from the latest requestPermissionsIfNeeded call, and
     * onRequestPermissionsResult reads it later. A second request made before the first answer
     * arrives replaces it, so the new listener gets the first answer too.
     */
    public PermissionListener permissionCallback;
    protected Context context;
    protected Activity activity;
    /**
     * Receiver with an empty onReceive; unregisterQuietly passes it to unregisterReceiver.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * 请求权限
     *
     * @param permissions 请求的权限 android.Manifest.permission.ACCESS_FINE_LOCATION
     */
    public void requestPermissionsIfNeeded(@NonNull String[] permissions, PermissionListener listener) {
        permissionCallback = listener;
        // Before API 23 permissions are granted at install, so onGrantedAtInstall is called
        // directly. The listener must be non-null on this path, unlike the other paths.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onGrantedAtInstall();
            return; // pre-M, no need to check and must have right
        }
        // Collects the permissions not yet granted. For example, asking for camera and storage
        // when only camera is held leaves just storage in the list.
        List<String> needRequest = new ArrayList<>();
        for (String per : permissions) {
            // 是否有权限
            if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(per);
            }
        }
        // Only missing permissions are requested. When all are already held the listener gets
        // onAllGranted, the same call used when every requested permission is granted.
        if (!needRequest.isEmpty()) {
            // Code 111 must match the case in onRequestPermissionsResult, which ignores every
            // other code; the answer arrives there later, not from this call.
            ActivityCompat.requestPermissions(this, needRequest.toArray(new String[needRequest.size()]), 111);
        } else {
            if (listener != null) {
                listener.onAllGranted();
            }
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered. That
     * and any other exception is swallowed, so callers need not track whether it was registered.
     */
    public void unregisterQuietly() {
        try {
            unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields point at this instance so subclasses can pass either; they are set only
        // after super.onCreate returns.
        context = this;
        activity = this;
        // pushActivity first calls unregisterQuietly on every activity already on the stack, then
        // adds this one.
        VideoApp.getInstance().pushActivity(this);
    }

    @Override
    @CallSuper
    public void onDestroy() {
        super.onDestroy();
        // Removal matches this exact instance, so each destroy undoes the push made in onCreate.
        VideoApp.getInstance().removeActivity(this);
    }

    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 111:
                // An empty grantResults, as when the request is interrupted, leads to no callback
                // at all.
                if (grantResults.length > 0) {
                    List<String> deniedList = new ArrayList<>();
                    List<String> agreeList = new ArrayList<>();
                    // grantResults and permissions are parallel arrays, so index i pairs a result
                    // with its permission name.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            deniedList.add(permissions[i]);
                        } else {
                            agreeList.add(permissions[i]);// 申请成功的权限
                        }
                    }
                    if (deniedList.isEmpty()) {
                        if (permissionCallback != null) {
                            permissionCallback.onAllGranted();
                        }
                    } else {
                        // On a partial denial onDenied runs first, then onGranted with the granted
                        // list, which is empty if everything was refused; onAllGranted is not
                        // called on this path.
                        if (permissionCallback != null) {
                            permissionCallback.onDenied(deniedList);
                            permissionCallback.onGranted(agreeList);
                        }
                    }
                }
                break;
        }
    }
}
