/*
 * Holds one immutable provider description whose only behaviour is its text form.
 */
package mail;

/**
 * Describes one protocol implementation: its type, protocol name, implementing class, vendor and
 * version.
 */
public class Provider {
    /**
     * Says whether the provider serves a message store or a transport.
     */
    public enum Type {
        STORE, TRANSPORT
    }

    private final Type type;
    private final String protocol;
    private final String className;
    private final String vendor;
    private final String version;

    public Provider(Type type, String protocol, String className, String vendor, String version) {
        this.type = type;
        this.protocol = protocol;
        this.className = className;
        this.vendor = vendor;
        this.version = version;
    }

    @Override
    public String toString() {
        // A null vendor or version is left out together with its comma, e.g.
        // "mail.Provider[STORE,imap,Cls]" when both are null.
        return "mail.Provider[" + type + "," + protocol + "," + className
                + (vendor != null ? "," + vendor : "") + (version != null ? "," + version : "") + "]";
    }
}
