package com.valmeto.echeckform.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import e.a.a.a.a;

public class FcmInstanceIdService extends FirebaseInstanceIdService {
    public final String    tag = getClass().getSimpleName();

    @Override
    public void e() {
        String refreshedToken = FirebaseInstanceId.a().b();
        a.D("Refreshed token: ", refreshedToken, tag);
    }
}
