/*
 * Closes the manual search popup without searching; the scene argument is accepted but not stored.
 */
package app.form.listener;

import android.view.View;

import app.popup.ManualSearchPopUp;
import com.valmeto.echeckform.scene.SceneManual;

public class ManualCloseClickListener implements View.OnClickListener {
    public final ManualSearchPopUp dialog;

    public ManualCloseClickListener(SceneManual scene, ManualSearchPopUp dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
