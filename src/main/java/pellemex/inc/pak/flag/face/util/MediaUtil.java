/*
 * saveBitmap writes a JPEG and then hands the file to scanFile. saveText edits the EXIF of a file
 * that is already written, so it has to come after saveBitmap.
 */
package pellemex.inc.pak.flag.face.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes pictures to files and adds them to the device's media store. Failures are only printed.
 */
public final class MediaUtil {

    public static void scanFile(Context context, File file) {
        // A null MIME type list lets the scanner go by the file extension, and a null callback
        // means nothing is told when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void saveBitmap(Context context, File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100, the top of JPEG's 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // The file is scanned only after the stream is closed, so the scanner sees the whole
            // file; a write that throws skips the scan.
            scanFile(context, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text goes into the picture's EXIF image description, so the file stays a valid JPEG.
     */
    public static void saveText(Context context, File file, String text) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, text);
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
