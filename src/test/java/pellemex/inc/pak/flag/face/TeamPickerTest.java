/*
 * Checks the team picker: what each grid cell shows, how the search field filters under German
 * display names, and how the picker answers when the versus skin opens it for an opponent. listed
 * reads Team items straight from the grid's adapter, and versusSkin finds the SkinVersus child of
 * the share screen for the last test.
 */
package pellemex.inc.pak.flag.face;

import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pellemex.inc.pak.flag.face.activities.MainActivity;
import pellemex.inc.pak.flag.face.camera.ShareFragment;
import pellemex.inc.pak.flag.face.camera.TeamPickerFragment;
import pellemex.inc.pak.flag.face.data.model.Team;
import pellemex.inc.pak.flag.face.settings.TeamPrefs;
import pellemex.inc.pak.flag.face.skin.SkinVersus;
import pellemex.inc.pak.flag.face.widget.CustomEditText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TeamPickerTest extends AppTest {

    /** The display names that the picker's grid lists. */
    static List<String> listed(MainActivity main) {
        GridView grid = grid(main);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((Team) grid.getItemAtPosition(i)).getDisplayName());
        }
        return names;
    }

    static SkinVersus versusSkin(ShareFragment share) {
        for (Fragment skin : share.getChildFragmentManager().getFragments()) {
            if (skin instanceof SkinVersus) {
                return (SkinVersus) skin;
            }
        }
        // Null when the share screen has no SkinVersus child.
        return null;
    }

    @Test
    public void gridListsAllTeamsByNameWithFlagAndName() {
        MainActivity main = startMain();
        click(screen(main), R.id.button_your_team);

        GridView grid = grid(main);
        // The German test lists the same order with other display names, so the grid is not sorted
        // by display name.
        String[] names = {"Brazil", "England", "Germany", "Poland"};
        int[] flags = {R.drawable.team_bra, R.drawable.team_eng, R.drawable.team_ger, R.drawable.team_pol};
        assertEquals(names.length, grid.getCount());
        for (int i = 0; i < names.length; i++) {
            // Each cell is built from the adapter with no view to reuse, so it shows exactly what
            // getView binds.
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.flag_item_name)).getText().toString());
            assertTrue(names[i], CameraScreenTest.image(cell.findViewById(R.id.flag_item_image))
                    .sameAs(BitmapFactory.decodeResource(main.getResources(), flags[i])));
        }
    }

    /** German display names tell a match on the name from one on the display name. */
    @Test
    @Config(qualifiers = "de")
    public void searchMatchesOneLetterAtTheStartAndMoreAnywhere() {
        MainActivity main = startMain();
        click(screen(main), R.id.button_your_team);
        CustomEditText field = screen(main).getView().findViewById(R.id.team_flags_searcher);

        // A single letter must begin the name or the display name: "g" finds Germany, shown as
        // Deutschland, "d" finds Deutschland, and "e" finds only England, though Deutschland
        // contains an e.
        field.setText("g");
        idle();
        assertEquals(Arrays.asList("Deutschland"), listed(main));
        field.setText("d");
        idle();
        assertEquals(Arrays.asList("Deutschland"), listed(main));
        field.setText("e");
        idle();
        assertEquals(Arrays.asList("England"), listed(main));
        field.setText("LA");
        // The search action filters without idle(). Two letters match anywhere in either name, so
        // "LA" finds England, Deutschland, and Polen through Poland, but not Brasilien.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("England", "Deutschland", "Polen"), listed(main));
        // Blank text lists all four teams.
        field.setText(" ");
        idle();
        assertEquals(4, listed(main).size());

        field.setText("p");
        idle();
        // A back key before the IME clears the field and restores the full list.
        field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(Arrays.asList("Brasilien", "England", "Deutschland", "Polen"), listed(main));
        assertEquals("", field.getText().toString());

        // taken off the window and put back, the field still filters
        ViewGroup parent = (ViewGroup) field.getParent();
        parent.removeView(field);
        parent.addView(field);
        field.setText("p");
        idle();
        assertEquals(Arrays.asList("Polen"), listed(main));

        // one back press (down and up) is one back key
        final int[] backKeys = {0};
        // A down and up pair must count once, so the field reports only one of the two events.
        field.setListener(new CustomEditText.BackKeyListener() {
            public void onBackKey() {
                backKeys[0]++;
            }

            public void onTextSettled() {
            }
        });
        field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, backKeys[0]);
    }

    @Test
    public void opponentSlotPicksTheOpponentButNotTheOwnTeam() {
        MainActivity main = startMain();
        click(paintedFace(main), R.id.button_next);
        ShareFragment share = screen(main);
        // Tapping the right flag on the versus skin opens the picker for the opponent.
        versusSkin(share).getView().findViewById(R.id.teamFlagRight).performClick();
        idle();
        TeamPickerFragment picker = screen(main);

        pick(main, "team_bra");
        // Picking the user's own team is refused with a toast, and the same picker stays.
        assertEquals(main.getString(R.string.vs_can_not_set_same_team), lastToast());
        assertSame(picker, screen(main));

        pick(main, "team_ger");
        share = screen(main);
        assertEquals("GER", ((TextView) versusSkin(share).getView().findViewById(R.id.teamNameRight)).getText());
        // Picking the opponent leaves the saved own team unchanged.
        assertEquals("team_bra", TeamPrefs.getTeam());
    }
}
