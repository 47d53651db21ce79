/*
 * Shows the user's picture, cropped to a square, above a pager of flag pages for the chosen team
 * and opponent, and lets the user page, pick scores, share or leave. A score-select broadcast from
 * the event bus opens a dialog of scores 0 to 10. The pick is stored in leftScore or rightScore
 * and reposted as a TeamScoreEvent. Sharing passes a copy of the picture and the pager's drawing
 * cache to BitmapUtils.stampLogo, then saves the copy and a hashtag text to a new image file. The
 * picture arrives in the arguments, goes to a file when state is saved, and is read back in
 * onViewCreated after recreation.
 */
package pellemex.inc.pak.flag.face.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import pellemex.inc.pak.flag.face.Application;
import pellemex.inc.pak.flag.face.LauncherActivity;
import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.adapters.FlagPagerAdapter;
import pellemex.inc.pak.flag.face.bus.EventBus;
import pellemex.inc.pak.flag.face.data.model.Team;
import pellemex.inc.pak.flag.face.event.TeamScoreEvent;
import pellemex.inc.pak.flag.face.event.TeamSelectEvent;
import pellemex.inc.pak.flag.face.paintrepo.PaintRepository;
import pellemex.inc.pak.flag.face.util.BitmapUtils;
import pellemex.inc.pak.flag.face.util.MediaUtil;
import pellemex.inc.pak.flag.face.util.ToastUtils;
import pellemex.inc.pak.flag.face.views.PagerView;

public class ShareFragment extends BaseFragment {

