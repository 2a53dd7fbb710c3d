/*
 * Fetches a Firebase messaging token on a background thread when Login has none stored, copies it
 * into pushRegId and starts request 2; onPostExecute then logs the success or error text on the UI
 * thread under Login's tag.
 */
package app.ui.listeners;

import android.os.AsyncTask;

import util.log.Logger;
import common.text.StringUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valmeto.echeckform.activity.Login;

/**
 * @desc 백그라운드에서 fcm 토큰 가져오는 비동기
 */
public class FirebaseRegisterTask extends AsyncTask<Void, Void, String> {
    private final Login login;

    public FirebaseRegisterTask(Login login) {
        this.login = login;
    }

    @Override
    protected String doInBackground(Void... arg) {
        String msg = "";
        try {
            // 저장된 firebaseToken이 없을 때만 새로 가져옴
            if (this.login.firebaseToken == null || this.login.firebaseToken.equals("")) {
                // If getToken() throws or returns null, the toString call fails into the catch
                // below, so pushRegId is not set and request 2 is skipped.
                this.login.firebaseToken = FirebaseInstanceId.getInstance().getToken().toString();
            }
            this.login.pushRegId = this.login.firebaseToken;

            msg = "Device registered, registration ID=" + this.login.pushRegId;
            login.startRequest(2);
        } catch (Exception e) {
            msg = StringUtils.newBuilder("Error :").append(e.getMessage()).toString();
        }
        return msg;
    }

    @Override
    protected void onPostExecute(String msg) {
        Logger.print(login.tag, msg + "\n");
    }
}
