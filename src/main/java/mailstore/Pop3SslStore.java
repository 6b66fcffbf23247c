/*
 * Reuses Pop3Store unchanged; Pop3sProvider registers this class for the pop3s protocol.
 */
package mailstore;

public class Pop3SslStore extends Pop3Store {

}
