/*
 * Lazily loads seven typefaces from the app's font assets and keeps each in its own static field,
 * so later calls in the process reuse the same Typeface. Each getter follows one pattern: while
 * its field is still null it creates the font from assets, logs any failure, and returns
 * Typeface.DEFAULT when nothing was loaded. A failed load leaves the field null, so the next call
 * tries the asset again.
 */
package pellemex.inc.pak.flag.face.util;

import android.content.Context;
import android.graphics.Typeface;

public final class FontCache {

    /**
     * Each field stays null until its getter succeeds, and after that it is never cleared.
     */
    private static Typeface italicTypeface;
    private static Typeface extraBoldTypeface;
    private static Typeface condBoldTypeface;
    private static Typeface boldTypeface;
    private static Typeface regularTypeface;
    private static Typeface lightTypeface;
    private static Typeface blackTypeface;

    /**
     * The Context is read only on a load attempt; once the font is cached, the argument is
     * ignored.
     */
    public static Typeface getMontserratRegular(Context ctx) {

        if (regularTypeface == null) {
            try {
                regularTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Montserrat-Regular.ttf");
            } catch (Exception e) {
                // Catches any Exception, including the RuntimeException that createFromAsset
                // throws for a missing or unreadable font, so callers never see a failure.
                e.printStackTrace();
            }
        }

        // Falling back to the default spares callers a null check.
        return regularTypeface != null ? regularTypeface : Typeface.DEFAULT;
    }

    public static Typeface getMontserratBold(Context ctx) {

        if (boldTypeface == null) {
            try {
                boldTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Montserrat-Bold.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return boldTypeface != null ? boldTypeface : Typeface.DEFAULT;
    }

    /**
     * Same pattern as the Montserrat getters, here for an OpenType (.otf) asset.
     */
    public static Typeface getDinProCondBold(Context ctx) {

        if (condBoldTypeface == null) {
            try {
                condBoldTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/DINPro-CondBold.otf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return condBoldTypeface != null ? condBoldTypeface : Typeface.DEFAULT;
    }

    public static Typeface getFfDinProLight(Context ctx) {

        if (lightTypeface == null) {
            try {
                lightTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/FFDINPro-Light.otf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return lightTypeface != null ? lightTypeface : Typeface.DEFAULT;
    }

    public static Typeface getFfDinProBlack(Context ctx) {

        if (blackTypeface == null) {
            try {
                blackTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/FFDINPro-Black.otf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return blackTypeface != null ? blackTypeface : Typeface.DEFAULT;
    }

    public static Typeface getFuturaExtraBold(Context ctx) {

        if (extraBoldTypeface == null) {
            try {
                extraBoldTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/FuturaCom-ExtraBold.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return extraBoldTypeface != null ? extraBoldTypeface : Typeface.DEFAULT;
    }

    public static Typeface getHeuristicaItalic(Context ctx) {

        if (italicTypeface == null) {
            try {
                italicTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Heuristica-Italic.otf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return italicTypeface != null ? italicTypeface : Typeface.DEFAULT;
    }
}
