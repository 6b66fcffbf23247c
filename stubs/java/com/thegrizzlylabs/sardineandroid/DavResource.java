// Stand-in for sardine-android's com.thegrizzlylabs.sardineandroid.DavResource (not served):
// one resource listed in a PROPFIND answer, known by its href.
package com.thegrizzlylabs.sardineandroid;

import java.net.URI;
import java.net.URISyntaxException;

public class DavResource {
    private final String href;

    public DavResource(String href) {
        this.href = href;
    }

    public String getHref() {
        return href;
    }

    /** The last path segment of the href, decoded, without the trailing slash of a collection. */
    public String getName() {
        String path = href;
        try {
            String decoded = new URI(href).getPath();
            if (decoded != null) {
                path = decoded;
            }
        } catch (URISyntaxException ignored) {
            // keep the raw href
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public String toString() {
        return href;
    }
}
