/*
 * Shows the given activity's loadingDialog when run, so the call can be handed on wherever a
 * Runnable is taken.
 */
package app.form.listener;

public class ShowDialogRunnable implements Runnable {
    public final BaseSimpleActivity scene;
    public ShowDialogRunnable(BaseSimpleActivity scene){
        this.scene = scene;
    }
    @Override
    public void run() {
        scene.loadingDialog.show();
    }
}
