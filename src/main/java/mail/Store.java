package mail;

/**
 * A message store reached through a protocol. It is open until close() is called.
 */
public class Store {
    private boolean connected = true;

    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * Closes the store. Closing a store that is already closed does nothing.
     */
    public synchronized void close() throws MessagingException {
        connected = false;
    }
}
