/*
 * Runnable form of hiding a BaseActivity2's loading dialog, reading the activity's loadingDialog
 * field when it runs rather than at construction.
 */
package app.ui.listeners;

/**
 * @desc 로딩 다이얼로그 닫기
 */
public class DialogDismissRunnable implements Runnable {
    private final BaseActivity2 activity;

    public DialogDismissRunnable(BaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingDialog.dismiss();
    }
}
