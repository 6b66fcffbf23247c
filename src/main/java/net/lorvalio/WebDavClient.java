package net.lorvalio;

import com.thegrizzlylabs.sardineandroid.model.Allprop;
import com.thegrizzlylabs.sardineandroid.model.Prop;
import com.thegrizzlylabs.sardineandroid.model.Propfind;

import hm.a0_2;
import hm.b0_2;
import hm.c0_2;
import hm.o_2;
import hm.u_2;
import hm.w_2;
import hm.x_2;
import hm.z_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import of.d_2;
import of.e_2;
import of.g_2;

import org.w3c.dom.Element;

public class WebDavClient {
    public z_2 client;

    public WebDavClient() {
        client = new z_2.a_2().d();
    }

    public final void addProperties(Prop prop, Set<QName> requestedProperties) {
        List<Element> props = prop.getAny();
        // Adds one element per requested name; an empty set adds nothing.
        for (QName name : requestedProperties) {
            props.add(pf.c_2.b(name));
        }
    }

    public void createDirectory(String path) throws IOException {
        executeRequest(new a0_2.a_2().m(path).g("MKCOL", null).b());
    }

    public final <T> T execute2(a0_2 request, e_2<T> responseHandler) throws IOException {
        c0_2 response = client.a(request).execute();
        // No status check happens here; the handler gets the raw response.
        return responseHandler.a(response);
    }

    public final void executeRequest(a0_2 request) throws IOException {
        execute2(request, new g_2());
    }

    public boolean exists(String url) throws IOException {
        // Depth 0 limits the PROPFIND to the URL itself, and no body is sent.
        a0_2 request = new a0_2.a_2().m(url).e("Depth", "0").g("PROPFIND", null).b();
        return execute2(request, new of.a_2());
    }

    public InputStream openStream(String url) throws IOException {
        return openStreamWithHeaderMap(url, Collections.<String, String>emptyMap());
    }

    public InputStream openStreamWithHeaders(String url, u_2 headers) throws IOException {
        a0_2 request = new a0_2.a_2().m(url).d().f(headers).b();
        return execute2(request, new of.b_2());
    }

    public InputStream openStreamWithHeaderMap(String url, Map<String, String> headerMap) throws IOException {
        return openStreamWithHeaders(url, u_2.e(headerMap));
    }

    public List<mf.a_2> list(String url) throws IOException {
        // Depth 1 returns the collection and its direct members, with all properties.
        return listDepth(url, 1);
    }

    public List<mf.a_2> listDepth(String url, int depth) throws IOException {
        return listResources(url, depth, true);
    }

    public List<mf.a_2> listProperties(String url, int depth, Set<QName> requestedProperties) throws IOException {
        Propfind body = new Propfind();
        Prop propRequest = new Prop();
        addProperties(propRequest, requestedProperties);
        body.setProp(propRequest);
        return propfind(url, depth, body);
    }

    public List<mf.a_2> listResources(String url, int depth, boolean allProp) throws IOException {
        if (allProp) {
            Propfind body = new Propfind();
            Allprop allProperties = new Allprop();
            body.setAllprop(allProperties);
            return propfind(url, depth, body);
        }

        // With allProp false, the body asks for a prop element that names no properties.
        return listProperties(url, depth, Collections.<QName>emptySet());
    }

    public List<mf.a_2> propfind(String url, int depth, Propfind body) throws IOException {
        b0_2 requestBody = b0_2.d(x_2.g("text/xml"), pf.c_2.h(body));
        // A negative depth sends "infinity". 0 asks for the resource alone and 1 adds its direct
        // members, as WebDAV defines Depth.
        a0_2 request = new a0_2.a_2().m(url).e("Depth", depth < 0 ? "infinity" : Integer.toString(depth)).g("PROPFIND", requestBody).b();
        return execute2(request, new d_2());
    }

    public final void putBody(String url, b0_2 requestBody) throws IOException {
        putBodyWithHeaders(url, requestBody, new u_2.a_2().f());
    }

    public final void putBodyWithHeaders(String url, b0_2 requestBody, u_2 headers) throws IOException {
        a0_2 request = new a0_2.a_2().m(url).i(requestBody).f(headers).b();
        executeRequest(request);
    }

    public void putBytes(String url, byte[] data) throws IOException {
        putBytesWithType(url, data, null);
    }

    public void putBytesWithType(String url, byte[] data, String contentType) throws IOException {
        // A null contentType sends the body with no media type.
        b0_2 requestBody = b0_2.e(contentType == null ? null : x_2.g(contentType), data);
        putBody(url, requestBody);
    }

    public void addBasicAuth(String username, String password) {
        setCredentials(username, password, false);
    }

    public void setCredentials(String username, String password, boolean preemptive) {
        z_2.a_2 builder = this.client.B();
        // Preemptive mode sends the Authorization header on every request. Otherwise credentials
        // go only after a server challenge, which costs an extra round trip.
        if (preemptive) {
            builder.a(new WebDavClient.PreemptiveAuthInterceptor(username, password));
        } else {
            builder.c(new BasicAuthenticator(username, password));
        }

        this.client = builder.d();
    }

    /**
     * This is an inner class, not static, so each instance holds a reference to its WebDavClient.
     */
    public class PreemptiveAuthInterceptor implements w_2 {
        public String username;
        public String password;

        public PreemptiveAuthInterceptor(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public c0_2 a(w_2.a_2 chain) throws IOException {
            a0_2 request = chain.d();
            // The header is added to each request that passes through, before it is sent.
            a0_2 authenticatedRequest = request.i()
                    .a("Authorization", o_2.b(username, password, pf.c_2.f()))
                    .b();
            return chain.a(authenticatedRequest);
        }
    }
}
