/*
 * Signs a user in with email and password. On success it stores the returned account as the
 * session and moves to the main screen. The button checks that both fields are non-empty and
 * starts AsyncLogin with them. The task posts them to login.php and then, on the UI thread, reads
 * the reply's account fields. Every failure except a missing reply shows the same
 * wrong-credentials alert.
 */
package com.welvirex.delivery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity {
    Context mContext;
    EditText mEmailEditText, mPasswordEditText;
    Button mSignInButton;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        mContext = this;
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        mEmailEditText = findViewById(R.id.email_et);
        mPasswordEditText = findViewById(R.id.password_et);
        mSignInButton = findViewById(R.id.signin_btn);

        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = mEmailEditText.getText().toString().trim();
                // The email is trimmed but the password isn't, so leading or trailing spaces in
                // the password are sent as typed.
                String password = mPasswordEditText.getText().toString();
                if (email.length() != 0 && password.length() != 0) {
                    new AsyncLogin().execute(email, password);
                } else {
                    notifyAlert("Enter required data correctly");
                }
            }
        });
    }

    private void notifyAlert(String mesg) {
        new AlertDialog.Builder(mContext).setMessage(mesg).setPositiveButton("OK", null).show();
    }

    class AsyncLogin extends AsyncTask<String, Integer, String> {
        String mPassword;

        @Override
        protected void onPreExecute() {
            if (!progressDialog.isShowing()) progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The password is kept here because the stored session needs it, and it is taken from
            // the input rather than from the reply.
            mPassword = strings[1];
            return Server.post(mContext, "/delivery/api/login.php", "email", strings[0], "password", strings[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (s == null) {
                notifyAlert("Network problem");
                return;
            }
            try {
                JSONObject user = new JSONObject(s);
                // All ten account keys must be present. A missing key throws JSONException even
                // when success was 1, and falls through to the wrong-password alert; non-JSON
                // replies and a success other than 1 end the same way.
                if (user.getInt("success") == 1) {
                    new SplashActivity().setRegister(user.getInt("id"), user.getString("name"), user.getString("email"), mPassword,
                            user.getInt("type"), user.getString("address"), user.getString("phone"), user.getString("pic"),
                            user.getInt("active"), user.getString("city"), user.getString("area"), mContext);
                    // finish() removes the sign-in screen, so Back from the main screen doesn't
                    // come back here.
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            notifyAlert("Email or password is wrong");
        }
    }
}
