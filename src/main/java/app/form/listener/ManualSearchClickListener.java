/*
 * Runs a manual search from the popup's text. Non-empty text is sent through the scene's requester
 * as a manual list load with code 72002, the member id, customer code, an empty third field and
 * the text, and then the popup closes.
 */
package app.form.listener;

import android.view.View;

import app.core.BrieFormUtil;
import app.popup.ManualSearchPopUp;
import app.request.ManualParams;
import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneManual;

public class ManualSearchClickListener implements View.OnClickListener {
    public final SceneManual scene;
    public final ManualSearchPopUp popup;

    public ManualSearchClickListener(SceneManual scene, ManualSearchPopUp popUp) {
        this.scene = scene;
        this.popup = popUp;
    }

    @Override
    public void onClick(View view) {
        String getSearchText = "";
        if(popup.searchInput.getText().length() > 0){
            getSearchText = popup.searchInput.getText().toString();
        }
        else{
            // With empty input, this toast and the one in the else branch below both fire: one on
            // the popup's context and one on the scene.
            BrieFormUtil.showToast(popup.context, popup.context.getString(R.string.manual_search_empty),true);
        }

        if(getSearchText != null && getSearchText.length() > 0){
            scene.requester.loadManualList(72002, new ManualParams(
                    scene.prefs.getMemberId(),
                    scene.prefs.getCustomerCode(),
                    "",
                    getSearchText));
            popup.dismiss();
        }
        else{
            BrieFormUtil.showToastRes(scene, R.string.manual_search_empty, true);
        }
    }
}
