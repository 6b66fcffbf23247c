package app.permission;

import java.util.List;

/**
 * Result of a PermissionRequester request: onGranted when every permission was granted, else
 * onDenied with the permissions that were refused.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
