/*
 * Wraps an ArtworkCallback in an AsyncTask that takes no input and returns nothing: the callback's
 * doInBackground runs on the worker thread, and its onPostExecute runs on the main thread after
 * that finishes. All state lives in the callback.
 */
package tasks.artwork;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs the callback's background part off the main thread, then its main-thread part.
 */
public class ArtworkTask extends AsyncTask<Void, Void, Void> {
    private ArtworkCallback callback;

    public ArtworkTask(Context context, ArtworkCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        callback.doInBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onPostExecute();
    }

    public interface ArtworkCallback {
        void onPostExecute();

        void doInBackground();
    }
}
