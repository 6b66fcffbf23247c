/*
 * Passes the STORE type, protocol name pop3s and Pop3SslStore's class name to the Provider
 * constructor.
 */
package mailstore;

import mail.Provider;

public class Pop3sProvider extends Provider {
    public Pop3sProvider() {
        super(Type.STORE, "pop3s", Pop3SslStore.class.getName(),
                "Oracle", null);
    }

}
