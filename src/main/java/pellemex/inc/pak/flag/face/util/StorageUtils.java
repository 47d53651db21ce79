/*
 * Stores and reads back one file path in private SharedPreferences. setContext must run before any
 * other method, because getPreferences uses appContext.
 */
package pellemex.inc.pak.flag.face.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public final class StorageUtils {

    /**
     * Before any path has been saved, the stored value is null, and the File(String) constructor
     * throws NullPointerException on null.
     */
    public static File getPhotoGalleryFile() {
        return new File(getPreferences().getString("KEY_PHOTO_GALLERY_FILE", null));
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static void setPhotoGalleryFile(File file) {
        SharedPreferences.Editor ed = getPreferences().edit();
        ed.putString("KEY_PHOTO_GALLERY_FILE", file.getAbsolutePath());
        ed.commit();
    }

    private static Context appContext;

    private static SharedPreferences getPreferences() {
        return appContext.getSharedPreferences("StorageUtils", Context.MODE_PRIVATE);
    }
}
