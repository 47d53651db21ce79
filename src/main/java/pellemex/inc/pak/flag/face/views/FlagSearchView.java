/*
 * A search panel over a grid of flags. Text in the search field is trimmed and passed to the
 * team-selected listener, with null meaning no filter. The back key clears the query, while the
 * field's settled-text callback and the keyboard's search action both submit it. The query field
 * holds the last value sent, so repeats are skipped. initViews also scales a background bitmap to
 * the view size and sets ready only when scaling succeeds, and release hides the keyboard, drops
 * the listener and recycles that bitmap.
 */
package pellemex.inc.pak.flag.face.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.camera.TeamPickerFragment.OnTeamSelectedListener;
import pellemex.inc.pak.flag.face.widget.CustomEditText;

public class FlagSearchView extends OverlayPanel {
    private ImageView background;
    private Bitmap scaledBackground;
    private boolean ready;
    private GridView flagsGrid;
    /**
     * The last value handed to the listener, or null when no filter is active. submitQuery
     * compares new input against it.
     */
    private String query;
    private OnTeamSelectedListener listener;
    private CustomEditText searchField;

    public FlagSearchView(View view, int viewWidth, int viewHeight, OnTeamSelectedListener listener) {
        super(view, viewWidth, viewHeight);
        this.listener = listener;
    }

    private void submitQuery() {
        String newQuery = searchField.getText().toString().trim();
        // A field that trims to nothing becomes null, so blank input and an emptied field both
        // mean "no filter".
        newQuery = newQuery.equals("") ? null : newQuery;
        // The same query again, or an empty field after an empty field, is not told again.
        if (!TextUtils.equals(query, newQuery) && listener != null) {
            listener.onTeamSelected(newQuery);
        }

        // Stored even when no listener is set, so the next submit still compares against what the
        // field last held.
        query = newQuery;
    }

    private void clearQuery() {
        // The listener hears null only if a filter was active, so clearing an already empty search
        // sends nothing.
        if (query != null && listener != null) {
            listener.onTeamSelected(null);
        }

        searchField.setText("");
        query = null;

        hideKeyboard();
    }

    public boolean isReady() {
        return ready;
    }

    public void hideKeyboard() {
        searchField.clearFocus();
        // The soft keyboard is dismissed through the field's application window token after focus
        // is dropped.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getApplicationWindowToken(), 0);
    }

    @Override
    protected void initViews() {
        flagsGrid = (GridView) view.findViewById(R.id.team_flags_grid);
        background = (ImageView) view.findViewById(R.id.background);
        searchField = (CustomEditText) view.findViewById(R.id.team_flags_searcher);
        searchField.setListener(new CustomEditText.BackKeyListener() {
            @Override
            public void onBackKey() {
                clearQuery();
            }

            @Override
            public void onTextSettled() {
                submitQuery();
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is consumed; any other action returns false and keeps its
                // default handling.
                boolean result = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        submitQuery();
                        result = true;
                        break;
                }

                return result;
            }
        });

        // Any exception from decoding or scaling is caught here, leaving scaledBackground null and
        // therefore ready false.
        try {
            scaledBackground = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.trawa_full),
                    viewWidth,
                    viewHeight,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (scaledBackground != null) {
            ready = true;
            background.setImageBitmap(scaledBackground);
        } else {
            ready = false;
        }
    }

    public void animateGridIn() {
        // flagsGrid stays null until initViews has run, so an earlier call does nothing.
        if (flagsGrid != null) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_grid_country);
            flagsGrid.setAnimation(anim);
            anim.start();
        }
    }

    @Override
    public void release() {
        hideKeyboard();
        listener = null;
        // Nulled after recycling, so a repeated release does not recycle the same bitmap twice.
        if (scaledBackground != null) {
            scaledBackground.recycle();
            scaledBackground = null;
        }
    }
}
