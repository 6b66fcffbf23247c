/*
 * Accepts a file only when File.isHidden reports false.
 */
package app.file.filter;

import java.io.File;

public class NotHiddenFilter implements FileAcceptor {

    @Override
    public boolean accept(File file) {
        return !file.isHidden();
    }
}
