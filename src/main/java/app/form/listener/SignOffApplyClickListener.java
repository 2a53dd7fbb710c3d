/*
 * Apply button of the receiver-select popup: replaces the scene's receiver list with all of the
 * popup's receivers, checked or not, and writes the checked ones into the receiver button's text.
 */
package app.form.listener;

import android.view.View;

import app.popup.ReceiverSelectPopup;
import app.response.ReceiverList.Receiver;
import com.valmeto.echeckform.scene.SceneSignOff;

public class SignOffApplyClickListener implements View.OnClickListener {
    public final SceneSignOff scene;
    public final ReceiverSelectPopup dialog;
    public SignOffApplyClickListener(SceneSignOff scene, ReceiverSelectPopup dialog){
        this.scene = scene;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        scene.receivers.clear();
        scene.receivers.addAll(dialog.allReceivers);
        String name = "";
        for(int i = 0; i < scene.receivers.size(); i++) {
            Receiver item = scene.receivers.get(i);
            if (item.checked) {
                // Checked names are joined with ", " as name(id), so two checked receivers give
                // "A(a1), B(b2)". With none checked, the button text becomes empty.
                if (name.length() > 0) {
                    name = name + ", ";
                }
                name = name + String.format("%s(%s)", item.getReceiverName(), item.getReceiverId());
            }
        }
        scene.receiverButton.setText(name);
    }
}
