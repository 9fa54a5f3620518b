package com.example.utils;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIDService extends FirebaseInstanceIdService {

    private void isUserSignedIn() {
        return;
    }

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        FirebaseInstanceId.getInstance().getToken();

        //Noting the refresh on logcat, without the token itself
        Log.d( " ", "Refreshed token received");
    }

}
