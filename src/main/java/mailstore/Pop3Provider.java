/*
 * Passes the STORE type, protocol name pop3 and Pop3Store's class name to the Provider
 * constructor.
 */
package mailstore;

import mail.Provider;

public class Pop3Provider extends Provider {
    public Pop3Provider() {
        super(Type.STORE, "pop3", Pop3Store.class.getName(),
                "Oracle", null);
    }
}
