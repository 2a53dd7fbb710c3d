/*
 * Click handler that dismisses Home's exitDialog and keeps the home screen running.
 */
package app.ui.listeners;

import android.view.View;

import com.valmeto.echeckform.activity.Home;

public class HomeDismissListener implements View.OnClickListener {
    private final Home home;

    public HomeDismissListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.exitDialog.dismiss();
    }
}
