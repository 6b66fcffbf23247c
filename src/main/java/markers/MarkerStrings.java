package markers;

/**
 * Marker handling for the editor's text transforms, which append a marker to a transformed title
 * or content so that the next call knows to turn it back.
 */
public final class MarkerStrings {

    private MarkerStrings() {
    }

    /**
     * Returns text with every occurrence of marker removed; a null text gives "".
     */
    public static String strip(String text, String marker) {
        if (text == null) {
            return "";
        }
        if (marker == null || marker.isEmpty()) {
            return text;
        }
        return text.replace(marker, "");
    }
}
