package app.selector;

/**
 * The settings of the running file selection, shared between FileSelectorBuilder, which fills
 * them in, and FileSelectorActivity, which reads them. create() starts over with the defaults.
 */
public final class SelectionConfig {

    private static SelectionConfig instance = new SelectionConfig();

    public int requestCode;
    /** Accepted file extensions without the dot; null or empty accepts every file. */
    public String[] extensions;
    public int maxCount = 1;
    public boolean singleChoice = true;
    /** A directory to start in; the external storage root when empty or missing. */
    public String defaultName;
    public int columnCount = 1;
    public int pageSize;
    public int themeRes;
    public int style;
    public int limit;

    private SelectionConfig() {
    }

    public static SelectionConfig create() {
        instance = new SelectionConfig();
        return instance;
    }

    public static SelectionConfig getInstance() {
        return instance;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setThemeRes(int themeRes) {
        this.themeRes = themeRes;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
