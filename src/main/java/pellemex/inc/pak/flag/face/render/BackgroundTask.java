/*
 * Wraps AsyncTask so subclasses only supply compute(), which runs on a worker thread, while
 * lifecycle events reach an optional TaskCallback and overridable hooks on the UI thread. start()
 * launches the task, onPreExecute announces it, doInBackground runs compute() and keeps any thrown
 * exception instead of letting it escape, and onPostExecute routes either that error or the
 * result. A cancel recorded by cancelTask skips compute and suppresses the notifications that
 * follow it.
 */
package pellemex.inc.pak.flag.face.render;

import android.os.AsyncTask;
import android.os.Build;

public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private boolean cancelRequested = false;
    private boolean completed = false;
    private boolean running = false;
    private TaskCallback<Result> callback;
    private Exception error;

    public BackgroundTask() {

    }

    protected abstract Result compute();

    public void setCallback(TaskCallback<Result> callback) {
        this.callback = callback;
    }

    protected void onPrepare() {

    }

    protected void onError(Exception error) {

    }

    protected void onSuccess(Result result) {

    }

    @SuppressWarnings("unchecked")
    public void start() {
        // Since Honeycomb, execute() runs tasks one after another, so the thread pool executor is
        // chosen to let tasks run in parallel; no Params are passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Params[]) new Object[0]);
        else
            execute((Params[]) new Object[0]);
    }

    public void reset() {
        if (running)
            cancelTask();

        callback = null;
        // clear error.
        error = null;
    }

    protected Result doInBackground(Params... params) {
        Result result = null;

        if(!isCancelled() && !cancelRequested) {
            try {
                // A thrown exception leaves result null and is kept in error for onPostExecute; a
                // null result without an error is still reported as a success.
                result = compute();
            } catch (Exception ex) {
                ex.printStackTrace();
                this.error = ex;
            }
        }

        return result;
    }

    public void cancelTask() {
        cancelRequested = true;
        cancel(true);
    }

    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        running = false;
        completed = true;

        if (!isCancelled() && !cancelRequested) {
            if (error != null) {
                //error occured.
                if (callback != null) {
                    callback.onError(error);
                }
                onError(error);
            } else {
                //valid result. notify success.
                if (callback != null) {
                    callback.onResult(result);
                }
                onSuccess(result);
            }
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
        running = true;
        completed = false;

        if (!isCancelled() && !cancelRequested) {
            // notify prepare.
            onPrepare();

            if (callback != null)
                callback.onStart();
        }
    }

    public interface TaskCallback<Result> {
        void onStart();
        void onError(Exception ex);
        void onResult(Result result);
    }
}
