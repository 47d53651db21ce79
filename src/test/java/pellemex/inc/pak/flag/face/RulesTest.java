/*
 * Checks the data rules beneath painting and sharing. These are the mask repository's lookups by
 * team, label and camo name, and its all-or-nothing rejection of a paint with one bad layer. They
 * also cover how FlagPart turns its value, file name and effect code into an alpha, colour flags
 * and blend flags. The last checks are the middle square crop and a round image cleared with null.
 */
package pellemex.inc.pak.flag.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pellemex.inc.pak.flag.face.data.mask.FlagPart;
import pellemex.inc.pak.flag.face.paintrepo.MaskRepository;
import pellemex.inc.pak.flag.face.paintrepo.PaintRepository;
import pellemex.inc.pak.flag.face.util.BitmapUtils;
import pellemex.inc.pak.flag.face.widget.RoundImageView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The mask data behind painting and the share picture's square. */
public class RulesTest extends AppTest {

    @Test
    public void maskRepositoryGivesLabelsAndMasksByPaintAndType() {
        MaskRepository masks = PaintRepository.getMaskRepository();
        // Labels are looked up by the team name without the .png of the data keys. An unknown team
        // gives null labels and false for every label.
        assertArrayEquals(new String[]{"classic", "chicks"}, masks.getFileLabels("team_pol"));
        assertNull(masks.getFileLabels("team_xyz"));
        assertTrue(masks.hasFileLabel("team_pol", "chicks"));
        assertFalse(masks.hasFileLabel("team_bra", "chicks"));
        assertFalse(masks.hasFileLabel("team_xyz", "classic"));

        // The camo name index selects the layer set, so the same team and label give different
        // effect codes in each set.
        FlagPart[] camo = masks.getMasks("team_pol", "chicks", masks.getCamoNames()[0]);
        assertEquals(2, camo.length);
        assertEquals("bialy_gora.png", camo[0].getFile());
        assertEquals(5, camo[0].getEffect());
        FlagPart[] camo1 = masks.getMasks("team_pol", "chicks", masks.getCamoNames()[1]);
        assertEquals(8, camo1[0].getEffect());
        assertEquals(7, camo1[1].getEffect());
        // A label the team lacks and an unknown team both give null rather than an empty array.
        assertNull(masks.getMasks("team_pol", "stripes", "camo"));
        assertNull(masks.getMasks("team_xyz", "classic", "camo"));
    }

    @Test
    public void oneMalformedLayerMakesTheWholePaintNull() throws Exception {
        MaskRepository masks = new MaskRepository();
        // org.json parses leniently, so unquoted names and values are accepted here.
        masks.setCountryToMask(new JSONObject("{'team_x.png':[{label_pliku:a,camo:m}]}"));
        // The second layer's value is text, not a number, and the whole paint is rejected rather
        // than that one layer being skipped.
        masks.setMaskEffectFormula(new JSONObject("{m:[{wartosc:50,nazwapliku:'z.png',efekt:2},"
                + "{wartosc:'half',nazwapliku:'c.png',efekt:1}]}"));
        assertNull(masks.getMasks("team_x", "a", "camo"));
    }

    @Test
    public void flagPartScalesValueAndTellsColourAndBlend() {
        // The value is a percentage mapped onto 0–255 with truncation: 50 → 127.5 → 127. Effect 1,
        // normal, always gives 204, which is 80 % of 255, whatever the value.
        assertEquals(0, new FlagPart("t", 0, "a.png", 2).getValue());
        assertEquals(127, new FlagPart("t", 50, "a.png", 2).getValue());
        assertEquals(255, new FlagPart("t", 100, "a.png", 3).getValue());
        assertEquals(204, new FlagPart("t", 10, "a.png", 1).getValue());

        // Each word, used as the file's prefix, must set exactly the colour flag at the same
        // index. Effect code i + 1 must set exactly the blend flag at that index, from 1 normal
        // and 2 multiply up to 8 lighten.
        String[] words = {"czerwony", "niebieski", "bialy", "zielony", "zolty", "pomaranczowy", "czarny", "blekitny"};
        for (int i = 0; i < 8; i++) {
            FlagPart p = new FlagPart("t", 50, words[i] + "_tlo.png", i + 1);
            boolean[] colour = {p.isRed(), p.isBlue(), p.isWhite(), p.isGreen(), p.isYellow(), p.isOrange(),
                    p.isBlack(), p.isLightBlue()};
            boolean[] blend = {p.isNormalBlend(), p.isMultiplyBlend(), p.isScreenBlend(), p.isOverlayBlend(),
                    p.isSoftLightBlend(), p.isHardLightBlend(), p.isDarkenBlend(), p.isLightenBlend()};
            for (int j = 0; j < 8; j++) {
                assertEquals(words[i] + " " + j, i == j, colour[j]);
                assertEquals(words[i] + " " + j, i == j, blend[j]);
            }
        }
        // A null file name gives no colour instead of failing.
        assertFalse(new FlagPart("t", 50, null, 1).isRed());
    }

    @Test
    public void cropToSquareKeepsTheMiddle() {
        Bitmap tall = photo(60, 80);
        // A 60 x 80 picture loses 10 rows at the top and 10 at the bottom, so the marked pixel at
        // row 10 becomes (0,0).
        tall.setPixel(0, 10, Color.RED);
        Bitmap square = BitmapUtils.cropToSquare(tall);
        assertEquals(60, square.getWidth());
        assertEquals(60, square.getHeight());
        assertEquals(Color.RED, square.getPixel(0, 0));

        Bitmap wide = photo(80, 60);
        // An 80 x 60 picture loses 10 columns on each side, so column 69 becomes 59, the last one.
        wide.setPixel(69, 0, Color.RED);
        square = BitmapUtils.cropToSquare(wide);
        assertEquals(60, square.getHeight());
        assertEquals(Color.RED, square.getPixel(59, 0));
    }

    /** The round image of the app's buttons, cleared with a null bitmap, draws nothing. */
    @Test
    public void roundImageClearedWithANullBitmapDrawsNothing() {
        RoundImageView round = new RoundImageView(RuntimeEnvironment.getApplication());
        round.setImageBitmap(photo(10, 10));
        // Setting null after a real bitmap clears it, so the drawn centre pixel is 0, fully
        // transparent.
        round.setImageBitmap(null);
        round.layout(0, 0, 10, 10);
        Bitmap drawn = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        round.draw(new Canvas(drawn));
        assertEquals(0, drawn.getPixel(5, 5));
    }
}
