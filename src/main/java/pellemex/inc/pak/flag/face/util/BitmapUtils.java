/*
 * Static bitmap helpers: load an image from the app's assets, center-crop a bitmap to a square,
 * draw an overlay and a logo onto a photo, and save or reload a picture through the cache folder
 * for saved state. The methods share no state and can be called in any order. stampLogo draws into
 * the bitmap it is given and recycles the overlay it receives.
 */
package pellemex.inc.pak.flag.face.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pellemex.inc.pak.flag.face.R;

public class BitmapUtils {

    /**
     * Returns null when the asset cannot be opened. A stream that opens but does not decode also
     * gives null, from decodeStream.
     */
    public static Bitmap loadAssetBitmap(Context context, String name) {
        Bitmap bitmap = null;

        try {
            AssetManager assets = context.getAssets();
            InputStream stream = assets.open(name);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException ioe) { /* Ignored */ }

        return bitmap;
    }

    /**
     * Writes a screen's picture to the app's cache folder for its saved state, since the bitmap
     * itself would pass the binder's size limit there. Returns the file's path, or null with no
     * picture or when it cannot be written.
     */
    public static String saveStateBitmap(Context context, String name, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * Reads back a picture that saveStateBitmap wrote; a null path gives null.
     */
    public static Bitmap loadStateBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * Keeps the centered square of the shorter side, so 300x500 becomes the 300x300 area starting
     * at y = (500 - 300) / 2 = 100. A square input comes back as the same object.
     */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (height != width) {
            if (height > width) {
                bitmap = Bitmap.createBitmap(bitmap, 0, (height - width) / 2, width, width);
            } else {
                bitmap = Bitmap.createBitmap(bitmap, (width - height) / 2, 0, height, height);
            }
        }

        return bitmap;
    }

    /**
     * The overlay is stretched to width by width and drawn at the top-left. The logo is then
     * scaled to a third of the width and 3.7% of the height and drawn there too, so a 900x1200
     * photo gets a 299x44 logo. The caller must not use overlayBitmap afterwards, because it is
     * recycled here.
     */
    public static void stampLogo(Bitmap bitmap, Bitmap overlayBitmap, Resources rsrc) {
        int width = bitmap.getWidth();
        Canvas c = new Canvas(bitmap);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(overlayBitmap, width, width, true);

        c.drawBitmap(scaledBitmap, 0, 0, null);
        scaledBitmap.recycle();

        scaledBitmap = BitmapFactory.decodeResource(rsrc, R.drawable.logo_overlay);
        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int)(width * 0.3333f), (int)(bitmap.getHeight() * 0.037f), true);

        c.drawBitmap(scaledBitmap, 0, 0, null);
        scaledBitmap.recycle();

        overlayBitmap.recycle();
    }
}
