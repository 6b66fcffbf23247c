/*
 * Serializable predicate deciding whether a given File is accepted.
 */
package app.file.filter;

import java.io.File;
import java.io.Serializable;

public interface FileAcceptor extends Serializable {

    public boolean accept(File file);
}
