/*
 * Turns published progress values into listener callbacks tagged with requestId.
 */
package app.api;

import android.os.AsyncTask;

public class ProgressTask extends AsyncTask<Void, Integer, Void> {
    /**
     * Must be set before any progress is published, because onProgressUpdate calls it without a
     * null check.
     */
    public ProgressListener listener = null;
    public int requestId = 0;
    public String message = "";

    public ProgressTask(int requestId, String url, String token, String path, String exportPath){
        this.requestId = requestId;

    }

    @Override
    public Void doInBackground(Void... params) {

        return null;
    }

    @Override
    public void onProgressUpdate(Integer... progress) {

        // A value of 0 calls onStart with step 1, 100 calls onComplete with step 2, and 1 to 99
        // calls onProgress. Anything else, such as -1 or 150, calls onError with step 3. message
        // is passed as the url or path argument.
        if(progress[0] == 0){
            listener.onStart(requestId, 1, message);
        }else if(progress[0] == 100){
            listener.onComplete(requestId, 2, message);
        }else if(progress[0] > 0 && progress[0] < 100){
            listener.onProgress(requestId, progress[0]);
        }else{
            listener.onError(requestId, 3);
        }

    }

    @Override
    public void onPostExecute(Void result) {

    }

    public interface ProgressListener {
        void onStart(int requestId, int requestStep, String url);
        void onProgress(int requestId, int progress);
        void onComplete(int requestId, int requestStep, String path);
        void onError(int requestId, int requestStep);
    }
}
