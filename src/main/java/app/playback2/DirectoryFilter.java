/*
 * FileFilter that accepts directories and rejects regular files.
 */
package app.playback2;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return file.isDirectory();
    }
}
