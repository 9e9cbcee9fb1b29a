package com.ralsalia.campus.Classes;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

import retrofit2.Call;
import retrofit2.Callback;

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

    /*
    Alerta para una petición que falló. Cierra el diálogo de carga, si lo hay; "Reintentar" lo
    vuelve a mostrar y repite la petición con el mismo callback.
     */
    public static <T> void showRetryAlert(Context context, final Dialog progress, final Call<T> call, final Callback<T> callback) {
        if (progress != null) {
            progress.dismiss();
        }
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("Comprueba tu conexión")
                .setMessage("No se ha podido conectar con el servidor")
                .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (progress != null) {
                            progress.show();
                        }
                        call.clone().enqueue(callback);
                    }
                })
                .setNegativeButton("Cancelar", null)
                .create()
                .show();
    }
}
