/*
 * Exit button for the login screen's exit dialog: closes the dialog, moves the task to the back,
 * finishes Login and kills the whole process.
 */
package app.ui.listeners;

import android.view.View;

import com.valmeto.echeckform.activity.Login;

/**
 * @desc 로그인 화면 종료 팝업창 종료 버튼 리스너
 */
public class LoginExitListener implements View.OnClickListener {
    private final Login login;

    public LoginExitListener(final Login login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        this.login.exitDialog.dismiss();
        login.moveTaskToBack(true);
        login.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
