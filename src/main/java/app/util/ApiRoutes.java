/*
 * Supplies the relative request path for user registration.
 */
package app.util;

public interface ApiRoutes {
    static String getRegisterPath() {
        return "/user/register";
    }
}
