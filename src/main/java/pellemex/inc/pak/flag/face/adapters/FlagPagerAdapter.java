/*
 * Pager adapter that makes one page per fragment class name in names. Each page is configured from
 * the primary team and, when one is given, from an opponent team.
 */
package pellemex.inc.pak.flag.face.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import pellemex.inc.pak.flag.face.camera.BaseFragment2;
import pellemex.inc.pak.flag.face.data.model.Team;

public class FlagPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private List<String> names;
    private Team primaryInfo;
    private Team secondaryInfo;

    public FlagPagerAdapter(final Context context, final FragmentManager fm, final List<String> names, final Team primary, final Team secondary) {
        super(fm);
        this.context = context;
        this.names = names;
        this.primaryInfo = primary;
        this.secondaryInfo = secondary;
    }

    @Override
    public int getCount() {
        // The page count follows the list passed to the constructor, which is kept by reference.
        return names.size();
    }

    @Override
    public Fragment getItem(final int position) {
        // Each name must be the full class name of a BaseFragment2 subclass that
        // Fragment.instantiate can create, or the cast fails. primaryInfo must be non-null because
        // every page reads it. The pager calls this only when it needs a new fragment for a
        // position.
        final BaseFragment2 fragment = (BaseFragment2) Fragment.instantiate(context, names.get(position));
        fragment.setTeamCode(primaryInfo.getAsset());
        fragment.setTeamName(primaryInfo.getName());
        fragment.setTeamMessage(primaryInfo.getText());
        fragment.setBackgroundColor(primaryInfo.getBgColor());
        fragment.setTextColor(primaryInfo.getTxtColor());
        fragment.setTextColorSecond(primaryInfo.getTxtColor1());

        // secondaryInfo may be null. When it is set, it gives the opponent's code and name.
        if (secondaryInfo != null){
            fragment.setOpponentCode(secondaryInfo.getAsset());
            fragment.setOpponentName(secondaryInfo.getName());

        }
        return fragment;
    }
}
