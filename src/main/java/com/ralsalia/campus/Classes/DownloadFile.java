/*
 * Downloads a file and opens it as a PDF. doInBackground streams the HTTP body into the named file
 * and returns it, or null on any failure. onPostExecute runs on the UI thread and either toasts or
 * starts a viewer for a FileProvider content URI. The activity field must be set before execute.
 */
package com.ralsalia.campus.Classes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads execute(url, fileName) into the public Downloads folder, then opens the PDF through
 * the app's FileProvider. A failed download shows a Toast instead.
 */
public class DownloadFile extends AsyncTask<String, Void, File> {

    /**
     * Used only on the UI thread, for the Toast, the FileProvider lookup and startActivity.
     */
    public Activity activity;

    @Override
    protected File doInBackground(String... params) {
        String fileUrl = params[0];
        String fileName = params[1];
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Creates the Downloads folder if it does not exist yet.
        folder.mkdirs();
        File pdfFile = new File(folder, fileName);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            // Any final status other than 200 counts as failure; the output file is not opened
            // yet, so nothing is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(pdfFile);
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            return pdfFile;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File pdfFile) {
        if (pdfFile == null) {
            Toast.makeText(activity, "No se pudo descargar el archivo", Toast.LENGTH_LONG).show();
            return;
        }
        // The authority must match the app's declared provider. The read-permission flag lets the
        // viewing app open the content URI.
        Uri uri = FileProvider.getUriForFile(activity, "com.ralsalia.campus.provider", pdfFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
