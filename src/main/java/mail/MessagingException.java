package mail;

/**
 * A failure of a mail store or transport.
 */
public class MessagingException extends Exception {
    private static final long serialVersionUID = 1L;

    public MessagingException() {
        super();
    }

    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Exception cause) {
        super(message, cause);
    }
}
