/*
 * Shows the given text in a long-duration toast on the given Context.
 */
package pellemex.inc.pak.flag.face.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    public static void showToast(Context context, CharSequence text) {
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
    }
}
