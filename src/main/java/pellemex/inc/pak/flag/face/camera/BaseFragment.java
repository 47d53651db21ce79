/*
 * Shared base for the camera screens' fragments. It measures the display when attached, keeps the
 * width and height for subclasses, and posts navigation requests on the event bus tagged with the
 * concrete class name. Click state, the pending navigation action and the measured size are
 * written to the saved-state bundle and read back in onViewCreated, so a recreated fragment keeps
 * them. Subclasses also get helpers that clear or restore the window background around their own
 * content.
 */
package pellemex.inc.pak.flag.face.camera;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.bus.EventBus;
import pellemex.inc.pak.flag.face.event.NavigateEvent;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    // Whether clicks are currently handled.
    protected boolean clickable = true;

    protected String navigateAction;

    private int screenWidth;
    private int screenHeight;

    /**
     * Posts a navigation request sent by this fragment.
     * @param action that needs to occur after this event.
     */
    protected void navigate(String action) {
        // The sender is the runtime subclass name, not BaseFragment, so receivers can match it
        // with NavigateEvent.isFrom on the subclass.
        EventBus.post(new NavigateEvent(action, getClass().getName()));
    }

    public BaseFragment() {

    }

    protected int getScreenWidth() {
        return screenWidth;
    }

    protected int getScreenHeight() {
        return screenHeight;
    }

    protected void clearWindowBackground() {
        getActivity().getWindow().setBackgroundDrawable(null);
    }

    protected void setWindowBackground(){
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.window_background)));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs on each attach, so the stored size is the display size the host activity reports at
        // that moment.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        Log.d("screendisplay","screendisplay="+screenHeight+"="+screenWidth);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onViewCreated; if one side alone is renamed,
        // restore yields the defaults false, null and 0.
        outState.putBoolean("mIsClickable", clickable);
        outState.putString("mNavigateToAction", navigateAction);
        outState.putInt("mScreenWidth", screenWidth);
        outState.putInt("mScreenHeight", screenHeight);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onAttach runs before this, so after recreation the saved sizes overwrite the ones just
        // measured.
        if (savedInstanceState != null) {
            clickable = savedInstanceState.getBoolean("mIsClickable");
            navigateAction = savedInstanceState.getString("mNavigateToAction");
            screenWidth = savedInstanceState.getInt("mScreenWidth");
            screenHeight = savedInstanceState.getInt("mScreenHeight");
        }
    }
}
