package net.lorvalio;

import hm.a0_2;
import hm.c0_2;
import hm.e0_2;
import hm.o_2;

public class BasicAuthenticator implements hm.b_2 {
    public String username;
    public String password;

    public BasicAuthenticator(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public a0_2 a(e0_2 route, c0_2 response) {
        // Credentials were already sent with this request; give up.
        if (response.Q().d("Authorization") != null) {
            return null;
        }

        // Prints to standard output on every challenge.
        System.out.println("Authenticating for response: " + response);
        System.out.println("Challenges: " + response.g());
        String credential = o_2.a(username, password);
        // The retry carries an Authorization header, so a second challenge hits the check above
        // and stops.
        return response.Q().i().e("Authorization", credential).b();
    }
}
