/*
 * Has no layout of its own. onCreate hands off to an external scanner through the zxing SCAN
 * intent action, and onActivityResult takes the scanned text and posts it with status "Picked" and
 * the user's id. The server's "success" value picks one of three alerts, and each alert finishes
 * the activity when dismissed. A cancelled or empty scan finishes it at once.
 */
package com.welvirex.delivery;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

// Asks the device's QR scanner app for a parcel's code and marks that order Picked.
public class ScanQrActivity extends AppCompatActivity {
    Context mContext;
    UserModal mUser;
    String mQr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mUser = new SplashActivity().getLogedInID(mContext);
        try {
            // Uses request code 0. onActivityResult doesn't check the code, since this is the only
            // request the screen makes.
            startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), 0);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "No QR scanner app found", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // The scanner returns the decoded text in the "SCAN_RESULT" extra. It is kept in mQr
            // for the background post.
            mQr = data.getStringExtra("SCAN_RESULT");
            new AsyncScanQR().execute();
        } else {
            finish();
        }
    }

    // The screen closes once the reply has been read.
    private void notifyAlert(String mMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mMessage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    class AsyncScanQR extends AsyncTask<String, Integer, String> {
        /**
         * The dialog is created with the task, on the UI thread in onActivityResult, so each scan
         * gets its own dialog.
         */
        private ProgressDialog dialog = new ProgressDialog(mContext);

        @Override
        public void onPreExecute() {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Processing");
            dialog.show();
        }

        @Override
        public String doInBackground(String... args) {
            return Server.post(mContext, "/delivery/api/status_update.php", "qr", mQr, "status", "Picked",
                    "id", String.valueOf(mUser.getUserId()));
        }

        @Override
        public void onPostExecute(String result) {
            if (dialog.isShowing()) dialog.dismiss();
            if (result != null) {
                int status = -1;
                try {
                    status = new JSONObject(result).getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only 1 and 2 are told apart. A -1 from an unreadable reply, or any other code,
                // shows the generic retry message.
                if (status == 1) {
                    notifyAlert("Status Updated");
                } else if (status == 2) {
                    notifyAlert("Access Denied for this Scan");
                } else {
                    notifyAlert("Something went wrong. Please try again");
                }
            } else {
                notifyAlert("Network Error. Please try again");
            }
        }
    }
}
