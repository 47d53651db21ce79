/*
 * Loads a photo from a content Uri or, when no Uri is given, from a File, then corrects its
 * rotation and center-crops it to a 4:5 width-to-height frame on a worker thread. Rotation comes
 * from the MediaStore orientation column for a Uri and from the EXIF tag for a file, while
 * decoding is handed to PaintFaceFragment with the given maximum size. The context, Uri and file
 * are dropped once loading ends, so the finished task holds no reference to them.
 */
package pellemex.inc.pak.flag.face.render;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import pellemex.inc.pak.flag.face.camera.PaintFaceFragment;

public class BitmapLoadTask extends BackgroundTask {

    private Context context;
    private int maxWidth;
    private int maxHeight;
    private Uri uri;
    private File file;

    public BitmapLoadTask(Context context, Uri uri, File file, int width, int height) {
        this.context = context;
        this.uri = uri;
        this.file = file;
        maxWidth = width;
        maxHeight = height;
    }

    /**
     * Maps EXIF orientation codes to degrees; normal, mirrored and undefined codes all give 0.
     */
    private int rotationFromOrientation(int orientation) {
        int rotation = 0;

        if(orientation == ExifInterface.ORIENTATION_ROTATE_90)
            rotation = 90;
        else if(orientation == ExifInterface.ORIENTATION_ROTATE_180)
            rotation = 180;
        else if(orientation == ExifInterface.ORIENTATION_ROTATE_270)
            rotation = 270;

        return rotation;
    }

    @Override
    protected Object compute() {
        return loadBitmap();
    }

    @Override
    public void reset() {
        super.reset();

        context = null;
        uri = null;
        file = null;
    }

    protected Bitmap loadBitmap() {
        int orientation = 0;
        Bitmap bitmap = null;

        if(uri != null) {
            ContentResolver cr = context.getContentResolver();

            orientation = 0;// set current orientation and for selected image

            try {
                String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
                // The MediaStore column already holds degrees, so it is used as is; a failed query
                // or an empty cursor leaves the orientation at 0.
                Cursor cur = cr.query(uri, orientationColumn, null, null, null);
                if (cur != null) {
                    orientation = cur.moveToFirst() ? cur.getInt(0) : 0;
                    cur.close();
                }
            } catch (Exception e) {

            }

            bitmap = PaintFaceFragment.decodeUri(cr, uri, maxWidth, maxHeight);
        } else if(file != null) {
            orientation = 0;// set current orientation and for selected image
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                // The default, normal orientation, maps to no rotation.
                orientation = rotationFromOrientation(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            } catch(Exception e) {

            }

            bitmap = PaintFaceFragment.decodeFile(file, maxWidth, maxHeight);
        }

        // If both uri and file are null, nothing is decoded and null is returned, which
        // BackgroundTask reports as a success.
        if(bitmap != null) {
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.preRotate(orientation);
                // createBitmap with the rotation matrix returns a new bitmap whose width and
                // height are swapped for 90 or 270 degrees.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            //Ratio - 640/800 => 4/5
            int imgWidth = bitmap.getWidth();
            int imgHeight = bitmap.getHeight();
            // Width crop: a 1000x1000 image gives width 800 < 1000, so startX = 100 and the
            // central 800x1000 strip is kept; an image already narrower than 4:5 is left alone.
            int width = (int) (imgHeight * 0.8f);
            int startX = 0;
            int endX = 0;
            int lastW = 0;
            if (width < imgWidth) {
                startX = (imgWidth - width) / 2;
                endX = startX + width;

                if (endX > bitmap.getWidth())
                    lastW = bitmap.getWidth() - startX;
                else
                    lastW = width;

                // If cropping throws, the uncropped bitmap is kept and processing continues.
                try {
                    bitmap = Bitmap.createBitmap(bitmap, startX, 0, lastW, imgHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //Height
            imgWidth = bitmap.getWidth();
            imgHeight = bitmap.getHeight();
            // Height crop on the possibly narrowed bitmap: 600x1000 gives height 750 < 1000 and
            // startY = 125, keeping 600x750. After a width crop, rounding leaves at most a couple
            // of rows to trim here.
            int height = (int) (imgWidth * 1.25f);
            int startY = 0;
            int endY = 0;
            int lastH = 0;
            if (height < imgHeight) {
                startY = (imgHeight - height) / 2;
                endY = startY + height;

                if (endY > bitmap.getHeight())
                    lastH = bitmap.getHeight() - startY;
                else
                    lastH = height;

                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, startY, imgWidth, lastH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // Cleared here as well as in reset, so a second call finds uri and file null and returns
        // null.
        context = null;
        uri = null;
        file = null;

        return bitmap;
    }

}
