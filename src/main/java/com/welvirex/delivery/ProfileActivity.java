/*
 * Lets the signed-in user edit name, phone, address, city and area, then saves them to the server
 * and to the stored session. onCreate fills the fields from the stored user. Save copies the
 * trimmed text into mUser, checks the required fields and runs AsyncUpdateProfile, which posts all
 * five fields plus the user id. The session is rewritten and the screen closed only after the
 * server answers success 1. When the screen was started with the "signup" extra, it opens the main
 * screen first.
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
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    Context mContext;
    UserModal mUser;
    EditText mNameEditText, mPhoneEditText, mAddressEditText, mCityEditText, mAreaEditText;
    ImageView mBackButton;
    Button mSaveButton;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        mContext = this;
        mUser = new SplashActivity().getLogedInID(mContext);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        mNameEditText = findViewById(R.id.name_et);
        mPhoneEditText = findViewById(R.id.phone_et);
        mAddressEditText = findViewById(R.id.address_et);
        mCityEditText = findViewById(R.id.city_et);
        mAreaEditText = findViewById(R.id.area_et);
        mBackButton = findViewById(R.id.backbtn);
        mSaveButton = findViewById(R.id.save_btn);

        mNameEditText.setText(mUser.getUserName());
        mPhoneEditText.setText(mUser.getPhone());
        // An address stored as "-1" is shown as an empty field, so the user must type an address
        // before Save passes the check.
        mAddressEditText.setText(mUser.getAddress().equals("-1") ? "" : mUser.getAddress());
        mCityEditText.setText(mUser.getCity());
        mAreaEditText.setText(mUser.getArea());

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rejected save still leaves the edited values in mUser.
                mUser.setUserName(mNameEditText.getText().toString().trim());
                mUser.setPhone(mPhoneEditText.getText().toString().trim());
                mUser.setAddress(mAddressEditText.getText().toString().trim());
                mUser.setCity(mCityEditText.getText().toString().trim());
                mUser.setArea(mAreaEditText.getText().toString().trim());
                // Name, phone and address must be non-empty after trimming; city and area may be
                // blank. For example, an address of three spaces trims to nothing and shows the
                // alert.
                if (mUser.getUserName().length() != 0 && mUser.getPhone().length() != 0 && mUser.getAddress().length() != 0) {
                    new AsyncUpdateProfile().execute();
                } else {
                    notifyAlert("Enter required data correctly");
                }
            }
        });
    }

    private void notifyAlert(String mesg) {
        new AlertDialog.Builder(mContext).setMessage(mesg).setPositiveButton("OK", null).show();
    }

    class AsyncUpdateProfile extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            if (!progressDialog.isShowing()) progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            return Server.post(mContext, "/delivery/api/update_profile.php", "id", String.valueOf(mUser.getUserId()),
                    "name", mUser.getUserName(), "phone", mUser.getPhone(), "address", mUser.getAddress(),
                    "city", mUser.getCity(), "area", mUser.getArea());
        }

        @Override
        protected void onPostExecute(String s) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (s == null) {
                notifyAlert("Network problem");
                return;
            }
            // success stays -1 when the reply isn't JSON or has no integer "success". That case
            // falls into the failure alert, like any value other than 1.
            int success = -1;
            try {
                success = new JSONObject(s).getInt("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (success == 1) {
                // Writes the edited profile back into the stored session, passing null for email,
                // password and pic and 1 for active. The id and type are kept from the loaded
                // user.
                new SplashActivity().setRegister(mUser.getUserId(), mUser.getUserName(), null, null, mUser.getUserType(),
                        mUser.getAddress(), mUser.getPhone(), null, 1, mUser.getCity(), mUser.getArea(), mContext);
                if (getIntent().getBooleanExtra("signup", false)) {
                    startActivity(new Intent(mContext, MainActivity.class));
                }
                // The screen closes in both cases, so Back from the main screen doesn't return to
                // this form.
                finish();
            } else {
                notifyAlert("Something went wrong. please try again");
            }
        }
    }
}
