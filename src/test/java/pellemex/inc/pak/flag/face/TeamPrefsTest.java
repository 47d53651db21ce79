/*
 * Checks how TeamPrefs chooses the team at start and how the name resolver maps codes and names.
 * load writes one saved team into the Settings preferences and reruns TeamPrefs.init, so each call
 * sees only that value. Passing null removes the key, which the country tests use to leave no
 * saved team.
 */
package pellemex.inc.pak.flag.face;

import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pellemex.inc.pak.flag.face.paintrepo.PaintRepository;
import pellemex.inc.pak.flag.face.paintrepo.TeamNameResolver;
import pellemex.inc.pak.flag.face.settings.TeamPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The team the app starts with and the names it shows. */
public class TeamPrefsTest extends AppTest {

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0);
    }

    private static String load(String savedTeam) {
        // commit() writes synchronously, so the init that follows reads the new value.
        settings().edit().putString("your_team", savedTeam).commit();
        TeamPrefs.init(RuntimeEnvironment.getApplication());
        return TeamPrefs.getTeam();
    }

    @Test
    public void resolverMapsCodesAndNames() {
        TeamNameResolver names = PaintRepository.getNameResolver();
        // toFifa maps deu to GER and passes an unknown code such as xyz through unchanged; toIso
        // gives PL for pol and leaves ENG as ENG.
        assertEquals("GER", names.toFifa("deu"));
        assertEquals("xyz", names.toFifa("xyz"));
        assertEquals("PL", names.toIso("pol"));
        assertEquals("ENG", names.toIso("ENG"));
        assertEquals("England", names.getCountryName("ENG"));
        assertEquals("Northern Ireland", names.getCountryName("NIR"));
        assertEquals("Germany", names.getCountryName("GER"));
    }

    @Test
    public void loadNormalisesTheSavedTeamAndFallsBackToBrazil() {
        // Saved values are normalised: deu becomes ger, upper case is lowered, and an unknown team
        // falls back to team_bra.
        assertEquals("team_ger", load("team_deu"));
        assertEquals("team_pol", load("TEAM_POL"));
        assertEquals("team_bra", load("team_xyz"));
    }

    @Test
    public void withoutASavedTeamTheDeviceCountryIsUsed() {
        // The locale's country chooses the team: GB gives England, DE gives Germany, and FR, whose
        // team is not in the catalog, gives Brazil.
        RuntimeEnvironment.setQualifiers("en-rGB");
        assertEquals("team_eng", load(null));
        RuntimeEnvironment.setQualifiers("de-rDE");
        assertEquals("team_ger", load(null));
        RuntimeEnvironment.setQualifiers("fr-rFR");
        assertEquals("team_bra", load(null));
    }

    @Test
    public void uuidIsKeptAcrossLoads() {
        // The uuid already exists before this test loads anything, and a later init keeps it.
        String uuid = settings().getString("uuid", null);
        assertNotNull(uuid);
        load("team_pol");
        assertEquals(uuid, settings().getString("uuid", null));
    }
}
