/*
 * Logs the new Firebase instance ID token each time Firebase refreshes it; the token is only
 * handed to StringUtils.logText here.
 */
package com.valmeto.echeckform.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import common.text.StringUtils;

public class FcmInstanceIdService extends FirebaseInstanceIdService {
    public final String    tag = getClass().getSimpleName();

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        StringUtils.logText("Refreshed token: ", refreshedToken, tag);
    }
}
