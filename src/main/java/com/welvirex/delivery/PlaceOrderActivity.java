/*
 * Collects a delivery order from a form, checks it and posts it to a server as URL-encoded form
 * data. The spinners, radio buttons and checkbox set shared string fields (city, area, service,
 * payment type). The submit handler reads those fields and the text fields into one OrderModal.
 * Only when the required fields pass their length checks and a network is connected does it start
 * AsyncInsertOrder. That task posts the order, and its onPostExecute reads a "success" integer
 * from the reply to either open MainActivity or show an alert. Changing the city makes setArea
 * swap in that city's area list.
 */
package com.welvirex.delivery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderActivity extends AppCompatActivity {
    EditText mNameEditText,mMobileEditText,mAddressEditText,mPickAddressEditText,mDescriptionEditText,mCodEditText,mAreaEditText;
    RadioButton mCashRadioButton,mCodRadioButton;
    ImageView mBackButton;
    Button mSubmitButton;
    Spinner mCitySpinner,mServiceSpinner,mAreaSpinner;
    CheckBox mSameCheckBox;
    /**
     * Current spinner and radio selections read by the submit handler; an empty string means
     * nothing has been chosen yet, and validation rejects an empty city, service or payment type.
     */
    String mCityString ="",mServiceString="",mPaymentType="",mAreaString = "";
    ArrayAdapter mCityAdapter,mServiceAdapter,mAreaAdapter;

    Context mContext;
    /**
     * One order object is reused across submits; every setter runs on each submit, so values from
     * an earlier failed attempt are overwritten rather than carried over.
     */
    OrderModal mOrder;
    UserModal mUser;
    ProgressDialog progressDialog;
    /**
     * Holds each response line while doInBackground reads; it is a field, not a local, so it keeps
     * the last value read (null once the stream ends).
     */
    private String JSON_STRING  = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);
        mContext = this;
        mOrder = new OrderModal();
        // The logged-in user supplies the user id sent with the order and the profile address that
        // prefills the pickup field.
        mUser = new SplashActivity().getLogedInID(mContext);
        // The dialog cannot be dismissed by back or an outside touch, so it stays up from
        // onPreExecute until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        mNameEditText = findViewById(R.id.receiver_name_et);
        mMobileEditText = findViewById(R.id.receiver_mobile_et);
        mAddressEditText = findViewById(R.id.address_et);
        mPickAddressEditText = findViewById(R.id.address_pick_et);
        mDescriptionEditText = findViewById(R.id.description_et);
        mCodEditText = findViewById(R.id.cod_et);
        mAreaEditText = findViewById(R.id.area_other_et);

        mBackButton = findViewById(R.id.backbtn);
        mSubmitButton = findViewById(R.id.submit_bt);

        mSameCheckBox = findViewById(R.id.same_cb);
        mCashRadioButton = findViewById(R.id.cash_radio);
        mCodRadioButton = findViewById(R.id.cod_radio);
        mCitySpinner = findViewById(R.id.city_spinner);
        mServiceSpinner = findViewById(R.id.service_spinner);
        mAreaSpinner  = findViewById(R.id.area_spinner);

        // The free-text area field stays hidden until the area spinner selects "Other".
        mAreaEditText.setVisibility(View.GONE);
        mCityAdapter = new ArrayAdapter(PlaceOrderActivity.this, R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.cities));
        mServiceAdapter = new ArrayAdapter(PlaceOrderActivity.this, R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.service));
        // Until the city listener calls setArea, the area spinner is filled from the cities array,
        // not from an area list.
        mAreaAdapter = new ArrayAdapter(PlaceOrderActivity.this, R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.cities));

        mCitySpinner.setAdapter(mCityAdapter);
        mServiceSpinner.setAdapter(mServiceAdapter);
        mAreaSpinner.setAdapter(mAreaAdapter);
        // The radio is checked before its listener is attached, so the listener does not run here
        // and the default payment type has to be set directly on the next line.
        mCashRadioButton.setChecked(true);
        mPaymentType = "Cash";
        // Also checked before its listener is attached, so the pickup field's visibility is not
        // changed by this initial state.
        mSameCheckBox.setChecked(true);
        mCashRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the button that becomes checked acts; the one being unchecked gets b ==
                // false and does nothing, so mPaymentType always matches the checked radio.
                if (b){
                    mPaymentType="Cash";
                    mCodEditText.setVisibility(View.GONE);
                }
            }
        });
        mCodRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    mPaymentType ="COD";
                    mCodEditText.setVisibility(View.VISIBLE);
                }
            }
        });
        mServiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String item = mServiceAdapter.getItem(i).toString();
                // Position 0 is never stored, so picking it leaves mServiceString at its previous
                // value, which stays empty until another entry has been chosen.
                if (i!=0){
                    mServiceString = item;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String item = mAreaAdapter.getItem(i).toString();
                // The chosen area is copied into the hidden text field because the submit handler
                // reads the area from that field, not from mAreaString.
                if (i!=0){
                    mAreaString = item;
                    mAddressEditText.setVisibility(View.VISIBLE);
                    mAreaEditText.setVisibility(View.GONE);
                    mAreaEditText.setText(mAreaString);
                    // For "Other" the field is cleared and shown so the user types the area; if it
                    // is left empty, the area check in the submit handler fails.
                    if(mAreaString.equals("Other")){
                        mAreaEditText.setText("");
                        mAreaEditText.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Back at position 0, the area and the hidden field are cleared and the
                    // address field is hidden again.
                    mAreaString = "";
                    mAddressEditText.setVisibility(View.GONE);
                    mAreaEditText.setVisibility(View.GONE);
                    mAreaEditText.setText(mAreaString);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String item = mCityAdapter.getItem(i).toString();
                if (i!=0){
                    mCityString = item;
                    // Loads the area list for the chosen city into the area spinner.
                    setArea(mCityString);
                }else{
                    // Resetting the city clears area and address, and setArea("") falls to its
                    // default branch, which hides the area spinner.
                    mCityString = "";
                    mAreaString = "";
                    mAddressEditText.setText("");
                    mAreaEditText.setText(mAreaString);
                    mAreaEditText.setVisibility(View.GONE);
                    mAddressEditText.setVisibility(View.GONE);
                    setArea(mCityString);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The pickup text is filled from the profile once; the submit handler reads this text
        // whether the field is shown or hidden.
        mPickAddressEditText.setText(mUser.getAddress()+", "+mUser.getArea()+", "+mUser.getCity()+", UAE");
        mSameCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The checkbox only shows or hides the pickup field and never changes its text.
                if (b){
                    mPickAddressEditText.setVisibility(View.GONE);
                }else{
                    mPickAddressEditText.setVisibility(View.VISIBLE);
                }
            }
        });
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOrder.setUserId(mUser.getUserId());
                mOrder.setrName(mNameEditText.getText().toString().trim());
                // Unlike the other text fields, the phone is not trimmed, so surrounding spaces
                // count toward its length check and are sent.
                mOrder.setPhone(mMobileEditText.getText().toString());
                mOrder.setCity(mCityString.trim());
                // The area comes from the text field, so a typed "Other" value is what gets sent.
                mOrder.setArea(mAreaEditText.getText().toString());
                mOrder.setAddress(mAddressEditText.getText().toString().trim());
                mOrder.setDescription(mDescriptionEditText.getText().toString().trim());
                mOrder.setPickup(mPickAddressEditText.getText().toString().trim());
                mOrder.setsType(mServiceString.trim());
                mOrder.setpType(mPaymentType.trim());
                mOrder.setCod(mCodEditText.getText().toString().trim());
                // Name needs at least 2 characters, phone at least 4, city at least 2, and area,
                // address, service and payment type must be non-empty; description, pickup and COD
                // amount are not checked. Example: name "A" fails, "Al" passes.
                if (mOrder.getrName().length()>1 && mOrder.getPhone().length()>3 && mOrder.getCity().length()>1 && mOrder.getArea().length()!=0 && mOrder.getAddress().length()!=0 && mOrder.getsType().length()!=0 && mOrder.getpType().length()!=0){
                    ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getActiveNetworkInfo returns null when no network is active, which the null
                    // check below treats as no connection.
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork!=null && activeNetwork.isConnected()){
                        // A new task is created on each submit because an AsyncTask instance can
                        // be executed only once.
                        new AsyncInsertOrder().execute();
                    }
                    else{
                        notifyAlert("No Internet Connection");
                    }

                }else{
                    notifyAlert("Enter required data correctly");
                }
            }
        });
    }

    // Shows the area list for the selected city, or hides the area spinner for an unknown city
    private void setArea(String city) {
        // Shown first so that any known city leaves it visible; only the default branch below
        // hides it.
        mAreaSpinner.setVisibility(View.VISIBLE);
        int index =-1;
        // Maps the city name to an index that picks its area array. Example: "Al Ain" gives 4,
        // which loads alain_areas. An empty or unknown name keeps -1.
        switch (city){
            case "Al Ain" : index = 4;
                break;
            case "Abu Dhabi" :  index = 0;
                break;
            case "Dubai" :  index = 1;
                break;
            case "Sharjah" :  index = 2;
                break;
            case "Ajman" :  index = 3;
                break;
            case "Ras al-Khaimah" :  index = 7;
                break;
            case "Umm al-Qaiwain" :  index = 6;
                break;
            case "Fujairah" :  index = 5;
        }
        switch (index){
            case 0 :
                mAreaAdapter = new ArrayAdapter(PlaceOrderActivity.this, R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.abu_areas));
                break;
            case 1 :
                mAreaAdapter = new ArrayAdapter(PlaceOrderActivity.this, R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.dubai_areas));
                break;
            case 2 :
                mAreaAdapter = new ArrayAdapter(PlaceOrderActivity.this, R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.sharjah_areas));
                break;
            case 3 :
                mAreaAdapter = new ArrayAdapter(PlaceOrderActivity.this, R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.ajman_areas));
                break;
            case 4 :
                mAreaAdapter = new ArrayAdapter(PlaceOrderActivity.this, R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.alain_areas));
                break;
            case 5 :
                mAreaAdapter = new ArrayAdapter(PlaceOrderActivity.this, R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.fujairah_areas));
                break;
            case 6 :
                mAreaAdapter = new ArrayAdapter(PlaceOrderActivity.this, R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.umalq_areas));
                break;
            case 7 :
                mAreaAdapter = new ArrayAdapter(PlaceOrderActivity.this, R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.rak_areas));
                break;
            // With index -1 no new adapter is built, so the next line sets whatever adapter
            // mAreaAdapter already held on the now hidden spinner.
            default:mAreaSpinner.setVisibility(View.GONE);
                break;
        }
        mAreaSpinner.setAdapter(mAreaAdapter);
    }
    private void notifyAlert(String mesg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlaceOrderActivity.this);
        builder.setMessage(mesg);
        // The OK listener is empty; the button only closes the dialog.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }
    class AsyncInsertOrder extends AsyncTask<String,Integer,String>{
        /**
         * Set true in onPreExecute and false in onCancelled; doInBackground checks it once, before
         * the request, and returns null when it is false.
         */
        boolean running;

        @Override
        protected void onPreExecute() {
            running = true;
            if (!progressDialog.isShowing()){
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            if (running){
                try {
                    // The API path is appended to the string Server.host returns for this context
                    // and the given URL.
                    URL url = new URL(Server.host(mContext, "https://orders.example") + "/delivery/api/insert_order.php");
                    HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                    // Builds an application/x-www-form-urlencoded body of key=value pairs joined
                    // by "&", with each key and value run through URLEncoder so spaces become "+"
                    // and a "&" inside a value is escaped.
                    String data = URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(mOrder.getUserId()), "UTF-8") + "&" +
                            URLEncoder.encode("rname", "UTF-8") + "=" + URLEncoder.encode(mOrder.getrName(), "UTF-8") + "&" +
                            URLEncoder.encode("phone", "UTF-8") + "=" + URLEncoder.encode(mOrder.getPhone(), "UTF-8") + "&" +
                            URLEncoder.encode("city", "UTF-8") + "=" + URLEncoder.encode(mOrder.getCity(), "UTF-8") + "&" +
                            URLEncoder.encode("area", "UTF-8") + "=" + URLEncoder.encode(mOrder.getArea(), "UTF-8") + "&" +
                            URLEncoder.encode("address", "UTF-8") + "=" + URLEncoder.encode(mOrder.getAddress(), "UTF-8") + "&" +
                            URLEncoder.encode("pickup", "UTF-8") + "=" + URLEncoder.encode(mOrder.getPickup(), "UTF-8") + "&" +
                            URLEncoder.encode("stype", "UTF-8") + "=" + URLEncoder.encode(mOrder.getsType(), "UTF-8") + "&" +
                            URLEncoder.encode("ptype", "UTF-8") + "=" + URLEncoder.encode(mOrder.getpType(), "UTF-8") + "&" +
                            URLEncoder.encode("cod", "UTF-8") + "=" + URLEncoder.encode(mOrder.getCod(), "UTF-8")
                            ;
                    // The body is written, flushed and the stream closed before getInputStream,
                    // which then reads the server's reply to the POST.
                    bufferedWriter.write(data);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                    outputStream.close();
                    InputStream inputStream = httpURLConnection.getInputStream();
                    // The reply is decoded as ISO-8859-1, not UTF-8.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso_8859_1"));
                    StringBuilder stringBuilder = new StringBuilder();
                    // Reads the reply line by line, adding a newline after each; publishProgress
                    // fires per line, but onProgressUpdate does nothing. The result is trimmed
                    // before it is returned.
                    while ((JSON_STRING=bufferedReader.readLine())!=null){
                        publishProgress(1);
                        stringBuilder.append(JSON_STRING+"\n");
                    }
                    bufferedReader.close();
                    inputStream.close();
                    httpURLConnection.disconnect();
                    return stringBuilder.toString().trim();


                } catch (MalformedURLException e) {
                    // On either exception the method falls through to return null, which
                    // onPostExecute reports as "Network problem".
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed before the result is handled, so it never stays up behind an
            // alert.
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if (s!=null){
                JSONObject jsonObject = null;
                // Starts at -1, so a reply that is not JSON, or that lacks an integer "success"
                // key, makes getInt or the constructor throw, leaves success at -1, and reaches
                // the failure alert.
                int success = -1;
                try {
                    jsonObject = new JSONObject(s);
                    success = jsonObject.getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only success == 1 counts as placed; finish() removes this form so Back from
                // MainActivity does not return to it.
                if (success==1){

                    Toast.makeText(mContext, "Order Placed Successfully", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(mContext,MainActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    notifyAlert("Something went wrong. please try again");
                }
            }else {
                notifyAlert("Network problem");
            }
        }

        @Override
        protected void onCancelled(String s) {
            // Clears the flag and calls the no-argument onCancelled; the result string passed in
            // is not used.
            running = false;
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }
}
