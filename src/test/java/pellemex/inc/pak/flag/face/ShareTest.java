/*
 * Drives the share screen through the same taps a user makes, and checks what it shows and what it
 * saves. openShare resets the two static scores, starts the main activity, keeps the painted
 * picture and taps next, so every test begins on page 0 of the share pager with the Brazil face.
 * The helpers find the skin fragment for the pager's current page by its class name in the
 * registry's list, then read that fragment's views. score and pickOpponent go through the real
 * dialog and team picker, and shareFile and shareText read back the file that the share button
 * writes. Views are looked up only on the current page, so a test that needs a later skin calls
 * toPage first.
 */
package pellemex.inc.pak.flag.face;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import pellemex.inc.pak.flag.face.activities.MainActivity;
import pellemex.inc.pak.flag.face.camera.BaseFragment2;
import pellemex.inc.pak.flag.face.camera.CameraFragment;
import pellemex.inc.pak.flag.face.camera.ShareFragment;
import pellemex.inc.pak.flag.face.paintrepo.PaintRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share screen, reached as a user does: photo with one face, painted (team_bra), next. */
public class ShareTest extends AppTest {

    private MainActivity main;
    private ShareFragment share;
    /**
     * The painting screen's result, captured before next; the share image is compared against a
     * square cut from it.
     */
    private Bitmap painted;

    /** The skins keep the scores in static fields, which would pass from one test to the next. */
    @Before
    public void openShare() {
        // Reset before startMain so the new skins start from 0:0; otherwise a score set by an
        // earlier test would show here and in the share text.
        ReflectionHelpers.setStaticField(BaseFragment2.class, "leftScore", 0);
        ReflectionHelpers.setStaticField(BaseFragment2.class, "rightScore", 0);
        main = startMain();
        // Read while the painting screen is still current, because the next tap replaces it.
        painted = paintedFace(main).getResultBitmap();
        click(screen(main), R.id.button_next);
        // After next, the current screen is the share fragment; pickOpponent looks this field up
        // again after every trip to the picker.
        share = screen(main);
    }

    /** The skin page the pager shows. */
    private Fragment page() {
        // The registry's class names are in pager order, so the name at the current page index
        // names the skin that is shown. The loop returns null when no child fragment of that class
        // exists yet, and view() would then throw.
        String name = PaintRepository.getRegistry().getClassNames().get(share.getCurrentPage());
        for (Fragment f : share.getChildFragmentManager().getFragments()) {
            if (f.getClass().getName().equals(name)) return f;
        }
        return null;
    }

    private View view(int id) {
        return page().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The flag a CircleButton shows equals the team's flag drawable. */
    private boolean showsFlag(int id, int flag) {
        // Child 1 of the CircleButton's group is the flag image. sameAs compares size and pixels,
        // so the drawable must hold the same content as the decoded resource.
        ImageView image = (ImageView) ((ViewGroup) view(id)).getChildAt(1);
        return ((BitmapDrawable) image.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(main.getResources(), flag));
    }

    /** Draws a frame of the screen (which lets the pager settle), then finds the indicator's full dot. */
    private int currentDot() {
        View window = main.getWindow().getDecorView();
        // Two full draws with idle() between them let the pager lay out and settle before the
        // indicator is read.
        for (int frame = 0; frame < 2; frame++) {
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            idle();
        }
        View indicator = share.getView().findViewById(R.id.pageIndicator);
        // Only the top 40 pixels of the indicator are drawn, scanned row by row and left to right.
        // The x of the first fully opaque pixel is returned, which holds only while the current
        // dot is the only one drawn at alpha 255; -1 means none was found.
        Bitmap dots = Bitmap.createBitmap(indicator.getWidth(), 40, Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(dots));
        for (int y = 0; y < dots.getHeight(); y++) {
            for (int x = 0; x < dots.getWidth(); x++) {
                if (Color.alpha(dots.getPixel(x, y)) == 255) return x;
            }
        }
        return -1;
    }

    /**
     * Only steps right, so an index at or before the current page leaves the pager where it is.
     */
    private void toPage(int index) {
        while (share.getCurrentPage() < index) click(share, R.id.button_share_right);
    }

    /** Taps a score on the score skin and chooses the score in the dialog. */
    private AlertDialog score(int id, int score) {
        view(id).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails at once if the tap opened no dialog, instead of clicking an older dialog that is
        // still the latest.
        assertTrue(dialog.isShowing());
        // The items list the scores in order, so the item index is the score: clickOnItem(2)
        // chooses 2.
        shadowOf(dialog).clickOnItem(score);
        idle();
        return dialog;
    }

    /** Taps the opponent's slot on the current skin and picks the team in the picker's grid. */
    private void pickOpponent(int id, String asset) {
        view(id).performClick();
        idle();
        pick(main, asset);
        // The picker replaced the share screen, so share is looked up again and later helpers act
        // on the screen that is now shown.
        share = screen(main);
    }

    private File[] pictures() {
        return main.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
    }

    /** Taps share and returns the new file in the pictures folder. */
    private File shareFile() {
        // Remembers the files present before the tap; the first path not among them is the shared
        // file, or null if nothing new was written.
        List<File> before = Arrays.asList(pictures());
        click(share, R.id.button_share);
        for (File f : pictures()) {
            if (!before.contains(f)) return f;
        }
        return null;
    }

    private String shareText() throws Exception {
        String text = new ExifInterface(shareFile().getPath()).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
        // "#Rio2016 " is 9 characters, so the slice runs from the hashtag after it up to " with".
        // For "… #Rio2016 #BRA vs #GER 2:1 with #Android App" it gives "#BRA vs #GER 2:1".
        return text.substring(text.indexOf("#Rio2016 ") + 9, text.indexOf(" with"));
    }

    /** The square picture under the 18 skins in the registry's order, filled with the team. */
    @Test
    public void showsThePictureUnderEverySkinFilledWithTheTeam() {
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.getView().findViewById(R.id.share_image_view))
                .getDrawable()).getBitmap();
        assertTrue(shown.sameAs(Bitmap.createBitmap(painted, 0, 37, 300, 300)));
        Bitmap grass = ((BitmapDrawable) ((ImageView) share.getView().findViewById(R.id.background))
                .getDrawable()).getBitmap();
        assertEquals(320, grass.getWidth()); // scaled to the screen
        assertEquals(470, grass.getHeight());

