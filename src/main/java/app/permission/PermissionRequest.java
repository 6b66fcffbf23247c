/*
 * Collects runtime permission names through a chained builder and freezes them into a request;
 * build() copies the builder's current list, so a builder can be changed and built again without
 * touching requests made before.
 */
package app.permission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The runtime permissions one request asks for, made with PermissionRequestBuilder (or Builder).
 */
public final class PermissionRequest {

    private final List<String> permissions;

    private PermissionRequest(List<String> permissions) {
        // Copying before wrapping detaches the request from the builder's list, which
        // setPermissions() can still clear afterwards.
        this.permissions = Collections.unmodifiableList(new ArrayList<>(permissions));
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public static class PermissionRequestBuilder {
        private final List<String> permissions = new ArrayList<>();

        /** Null (no permission needed) adds nothing. */
        public PermissionRequestBuilder permissions(String... names) {
            if (names != null) permissions.addAll(Arrays.asList(names));
            return this;
        }

        public PermissionRequestBuilder permission(String name) {
            permissions.add(name);
            return this;
        }

        public PermissionRequestBuilder setPermissions(String... names) {
            // Clearing first makes this a replace rather than an append, so setPermissions(null)
            // leaves the builder empty.
            permissions.clear();
            return permissions(names);
        }

        public PermissionRequest build() {
            return new PermissionRequest(permissions);
        }
    }

    /**
     * The same builder under its short name.
     */
    public static class Builder extends PermissionRequestBuilder {
    }
}
