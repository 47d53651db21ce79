/*
 * Reports two events to one registered listener: the back key going down before the IME handles
 * it, and text settling after edits. Each text change cancels any pending settle callback and
 * posts a new one to a Handler, so several edits made before the message loop runs give a single
 * onTextSettled. The watcher and first handler are set up only in onFinishInflate; attaching
 * creates a handler if none exists, and detaching drops it along with any pending callback.
 */
package pellemex.inc.pak.flag.face.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {

    /**
     * onBackKey fires on each back key down; onTextSettled fires once after a run of text changes
     * posted in a row.
     */
    public static interface BackKeyListener{
        public void onBackKey();

        public void onTextSettled();
    }

    private BackKeyListener listener;
    private Handler handler;
    /**
     * A single shared instance, so removeCallbacks can find and cancel the pending post.
     */
    private Runnable settleRunnable = new Runnable() {
        public void run() {

            listener.onTextSettled();
        }
    };

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * release memory and prepare for deallocating; the watcher stays, and a new handler comes on
     * the next attach
     */
    private void release()
    {
        if(handler != null)
        {
            handler.removeCallbacks(settleRunnable);
            handler = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
        // Recreates the handler only when a detach has released it; the text watcher is not added
        // here.
        if(handler == null)
            handler = new Handler();
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        // Removing the pending callback keeps onTextSettled from running after the view leaves its
        // window.
        release();
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        // The watcher is added only here, so a view built with a constructor in code never reports
        // settled text.
        handler = new Handler();
        addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // The handler is null while detached, so edits made then are not reported.
                if(handler != null) {

                    // Removing before posting keeps at most one callback pending, e.g. three edits
                    // in one pass of the message loop give one onTextSettled.
                    handler.removeCallbacks(settleRunnable);
                    handler.post(settleRunnable);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

        });
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Reported once a press, on its down event, before the IME sees the key. The key is still
        // passed on, so default handling continues.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			
			listener.onBackKey();
                   

		}
        return super.onKeyPreIme(keyCode, event);
    }

    public void setListener(BackKeyListener listener){
		// Holds one listener; a later call replaces the earlier one.
		this.listener = listener;
	}
}
