// Stand-in for sardine-android's com.thegrizzlylabs.sardineandroid.util.SardineUtil (not served):
// builds the XML of WebDAV request bodies and reads 207 multistatus answers, with the JDK's DOM.
package com.thegrizzlylabs.sardineandroid.util;

import com.thegrizzlylabs.sardineandroid.model.Propfind;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public final class SardineUtil {
    /** The WebDAV namespace. */
    public static final String DAV_NS = "DAV:";
    private static final String DAV_PREFIX = "D";

    private static Document factoryDocument;

    private SardineUtil() {
    }

    public static Charset standardUTF8() {
        return StandardCharsets.UTF_8;
    }

    private static DocumentBuilder newBuilder() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An element named by the given qualified name, to be placed in a request body. */
    public static synchronized Element createElement(QName name) {
        if (factoryDocument == null) {
            factoryDocument = newBuilder().newDocument();
        }
        String ns = name.getNamespaceURI();
        if (ns == null || XMLConstants.NULL_NS_URI.equals(ns)) {
            return factoryDocument.createElement(name.getLocalPart());
        }
        String prefix = name.getPrefix();
        if (prefix == null || prefix.isEmpty()) {
            prefix = DAV_NS.equals(ns) ? DAV_PREFIX : "ns";
        }
        return factoryDocument.createElementNS(ns, prefix + ":" + name.getLocalPart());
    }

    /** Serialises a request body object (a Propfind) to its XML text. */
    public static String toXml(Object object) throws IOException {
        // Only a Propfind gets an XML form in this stub, and any other object fails with
        // IOException; sardine-android serialises any of its annotated model objects, such as a
        // Proppatch or Lockinfo, through its XML serializer.
        if (!(object instanceof Propfind)) {
            throw new IOException("No XML form for " + (object == null ? "null" : object.getClass().getName()));
        }
        Propfind propfind = (Propfind) object;
        Document doc = newBuilder().newDocument();
        Element root = doc.createElementNS(DAV_NS, DAV_PREFIX + ":propfind");
        doc.appendChild(root);
        if (propfind.getAllprop() != null) {
            root.appendChild(doc.createElementNS(DAV_NS, DAV_PREFIX + ":allprop"));
        }
        if (propfind.getProp() != null) {
            Element prop = doc.createElementNS(DAV_NS, DAV_PREFIX + ":prop");
            for (Element e : propfind.getProp().getAny()) {
                prop.appendChild(doc.importNode(e, true));
            }
            root.appendChild(prop);
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (TransformerException e) {
            throw new IOException("Cannot write XML body", e);
        }
    }

    /** Parses an XML response body. */
    public static Document parse(InputStream in) throws IOException {
        try {
            return newBuilder().parse(in);
        } catch (org.xml.sax.SAXException e) {
            throw new IOException("Malformed XML response", e);
        }
    }

    /** The text of the first DAV: child element named localName below parent, or null. */
    public static String childText(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName()) && DAV_NS.equals(n.getNamespaceURI())) {
                return n.getTextContent();
            }
        }
        return null;
    }
}
