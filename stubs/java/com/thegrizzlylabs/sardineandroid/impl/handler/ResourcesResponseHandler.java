// Stand-in for sardine-android's impl.handler.ResourcesResponseHandler (not served): checks the
// status and reads the 207 multistatus body into one DavResource per <D:response>.
package com.thegrizzlylabs.sardineandroid.impl.handler;

import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.util.SardineUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class ResourcesResponseHandler extends ValidatingResponseHandler<List<DavResource>> {
    @Override
    public List<DavResource> handleResponse(Response response) throws IOException {
        validateResponse(response);
        List<DavResource> resources = new ArrayList<>();
        try (InputStream in = response.body().byteStream()) {
            Document doc = SardineUtil.parse(in);
            NodeList responses = doc.getElementsByTagNameNS(SardineUtil.DAV_NS, "response");
            for (int i = 0; i < responses.getLength(); i++) {
                String href = SardineUtil.childText((Element) responses.item(i), "href");
                if (href != null) {
                    // Only each response's href is read here, trimmed; sardine-android also reads
                    // each response's returned properties, such as length, type and dates, into
                    // the DavResource.
                    resources.add(new DavResource(href.trim()));
                }
            }
        } finally {
            response.close();
        }
        return resources;
    }
}
