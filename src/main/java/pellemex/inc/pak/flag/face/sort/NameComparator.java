/*
 * Orders teams by name with a collator for the default locale at secondary strength, so case
 * differences are ignored while accent differences still count.
 */
package pellemex.inc.pak.flag.face.sort;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import pellemex.inc.pak.flag.face.data.model.Team;

public class NameComparator implements Comparator<Team> {

    private static Collator collator;

    static {
        // The locale is read once at class load, so later locale changes do not affect the
        // ordering.
        collator = Collator.getInstance(Locale.getDefault());
        collator.setStrength(Collator.SECONDARY);
    }

    public int compareNames(Team first, Team second) {
        return collator.compare(first.getName(), second.getName());
    }

    @Override
    public int compare(Team first, Team second) {
        return compareNames(first, second);
    }
}
