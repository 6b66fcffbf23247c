package filters;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the files whose whole name matches the regular expression.
 */
public class RegexFilter implements FileFilter {

    private final Pattern pattern;

    public RegexFilter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && pattern.matcher(file.getName()).matches();
    }
}
