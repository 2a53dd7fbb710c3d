/*
 * Shows network errors from background work and maps web navigation actions to JavaScript calls.
 * Work posts a message with what set to 0 or -1 to messageHandler. On -1 it opens a notice dialog
 * that both its button and a cancel dismiss.
 */
package app.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valmeto.echeckform.mfmc.R;

import app.popup.MessageDialog;
import util.log.Logger;

public class FormWebHandler {

    public final String tag = FormWebHandler.class.getSimpleName();

    public MobileApi mobileApi;
    public Context context;

    public FormWebHandler(Context context) {
        this.context = context;
    }

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Logger.log(tag, "taskHandler complete");
                    break;
                case -1:
                    Logger.log(tag, "taskHandler failed");
                    showErrMessage(context.getString(R.string.network_error));
                    break;
            }
        }
    };

    private void showErrMessage(String strText) {
        Logger.log(tag, "showErrMessage strText : "+strText);

        MessageDialog dialog = new MessageDialog(context);
        dialog.title = context.getString(R.string.notice);
        dialog.message = strText;
        dialog.setButton(null, 0, new DismissClickListener(this, dialog));
        dialog.setOnCancelListener(new DismissCancelListener(this, dialog));
        dialog.show();
    }

    public String getScriptCall(String action) {
        String scriptCall = "";
        // Unknown actions give an empty string; a null action throws NullPointerException.
        if (action.equals("EdStaticsNext")) scriptCall = "javascript:goNext()";
        else if (action.equals("EdStaticsPrev")) scriptCall = "javascript:goPrev()";

        return scriptCall;
    }

}
