/*
 * OkHttp Authenticator that answers an authentication challenge by retrying the request with HTTP
 * Basic credentials built from the stored username and password.
 */
package net.lorvalio;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class BasicAuthenticator implements Authenticator {
    public String username;
    public String password;

    public BasicAuthenticator(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        // Credentials were already sent with this request; give up.
        if (response.request().header("Authorization") != null) {
            // Returning null tells OkHttp not to retry, so wrong credentials end with the
            // challenge response instead of looping.
            return null;
        }

        System.out.println("Authenticating for response: " + response);
        System.out.println("Challenges: " + response.challenges());
        String credential = Credentials.basic(username, password);
        // Copies the original request; header() replaces any existing Authorization value.
        return response.request().newBuilder().header("Authorization", credential).build();
    }
}
