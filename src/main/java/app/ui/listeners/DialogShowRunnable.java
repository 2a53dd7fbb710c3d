/*
 * Runnable that shows a BaseActivity2's loading dialog, looking up the loadingDialog field each
 * time it runs.
 */
package app.ui.listeners;

/**
 * @desc 로딩 다이얼로그 보여주기
 */
public class DialogShowRunnable implements Runnable {
    private final BaseActivity2 activity;

    public DialogShowRunnable(BaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingDialog.show();
    }
}
