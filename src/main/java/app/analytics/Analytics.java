/*
 * Static tracking hooks with empty bodies, so each call records nothing.
 */
package app.analytics;

public class Analytics {
    public static void track(String category, String action) {
    }

    public static void trackWithLabel(String category, String action) {
    }

}
