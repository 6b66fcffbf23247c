/*
 * Combines several FileAcceptor checks with logical AND, asking them in list order.
 */
package app.file.filter;

import java.io.File;
import java.util.List;

public class AndFileFilter implements FileAcceptor {

    public final List<FileAcceptor> filters;

    public AndFileFilter(List<FileAcceptor> filters) {
        this.filters = filters;
    }

    @Override
    public boolean accept(File file) {
        // Stops at the first filter that rejects, so later filters are not consulted; an empty
        // list accepts every file.
        for (FileAcceptor filter : filters) {
            if (!filter.accept(file)) {
                return false;
            }
        }
        return true;
    }
}
