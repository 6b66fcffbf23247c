package app.permission;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;

import java.util.ArrayList;

/**
 * Asks for runtime permissions on behalf of an activity and reports the outcome to a
 * PermissionCallback. The request itself goes through PermissionX.
 */
public final class PermissionRequester {

    private final FragmentActivity activity;

    private PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequester with(FragmentActivity activity) {
        return new PermissionRequester(activity);
    }

    /** A request with no permissions has nothing to ask: it is granted at once. */
    public void request(PermissionRequest request, final PermissionCallback callback) {
        if (request.getPermissions().isEmpty()) {
            callback.onGranted();
            return;
        }
        PermissionX.init(activity)
                .permissions(request.getPermissions())
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        callback.onGranted();
                    } else {
                        callback.onDenied(new ArrayList<>(deniedList));
                    }
                });
    }
}