    /**
     * Acts only on the select action it is registered for. The event's team string serves as the
     * side, expected to be "left" or "right". Registered in onAttach and unregistered in onDetach,
     * so it fires only while attached.
     */
    private BroadcastReceiver scoreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("pellemex.inc.pak.flag.face.events.ChooseTeamScoreEvent.EVENT_SELECT")) {
                TeamSelectEvent e = new TeamSelectEvent(intent);
                showScoreDialog(e.getTeam());
            }
        }
    };

    /**
     * -1 means not picked; buildShareText adds the score only when both differ from -1, which the
     * dialog brings about by setting the other side to 0.
     */
    private int leftScore = -1;
    private int rightScore = -1;

    /**
     * Square-cropped picture; sharing works on a copy, so this one stays unchanged.
     */
    private Bitmap shareBitmap;
    private PagerView shareViewHelper;
    private AlertDialog scoreDialog;
    private String side;
    private View rootView;
    private String yourTeam;
    private String opponentTeam;
    private int skinIndex;
    private ViewPager pager;
    private FlagPagerAdapter pagerAdapter;

    /**
     * The bitmap travels as a Parcelable in the arguments until onSaveInstanceState removes it;
     * both team strings are catalog keys later given to findItem.
     */
    public static ShareFragment newInstance(final String yourTeam, final Bitmap bitmap, final int skinIndex, final String opponentTeam) {
        final ShareFragment f = new ShareFragment();

        final Bundle args = new Bundle();
        args.putParcelable("bitmap", bitmap);
        args.putString("your_team", yourTeam);
        args.putString("opponent_team", opponentTeam);
        args.putInt("selected_skin", skinIndex);

        f.setArguments(args);

        return f;
    }

    /**
     * The dialog is built once and reused. side is stored before show because the single click
     * listener reads it at pick time, so each showing scores the side it was opened for.
     */
    private void showScoreDialog(String side) {
        this.side = side;
        if (this.scoreDialog == null) {
            this.scoreDialog = createScoreDialog();
        }

        this.scoreDialog.show();
    }

    /**
     * Steps one page and stops at the ends: with 5 pages, going right from index 4 or left from
     * index 0 does nothing.
     */
    private void movePager(boolean isRight) {
        final int currentIndex = pager.getCurrentItem();
        final int count = pagerAdapter.getCount();
        if (isRight) {
            if ((currentIndex + 1) < count) {
                pager.setCurrentItem(currentIndex + 1, true);
            }
        } else {
            if ((currentIndex - 1) >= 0) {
                pager.setCurrentItem(currentIndex - 1, true);
            }
        }
    }

    /**
     * Fixed hashtags come first, then #code for each team found in the catalog, e.g. "... #Rio2016
     * #AAA vs #BBB 2:1 with #Android App" and the link. A key that is null or not found is left
     * out, and the score needs both teams found and both scores set. Only "vs #BBB" appears when
     * just the opponent is found.
     */
    private String buildShareText() {
        final StringBuilder sb = new StringBuilder();
        final Team team = (yourTeam != null) ? PaintRepository.getCatalog().findItem(yourTeam) : null;
        final Team opponent = (opponentTeam != null) ? PaintRepository.getCatalog().findItem(opponentTeam) : null;

        sb.append("#flagface");
        sb.append(" ");
        sb.append("#Euro2016");
        sb.append(" ");
        sb.append("#France");
        sb.append(" ");
        sb.append("#CA2016");
        sb.append(" ");
        sb.append("#USA");
        sb.append(" ");
        sb.append("#Olympics");
        sb.append(" ");
        sb.append("#Rio2016");

        if (team != null) {
            sb.append(" ");
            sb.append("#");
            sb.append(team.getCode());
        }

        if (opponent != null) {
            sb.append(" ");
            sb.append("vs");
            sb.append(" ");
            sb.append("#");
            sb.append(opponent.getCode());
        }

        if (leftScore != -1 && rightScore != -1 && team != null && opponent != null) {
            sb.append(" ");
            sb.append(leftScore);
            sb.append(":");
            sb.append(rightScore);
        }

        sb.append(" ");
        sb.append("with");
        sb.append(" ");
        sb.append("#Android");
        sb.append(" ");
        sb.append("App");
        sb.append(" ");
        sb.append("http://share.example/app");

        return sb.toString();
    }

    private AlertDialog createScoreDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.select_score);
        // The item index equals the score, since item i reads i, so which runs from 0 to 10.
        final String[] scores = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        builder.setItems(scores, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // once one side has a score, the other side defaults to 0
                if (side.equals("left")) {
                    leftScore = which;
                    if (rightScore == -1) {
                        rightScore = 0;
                    }
                } else if (side.equals("right")) {
                    rightScore = which;
                    if (leftScore == -1) {
                        leftScore = 0;
                    }
                }

                // Posted for any side string, even one that changed no score.
                EventBus.post(new TeamScoreEvent(side, which));
            }
        });

        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        EventBus.register(scoreReceiver, new IntentFilter("pellemex.inc.pak.flag.face.events.ChooseTeamScoreEvent.EVENT_SELECT"));
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while clickable is false, which openLauncher sets before starting the
        // launcher.
        if (!clickable) {
            return;
        }
        switch (view.getId()) {
            case R.id.button_back:
                openLauncher();
                break;
            case R.id.button_new_photo:
                startNewPhoto();
                break;
            case R.id.button_share:
                shareTeam();
                break;
            case R.id.button_share_left:
                movePager(false);
                break;
            case R.id.button_share_right:
                movePager(true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            shareBitmap = getArguments().getParcelable("bitmap");
            yourTeam = getArguments().getString("your_team");
            opponentTeam = getArguments().getString("opponent_team");
            skinIndex = getArguments().getInt("selected_skin");
            // The picture is cropped to a square before it is shown or saved. After recreation it
            // comes from the saved state instead.
            if (shareBitmap != null) {
                shareBitmap = BitmapUtils.cropToSquare(shareBitmap);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_share, container, false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialogs();
    }

    /**
     * Releases the pager helper and dismisses the score dialog; a failure in dismiss is only
     * printed, so the field is still cleared and onDestroy finishes.
     */
    private void dismissDialogs() {
        if (shareViewHelper != null) {
            shareViewHelper.release();
            shareViewHelper = null;
        }

        if (scoreDialog != null) {
            try {
                scoreDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            scoreDialog = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.unregister(scoreReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The picture goes to a file and leaves the arguments, since the saved state must stay
        // small.
        outState.putString("bitmap", BitmapUtils.saveStateBitmap(getContext(), "share", shareBitmap));
        // On recreation onCreate then finds no bitmap in the arguments, leaving the picture to
        // onViewCreated; arguments must be present here.
        getArguments().remove("bitmap");
        outState.putString("your_team", yourTeam);
        outState.putString("opponent_team", opponentTeam);
        outState.putInt("selected_skin", skinIndex);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            // Reads the picture back from the path written by onSaveInstanceState and crops it
            // again.
            shareBitmap = BitmapUtils.loadStateBitmap(savedInstanceState.getString("bitmap"));
            yourTeam = savedInstanceState.getString("your_team");
            opponentTeam = savedInstanceState.getString("opponent_team");
            skinIndex = savedInstanceState.getInt("selected_skin");

            if (shareBitmap != null) {
                shareBitmap = BitmapUtils.cropToSquare(shareBitmap);
            }
        }

        // The fragment is the listener for all five buttons; onClick tells them apart by id.
        rootView.findViewById(R.id.button_back).setOnClickListener(this);
        rootView.findViewById(R.id.button_new_photo).setOnClickListener(this);
        rootView.findViewById(R.id.button_share).setOnClickListener(this);
        rootView.findViewById(R.id.button_share_left).setOnClickListener(this);
        rootView.findViewById(R.id.button_share_right).setOnClickListener(this);

        ((ImageView) rootView.findViewById(R.id.share_image_view)).setImageBitmap(shareBitmap);

        // The adapter gets every paint class name from the registry plus both team objects; the
        // pager then opens on the earlier chosen skin, skinIndex.
        this.pagerAdapter = new FlagPagerAdapter(getContext(), getChildFragmentManager(), PaintRepository.getRegistry().getClassNames()
                , PaintRepository.getCatalog().findItem(yourTeam), PaintRepository.getCatalog().findItem(opponentTeam));
        this.pager = ((ViewPager) rootView.findViewById(R.id.pager));
        this.pager.setAdapter(pagerAdapter);
        this.pager.setCurrentItem(skinIndex);

        shareViewHelper = new PagerView(rootView, getScreenWidth(), getScreenHeight());

        if (shareViewHelper.isReady()) {
            clearWindowBackground();
        } else {
            setWindowBackground();
        }

        setRetainInstance(false);
    }

    /**
     * Sets clickable back to true before navigating with navigateAction.
     */
    private void returnToMenu() {
        clickable = true;
        navigate(navigateAction);
    }

    private void openLauncher() {
        clickable = false;
        final Intent intent = new Intent(getActivity(), LauncherActivity.class);
        startActivity(intent);
    }

    /**
     * Clears clickable, then returnToMenu sets it again at once and navigates with the main menu
     * action.
     */
    private void startNewPhoto() {
        clickable = false;
        navigateAction = "ACTION_MAIN_MENU";
        returnToMenu();
    }

    /**
     * Needs both a target file and the picture, else only the generic error toast shows. Analytics
     * failures are caught and printed so they never stop the share.
     */
    private void shareTeam() {
        final File f = PaintFaceFragment.createImageFile(getContext());
        if (f != null && shareBitmap != null) {
            try {
                final Application app = (Application) getActivity().getApplication();
                app.reportEvent("tap_action", "share_team", yourTeam);
                app.logEvent("tap_action", "share_team", yourTeam);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A mutable ARGB_8888 copy takes the stamp, leaving shareBitmap ready for another
            // share; the copy is recycled after both saves.
            final Bitmap bmpCopy = shareBitmap.copy(Bitmap.Config.ARGB_8888, true);

            pager.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // The drawing cache is read only between enabling and disabling it, with high quality
            // set first.
            pager.setDrawingCacheEnabled(true);
            BitmapUtils.stampLogo(bmpCopy, pager.getDrawingCache(), getResources());
            pager.setDrawingCacheEnabled(false);

            MediaUtil.saveBitmap(getActivity(), f, bmpCopy);
            MediaUtil.saveText(getActivity(), f, buildShareText());

            bmpCopy.recycle();
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.generic_error_message));
        }
    }

    /**
     * pager exists only after onViewCreated; an earlier call throws NullPointerException.
     */
    public int getCurrentPage() {
        return pager.getCurrentItem();
    }
}
