package com.ralsalia.campus.Classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppHelper {

    /*
    Método para checar la disponibilidad de la red.
    @return boolean true si hay una red activa y conectada, de lo contrario false
     */
    public static boolean thereIsConnection(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        return (activeNetInfo != null && activeNetInfo.isConnected());
    }
}
