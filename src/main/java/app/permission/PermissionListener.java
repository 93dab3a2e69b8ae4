package app.permission;

import java.util.List;

/**
 * Callbacks for one runtime permission request: granted at install, all granted, and the
 * granted and denied permissions when some were denied.
 */
public interface PermissionListener {

    void onGrantedAtInstall();

    void onAllGranted();

    /**
     * @param grantedPermissions the granted permissions
     */
    void onGranted(List<String> grantedPermissions);

    /**
     * @param deniedPermissions the denied permissions
     */
    void onDenied(List<String> deniedPermissions);
}
