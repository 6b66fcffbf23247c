/*
 * Closes the store through closeConnection, which ignores its flag and calls Store.close; both
 * methods are synchronized on the store instance.
 */
package mailstore;

import mail.MessagingException;
import mail.Store;

public class Pop3Store extends Store {

    @Override
    public synchronized void close() throws MessagingException {
        closeConnection(false);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public synchronized void closeConnection(boolean b) throws MessagingException {
        super.close();
    }
}
