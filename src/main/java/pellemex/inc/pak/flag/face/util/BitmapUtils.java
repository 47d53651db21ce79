package pellemex.inc.pak.flag.face.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

import pellemex.inc.pak.flag.face.R;

public class BitmapUtils {

    /**
     * Returns null when the asset cannot be opened or its data cannot be decoded, so callers must
     * check the result.
     */
    public static Bitmap loadAssetBitmap(Context context, String name) {
        Bitmap bitmap = null;

        try {
            AssetManager is = context.getAssets();
            InputStream str = is.open(name);
            bitmap = BitmapFactory.decodeStream(str);
        } catch (IOException ioe) { /* Ignored */ }

        return bitmap;
    }

    /**
     * Centre-crops to a square whose side is the shorter edge. Square input comes back as the same
     * object. Example: 600x800 keeps 600x600 starting at y = 100.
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
     * The target bitmap must be mutable to back a Canvas. The overlay is drawn at width x width
     * from the top-left, then the logo at a third of the width and 3.7% of the height. Example:
     * 1080x1080 gives a 359x39 logo. overlayBitmap is recycled, so callers must not use it
     * afterwards.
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
