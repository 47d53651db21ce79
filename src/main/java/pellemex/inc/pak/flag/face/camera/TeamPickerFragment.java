/*
 * Shows a grid of every catalog team with a search view and a banner ad, and reports the tapped
 * team to the fragment that asked. Arguments carry the caller's class name and its current team;
 * after recreation onViewCreated reads them back from the saved state. The search view reports a
 * key through OnTeamSelectedListener, and the grid is refilled with the catalog's search results
 * for it. A tap posts a YourTeamEvent with the team's asset key and the caller, except that
 * ShareFragment may not pick the team it already has.
 */
package pellemex.inc.pak.flag.face.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.adapters.FlagGridAdapter;
import pellemex.inc.pak.flag.face.bus.EventBus;
import pellemex.inc.pak.flag.face.data.model.Team;
import pellemex.inc.pak.flag.face.event.YourTeamEvent;
import pellemex.inc.pak.flag.face.paintrepo.PaintRepository;
import pellemex.inc.pak.flag.face.util.ToastUtils;
import pellemex.inc.pak.flag.face.views.FlagSearchView;

public class TeamPickerFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private int teamLocation;
    /**
     * Starts as the caller's current team and becomes the tapped team's asset key.
     */
    private String selectedTeam;
    private FlagSearchView teamView;
    private GridView teamGrid;
    private FlagGridAdapter teamAdapter;
    /**
     * Class name of the requesting fragment; must be non-null when a tap hits the current team,
     * since onItemClick calls equals on it.
     */
    private String caller;

    /**
     * which becomes teamLocation, caller names the requester, and current is its team key or null.
     */
    public static TeamPickerFragment newInstance(final int which, String caller, String current) {
        final TeamPickerFragment f = new TeamPickerFragment();
        final Bundle args = new Bundle();

        args.putInt("your_team_location", which);
        args.putString("caller", caller);
        args.putString("your_team", current);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.teamLocation = getArguments().getInt("your_team_location");
            this.caller = getArguments().getString("caller");
            this.selectedTeam = getArguments().getString("your_team");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_your_team, container, false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseTeamView();
    }

    /**
     * Releases the search view and drops the reference, so a second call does nothing.
     */
    private void releaseTeamView() {
        if (this.teamView != null) {
            this.teamView.release();
            this.teamView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Needs both teamAdapter and teamView; onViewCreated creates the adapter just before its first
     * call here.
     */
    private void setTeams(ArrayList<Team> teams) {
        this.teamAdapter.setItems(teams);
        this.teamView.animateGridIn();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!clickable) {
            return;
        }

        // Compares asset keys: with current "fra", a tap on "fra" from ShareFragment only shows a
        // toast, while any other caller gets the event.
        final String teamId = teamAdapter.getItemAt(position).getAsset();
        if (selectedTeam != null && teamId.equals(selectedTeam) && caller.equals(ShareFragment.class.getName())) {
            ToastUtils.showToast(getContext(), getResources().getString(R.string.vs_can_not_set_same_team));
        } else {
            setWindowBackground();
            teamView.hideKeyboard();
            selectedTeam = teamId;
            finishSelection();
        }
    }

    private void finishSelection() {
        clickable = false;
        requestTeamSelection();
    }

    /**
     * clickable ends true, so the clearing in finishSelection lasts only until here; the event
     * carries the caller so the receiver can tell requests apart.
     */
    private void requestTeamSelection() {
        clickable = true;
        EventBus.post(new YourTeamEvent(selectedTeam, caller));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("your_team_location", teamLocation);
        outState.putString("caller", caller);
        outState.putString("your_team", selectedTeam);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            this.teamLocation = savedInstanceState.getInt("your_team_location");
            this.caller = savedInstanceState.getString("caller");
            this.selectedTeam = savedInstanceState.getString("your_team");
        }

        teamView = new FlagSearchView(rootView, getScreenWidth(), getScreenHeight(), new OnTeamSelectedListener() {
            @Override
            public void onTeamSelected(String code) {
                setTeams(PaintRepository.getCatalog().search(code));
            }
        });

        if (teamView.isReady()) {
            clearWindowBackground();
        } else {
            setWindowBackground();
        }

        // The banner turns visible with a slide-in animation only once an ad has loaded.
        final AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
                mAdView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom));
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The adapter must exist before setTeams, which fills it with all catalog teams before the
        // grid is bound to it.
        teamAdapter = new FlagGridAdapter(getActivity().getApplicationContext());
        setTeams(PaintRepository.getCatalog().getAllItems());
        teamGrid = (GridView) rootView.findViewById(R.id.team_flags_grid);
        teamGrid.setAdapter(teamAdapter);
        teamGrid.setOnItemClickListener(this);
        teamGrid.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        teamView.animateGridIn();

        setRetainInstance(false);
    }

    /**
     * Callback from the search view; its key goes straight to the catalog's search.
     */
    public interface OnTeamSelectedListener {
        void onTeamSelected(String key);
    }
}