        List<String> skins = PaintRepository.getRegistry().getClassNames();
        assertEquals(18, skins.size());
        int dot = -1;
        // Each pass checks the page index, the fragment class against the registry's name at that
        // index, that the view exists, and that the full dot lies further right than on the
        // previous page; then it steps right.
        for (int i = 0; i < 18; i++) {
            assertEquals(i, share.getCurrentPage());
            assertEquals(skins.get(i), page().getClass().getName());
            assertNotNull(page().getView());
            int next = currentDot();
            assertTrue(next > dot);
            dot = next;
            if (i == 0) {
                assertEquals("VAI BRASIL ", text(R.id.labelMessage));
                assertTrue(showsFlag(R.id.buttonCircleFlag, R.drawable.team_bra));
            } else if (i == 1) {
                assertEquals("BRA", text(R.id.teamNameLeft));
                assertEquals(0xFF002776, ((TextView) view(R.id.teamNameLeft)).getCurrentTextColor());
                assertEquals("???", text(R.id.teamNameRight));
                assertEquals(0xC0FFDF00, ((ColorDrawable) view(R.id.backgroundStripe).getBackground()).getColor());
            } else if (i == 3) {
                assertEquals("BRAZIL", text(R.id.teamNameLeft));
            } else if (i == 4) {
                assertEquals("VAI BRASIL", text(R.id.labelMessage));
                assertEquals(0xFF009C3B, ((TextView) view(R.id.labelMessage)).getCurrentTextColor());
            } else if (i == 14) {
                assertEquals("Vai Brasil", text(R.id.labelCountry));
            }
            click(share, R.id.button_share_right);
        }
        // Eighteen taps right leave the pager on 17, because the last tap, made on the last page,
        // does not move it.
        assertEquals(17, share.getCurrentPage());
        click(share, R.id.button_share_left);
        assertEquals(16, share.getCurrentPage());
        // Stepping back one page moves the full dot left of where it was on page 17.
        assertTrue(currentDot() < dot);
    }

    /** A tapped score opens the 0-10 dialog; the chosen score shows on the score skin. */
    @Test
    public void scoreDialogSetsTheScoreShownOnTheSkin() {
        toPage(2);
        AlertDialog dialog = score(R.id.matchResultLeft, 2);
        // Eleven items, 0 to 10, with item 10 reading "10".
        assertEquals(11, shadowOf(dialog).getItems().length);
        assertEquals("10", shadowOf(dialog).getItems()[10]);
        // Choosing an item closes the dialog; the right score reads 0 until it is chosen.
        assertFalse(dialog.isShowing());
        assertEquals("2", text(R.id.matchResultLeft));
        assertEquals("0", text(R.id.matchResultRight));
        score(R.id.matchResultRight, 1);
        assertEquals("2", text(R.id.matchResultLeft));
        assertEquals("1", text(R.id.matchResultRight));
    }

    /** The versus, score and team-names skins open the picker for the opponent, then show it. */
    @Test
    public void opponentPickedFromTheSkinsShowsOnThem() {
        toPage(1);
        pickOpponent(R.id.teamFlagRight, "team_ger");
        // Returning from the picker keeps the pager on the skin the pick was made from.
        assertEquals(1, share.getCurrentPage());
        assertEquals("GER", text(R.id.teamNameRight));
        assertTrue(showsFlag(R.id.teamFlagRight, R.drawable.team_ger));
        assertEquals("BRA", text(R.id.teamNameLeft));

        toPage(2);
        // The opponent picked on skin 1 carries over to the later skins, and each shows it in its
        // own form: GER on skins 1 and 2, ENGLAND on skin 3.
        assertEquals("GER", text(R.id.teamNameRight));
        pickOpponent(R.id.teamNameRight, "team_eng");
        assertEquals("ENG", text(R.id.teamNameRight));

        toPage(3);
        assertEquals("ENGLAND", text(R.id.teamNameRight));
        pickOpponent(R.id.teamNameRight, "team_pol");
        assertEquals("POLAND", text(R.id.teamNameRight));
    }

    /** The current skin and the logo stamped on a copy of the picture, saved with the hashtags. */
    @Test
    public void shareSavesTheStampedPictureWithItsHashtags() throws Exception {
        toPage(1);
        pickOpponent(R.id.teamNameRight, "team_ger");
        toPage(2);
        score(R.id.matchResultLeft, 2);
        score(R.id.matchResultRight, 1);

        File file = shareFile();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        assertTrue(new ExifInterface(file.getPath()).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION)
                .startsWith("#flagface #Euro2016 #France #CA2016 #USA #Olympics #Rio2016 #BRA vs #GER 2:1 with #Android App"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.getView().findViewById(R.id.share_image_view))
                .getDrawable()).getBitmap();
        // The saved file is the 300x300 square. It is stamped with the dark logo at the corner and
        // the skin's stripe along the bottom, while the face in the middle keeps its colour.
        assertEquals(300, saved.getWidth());
        assertEquals(300, saved.getHeight());
        int logo = saved.getPixel(5, 5);
        int stripe = saved.getPixel(150, 298);
        int face = saved.getPixel(150, 143);
        assertTrue(Color.red(logo) < 60 && Color.blue(logo) < 60);
        assertTrue(Color.red(stripe) > 200 && Color.blue(stripe) < 80);
        assertTrue(Color.green(face) > 60 && Color.red(face) < 40);
        // The bitmap on screen keeps its own corner pixel, so the stamping is drawn on a copy.
        assertEquals(0xFF888888, shown.getPixel(5, 5));
    }

    /** The share text: the score only with both teams and both scores, the other score 0 by default. */
    @Test
    public void shareTextHoldsTheScoreOnlyWithBothTeamsAndScores() throws Exception {
        toPage(2);
        score(R.id.matchResultLeft, 3);
        score(R.id.matchResultRight, 1);
        // With no opponent, the text holds only "#BRA", although 3:1 was chosen.
        assertEquals("#BRA", shareText());

        pickOpponent(R.id.teamNameRight, "team_ger");
        // After the pick, the text has no score, and setting only the left score then gives 4:0,
        // so the right score counts as 0 from the pick on.
        assertEquals("#BRA vs #GER", shareText());
        score(R.id.matchResultLeft, 4);
        assertEquals("#BRA vs #GER 4:0", shareText());
    }

    /** Without a file for the picture, share shows the generic error. */
    @Test
    public void shareWithoutAFileShowsTheGenericError() throws Exception {
        File dir = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The folder is emptied so that delete() can remove it. A plain file then takes its path,
        // so writing the picture there fails.
        for (File f : pictures()) f.delete();
        dir.delete();
        dir.createNewFile();
        click(share, R.id.button_share);
        assertEquals(main.getString(R.string.generic_error_message), lastToast());
    }

    /** New photo returns to the camera screen; back opens the launcher. */
    @Test
    public void newPhotoAndBackLeaveTheShareScreen() {
        click(share, R.id.button_new_photo);
        assertTrue(screen(main) instanceof CameraFragment);

        takePicture(main);
        click(screen(main), R.id.button_next);
        share = screen(main);
        // takePicture and next lead to a fresh share screen; back then starts LauncherActivity.
        click(share, R.id.button_back);
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
