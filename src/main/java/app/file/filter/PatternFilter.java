/*
 * Accepts files by matching their name against a regex, with a flag controlling how directories
 * are treated.
 */
package app.file.filter;

import java.io.File;
import java.util.regex.Pattern;

public class PatternFilter implements FileAcceptor {

    public final Pattern pattern;

    public final boolean includeDirectories;

    public PatternFilter(final Pattern pattern, final boolean includeDirectories) {
        this.pattern = pattern;
        this.includeDirectories = includeDirectories;
    }

    @Override
    public boolean accept(final File file) {
        // When includeDirectories is false every directory passes regardless of name; when true,
        // directories must match like files. matches() needs the whole name to fit, e.g. ".*\.jpg"
        // accepts "a.jpg" but "jpg" alone would not.
        return (file.isDirectory() && !includeDirectories) || pattern.matcher(file.getName()).matches();
    }
}
