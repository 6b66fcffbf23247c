package colors;

import java.util.Locale;

/**
 * A colour int shown as hex digits, as the editor's colour picker labels its choice.
 */
public final class HexColor {

    private final int color;

    public HexColor(int color) {
        this.color = color;
    }

    /**
     * The eight hex digits AARRGGBB in upper case, without a leading '#'.
     */
    public String toHex() {
        return String.format(Locale.ROOT, "%08X", color);
    }
}
