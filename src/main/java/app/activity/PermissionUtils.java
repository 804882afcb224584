package app.activity;

import androidx.core.util.Pair;

public abstract class PermissionUtils {
    /**
     * The target type and path of a save folder setting: 3 the media store (empty setting), 1 a
     * document tree or document, 2 a plain folder.
     */
    public static Pair<Integer, String> resolveSaveTarget(String setting) {
        if (setting == null || setting.isEmpty()) {
            return new Pair<>(3, "");
        }
        return new Pair<>(StorageUtils.isSafPath(setting) ? 1 : 2, setting);
    }
}
