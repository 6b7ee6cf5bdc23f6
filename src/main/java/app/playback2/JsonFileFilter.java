/*
 * Accepts only names ending in the exact, case-sensitive suffix ".json", whatever the directory.
 */
package app.playback2;

import java.io.File;
import java.io.FilenameFilter;

public final class JsonFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) { return name.endsWith(".json"); }
}
