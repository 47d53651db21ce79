/*
 * Builds a TeamCatalog from a two-team JSON object and checks that its list is sorted by name and
 * how search matches both the name and the display name.
 */
package pellemex.inc.pak.flag.face;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import pellemex.inc.pak.flag.face.data.model.Team;
import pellemex.inc.pak.flag.face.paintrepo.TeamCatalog;

import static org.junit.Assert.assertEquals;

public class TeamCatalogTest extends AppTest {

    private static List<String> names(List<Team> teams) {
        List<String> names = new ArrayList<>();
        for (Team team : teams) names.add(team.getName());
        return names;
    }

    /** Names that differ from the display names the app gives them (Germany, Poland). */
    @Test
    public void searchMatchesOneLetterAtTheStartAndLongerTextAnywhereOncePerTeam() throws Exception {
        // org.json accepts the unquoted keys and values. Polska is given first, yet getAllItems
        // lists Deutschland first.
        TeamCatalog catalog = new TeamCatalog(new JSONObject("{data:[{name:A,items:["
                + "{name:Polska,asset:team_pol,string:x},{name:Deutschland,asset:team_ger,string:y}]}]}"));
        assertEquals("[Deutschland, Polska]", names(catalog.getAllItems()).toString());

        assertEquals("[Polska]", names(catalog.search("p")).toString());
        // "G" matches Deutschland through its display name Germany, case ignored. "l" matches
        // nothing although both names contain it, because a single letter must begin a name.
        assertEquals("[Deutschland]", names(catalog.search("G")).toString());
        assertEquals("[]", names(catalog.search("l")).toString());
        // Two or more letters match anywhere: "AND" is in Deutschland and in Poland. "ol" is in
        // both Polska and Poland, yet Polska is listed once; null lists every team.
        assertEquals("[Deutschland, Polska]", names(catalog.search("AND")).toString());
        assertEquals("[Polska]", names(catalog.search("ol")).toString());
        assertEquals(2, catalog.search(null).size());
    }
}
