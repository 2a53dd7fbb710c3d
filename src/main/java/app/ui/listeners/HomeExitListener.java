/*
 * Exit button of Home's exit dialog: dismisses it, sends the task to the back, finishes Home and
 * then kills the app process.
 */
package app.ui.listeners;

import android.view.View;

import com.valmeto.echeckform.activity.Home;

/**
 * @desc 메인화면 종료 리스너
 */
public class HomeExitListener implements View.OnClickListener {
    private final Home home;

    public HomeExitListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.exitDialog.dismiss();
        home.moveTaskToBack(true);
        home.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
