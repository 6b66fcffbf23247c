package app.util;

/**
 * One entry of the photo movie's filter picker: its preview image and its name.
 */
public class FilterItem {
    public int imageRes;
    public String name;

    public FilterItem(int imageRes, String name) {
        this.imageRes = imageRes;
        this.name = name;
    }
}
