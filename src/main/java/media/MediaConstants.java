/*
 * Holds the media-store folder for saved images, below the public pictures folder.
 */
package media;

import android.os.Environment;

public abstract class MediaConstants {
    // Where the media store puts saved images.
    public static final String RELATIVE_PATH = Environment.DIRECTORY_PICTURES + "/PhotoEditor";
}
