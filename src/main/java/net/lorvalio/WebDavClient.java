/*
 * WebDAV client built on OkHttp and the Sardine model classes. Each operation builds an OkHttp
 * Request with an HTTP or WebDAV method, runs it synchronously on the shared client through
 * execute2, and passes the Response to a Sardine response handler that turns it into the result.
 * Listing goes through propfind, which serializes a Propfind body to XML. Credentials are added by
 * rebuilding the client, so they apply only to calls made after setCredentials or addBasicAuth.
 */
package net.lorvalio;

import com.thegrizzlylabs.sardineandroid.model.Allprop;
import com.thegrizzlylabs.sardineandroid.model.Prop;
import com.thegrizzlylabs.sardineandroid.model.Propfind;

import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.impl.handler.ExistsResponseHandler;
import com.thegrizzlylabs.sardineandroid.impl.handler.InputStreamResponseHandler;
import com.thegrizzlylabs.sardineandroid.util.SardineUtil;

import okhttp3.Credentials;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import com.thegrizzlylabs.sardineandroid.impl.handler.ResourcesResponseHandler;
import com.thegrizzlylabs.sardineandroid.impl.handler.ResponseHandler;
import com.thegrizzlylabs.sardineandroid.impl.handler.VoidResponseHandler;

import org.w3c.dom.Element;

public class WebDavClient {
    /**
     * Replaced rather than changed by setCredentials, since OkHttpClient is immutable and
     * newBuilder copies its configuration.
     */
    public OkHttpClient client;

    public WebDavClient() {
        client = new OkHttpClient.Builder().build();
    }

    /**
     * Appends one empty element per requested name to the list returned by getAny, so the PROPFIND
     * asks for exactly those properties.
     */
    public final void addProperties(Prop prop, Set<QName> requestedProperties) {
        List<Element> props = prop.getAny();
        for (QName name : requestedProperties) {
            props.add(SardineUtil.createElement(name));
        }
    }

    public void createDirectory(String path) throws IOException {
        // MKCOL with no body asks the server to create a collection; VoidResponseHandler produces
        // no result.
        executeRequest(new Request.Builder().url(path).method("MKCOL", null).build());
    }

    public final <T> T execute2(Request request, ResponseHandler<T> responseHandler) throws IOException {
        // execute blocks the calling thread, so these methods cannot run on the Android main
        // thread.
        Response response = client.newCall(request).execute();
        return responseHandler.handleResponse(response);
    }

    public final void executeRequest(Request request) throws IOException {
        execute2(request, new VoidResponseHandler());
    }

    public boolean exists(String url) throws IOException {
        // Depth 0 limits the PROPFIND to the resource itself; ExistsResponseHandler turns the
        // response into the boolean.
        Request request = new Request.Builder().url(url).header("Depth", "0").method("PROPFIND", null).build();
        return execute2(request, new ExistsResponseHandler());
    }

    public InputStream openStream(String url) throws IOException {
        // An empty header map yields a plain GET.
        return openStreamWithHeaderMap(url, Collections.<String, String>emptyMap());
    }

    public InputStream openStreamWithHeaders(String url, Headers headers) throws IOException {
        Request request = new Request.Builder().url(url).get().headers(headers).build();
        return execute2(request, new InputStreamResponseHandler());
    }

    public InputStream openStreamWithHeaderMap(String url, Map<String, String> headerMap) throws IOException {
        return openStreamWithHeaders(url, Headers.of(headerMap));
    }

    public List<DavResource> list(String url) throws IOException {
        // Depth 1 covers the resource and its direct children.
        return listDepth(url, 1);
    }

    public List<DavResource> listDepth(String url, int depth) throws IOException {
        return listResources(url, depth, true);
    }

    public List<DavResource> listProperties(String url, int depth, Set<QName> requestedProperties) throws IOException {
        Propfind body = new Propfind();
        Prop propRequest = new Prop();
        addProperties(propRequest, requestedProperties);
        body.setProp(propRequest);
        return propfind(url, depth, body);
    }

    public List<DavResource> listResources(String url, int depth, boolean allProp) throws IOException {
        // allProp sends an allprop request; otherwise an empty property set produces a Propfind
        // with an empty prop element.
        if (allProp) {
            Propfind body = new Propfind();
            Allprop allProperties = new Allprop();
            body.setAllprop(allProperties);
            return propfind(url, depth, body);
        }

        return listProperties(url, depth, Collections.<QName>emptySet());
    }

    public List<DavResource> propfind(String url, int depth, Propfind body) throws IOException {
        RequestBody requestBody = RequestBody.create(MediaType.get("text/xml"), SardineUtil.toXml(body));
        // Negative depth becomes the header value "infinity", e.g. -1 gives "infinity" and 2 gives
        // "2".
        Request request = new Request.Builder().url(url).header("Depth", depth < 0 ? "infinity" : Integer.toString(depth)).method("PROPFIND", requestBody).build();
        return execute2(request, new ResourcesResponseHandler());
    }

    public final void putBody(String url, RequestBody requestBody) throws IOException {
        // Sends the PUT with no extra headers.
        putBodyWithHeaders(url, requestBody, new Headers.Builder().build());
    }

    public final void putBodyWithHeaders(String url, RequestBody requestBody, Headers headers) throws IOException {
        Request request = new Request.Builder().url(url).put(requestBody).headers(headers).build();
        executeRequest(request);
    }

    public void putBytes(String url, byte[] data) throws IOException {
        putBytesWithType(url, data, null);
    }

    public void putBytesWithType(String url, byte[] data, String contentType) throws IOException {
        // A null content type builds a body without a media type; otherwise MediaType.get parses
        // the string and throws on malformed input.
        RequestBody requestBody = RequestBody.create(contentType == null ? null : MediaType.get(contentType), data);
        putBody(url, requestBody);
    }

    public void addBasicAuth(String username, String password) {
        setCredentials(username, password, false);
    }

    /**
     * preemptive adds an interceptor that attaches credentials to every request up front;
     * otherwise BasicAuthenticator sends them only after a 401 challenge. Each call builds from
     * the current client, so repeated preemptive calls add further interceptors.
     */
    public void setCredentials(String username, String password, boolean preemptive) {
        OkHttpClient.Builder builder = this.client.newBuilder();
        if (preemptive) {
            builder.addInterceptor(new WebDavClient.PreemptiveAuthInterceptor(username, password));
        } else {
            builder.authenticator(new BasicAuthenticator(username, password));
        }

        this.client = builder.build();
    }

    /**
     * Builds a Basic Authorization header with the credentials encoded as UTF-8 and adds it to
     * each outgoing request before it proceeds down the chain.
     */
    public class PreemptiveAuthInterceptor implements Interceptor {
        public String username;
        public String password;

        public PreemptiveAuthInterceptor(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Request authenticatedRequest = request.newBuilder()
                    .addHeader("Authorization", Credentials.basic(username, password, SardineUtil.standardUTF8()))
                    .build();
            return chain.proceed(authenticatedRequest);
        }
    }
}
