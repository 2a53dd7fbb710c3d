/*
 * When the intro dialog is cancelled, for example with the back key, the whole intro activity is
 * finished.
 */
package app.form.listener;

import android.content.DialogInterface;

import com.valmeto.echeckform.scene.SceneIntro;

public class IntroCancelListener implements DialogInterface.OnCancelListener {
    public final SceneIntro scene;
    public IntroCancelListener(SceneIntro scene){
        this.scene = scene;
    }
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        scene.finish();
    }
}
