/*
 * Applies the server chosen in the intro's server-select popup. After closing the popup, it maps
 * the popup's serverCode to a server string resource, saves that under the "ServerIp" preference,
 * and then asks the intro to request the app version.
 */
package app.form.listener;

import android.view.View;

import app.popup.ServerSelectPopup;
import com.valmeto.echeckform.mfmc.R;
import com.valmeto.echeckform.scene.SceneIntro;

import util.log.Logger;

public class IntroServerSelectClickListener implements View.OnClickListener {
    public final SceneIntro scene;
    public final ServerSelectPopup dialog;
    public IntroServerSelectClickListener(SceneIntro scene,ServerSelectPopup dialog){
        this.scene = scene;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // A click already runs on the UI thread, and runOnUiThread runs the task at once in that
        // case. So the preference is written before requestAppVersion below is called.
        scene.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.log(scene.tag, "runOnUiThread");
                // Codes "0" to "4" each pick one server resource, and any other code falls back to
                // the same main server as "0". serverCode must be non-null, since compareTo is
                // called on it.
                if(dialog.serverCode.compareTo("0") == 0){
                    scene.prefs.setStringPref("ServerIp", scene.context.getString(R.string.server_main));
                }
                else if(dialog.serverCode.compareTo("1") == 0){
                    scene.prefs.setStringPref("ServerIp", scene.context.getString(R.string.server_sa));
                }
                else if(dialog.serverCode.compareTo("2") == 0){
                    scene.prefs.setStringPref("ServerIp", scene.context.getString(R.string.server_kim));
                }
                else if(dialog.serverCode.compareTo("3") == 0){
                    scene.prefs.setStringPref("ServerIp", scene.context.getString(R.string.server_sa2));
                }
                else if(dialog.serverCode.compareTo("4") == 0){
                    scene.prefs.setStringPref("ServerIp", scene.context.getString(R.string.server_jung));
                }
                else{
                    scene.prefs.setStringPref("ServerIp", scene.context.getString(R.string.server_main));
                }
            }
        });
        scene.requestAppVersion();
    }
}
