/*
 * Closes Login's exitDialog, looked up from the activity at click time, leaving the login screen
 * open.
 */
package app.ui.listeners;

import android.view.View;

import com.valmeto.echeckform.activity.Login;

/**
 * @desc 로그인 종료 팝업 닫기 리스너
 */
public class LoginDismissListener implements View.OnClickListener {
    private final Login login;

    public LoginDismissListener(Login login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        login.exitDialog.dismiss();
    }
}
