/*
 * Holds the save folder setting, where an empty string means none, and derives save behaviour and
 * file names from it; saveDir must not be null.
 */
package support;

import java.io.File;

/**
 * Names the files saved for a save folder setting.
 */
public class FileWriter {
    private final String saveDir;

    public FileWriter(String saveDir) {
        this.saveDir = saveDir;
    }

    // With a save folder of its own set, the edit is written apart and the original is kept.
    public boolean isKeepOriginal() {
        return !saveDir.isEmpty();
    }

    /**
     * The source's file name, followed by the time and the index when they are set, and the root
     * key when there is one.
     */
    public String buildName(String basePath, long time, long index, String rootKey, String format) {
        // Keeps the whole file name with its extension: "/a/photo.png" with time 0, index 2 and an
        // empty root key gives "photo.png_2". rootKey must not be null.
        StringBuilder name = new StringBuilder(new File(basePath).getName());
        if (time > 0) name.append('_').append(time);
        if (index > 0) name.append('_').append(index);
        if (!rootKey.isEmpty()) name.append('_').append(rootKey);
        return name.toString();
    }
}
