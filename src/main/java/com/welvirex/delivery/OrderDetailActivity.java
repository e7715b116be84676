/*
 * Shows one delivery order passed in through the launching Intent, filling receiver, shipper,
 * payment and description fields from that order and from the logged-in user. Users whose type is
 * not 3 see a status timeline that AsyncGetOrderHistory fetches from the history endpoint. Type 3
 * users instead see action buttons: each sets mDriverStatus, asks for confirmation, then posts
 * that status through AsyncScanQR. Both tasks share the activity's context, order and user, do
 * their network work in doInBackground, and apply results to the views in onPostExecute. A share
 * button, shown only to user types 1 and 5, sends a text link built from the order id.
 */
package com.welvirex.delivery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends AppCompatActivity {

    Context mContext;
    ProgressDialog progressDialog;
    ImageView mBackButton;
    OrderModal mOrderModal;
    UserModal mUser;

    TextView mShipperNameTextView,mShipperMobileTextView,mShipperAddress;
    TextView mOrderNoTextView;
    TextView mRNameTextView,mRMobileTextView,mRAreaTextView,mRAddressTextView;
    TextView mServiceTypeTextView,mPaymentTypeTextView,mAmountTextView,
            mChargesTextView,mDescriptionTextView;
    TextView mPlacedTimeTextView,mPickedTimeTextView,mInStoreTimeTextView,
            mOfdTimeTextView,mDeliveredTimeTextView,mDeliveredTextView;
    LinearLayout mPlaceOrderLinearLayout,mPickedLinearLayout,mInStoreLinearLayout,
            mDeliveredLinearLayout,mOfdLinearLayout;
    LinearLayout mDriverLinearLayout, mHistoryLinearLayout;
    Button mDeliveredButton,mCanceledButton,mReScheduleButton;
    ImageButton mShareButton;
    /**
     * Holds the status chosen by the last button tap and starts empty; only AsyncScanQR reads it,
     * when it builds its request, so a button must set it before the confirmation dialog starts
     * that task.
     */
    private String mDriverStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        mContext = this;
        // The logged-in user comes from a newly constructed SplashActivity; every later read of
        // the user's name, phone, type and id depends on this call returning a user.
        mUser = new SplashActivity().getLogedInID(mContext);
        mBackButton = findViewById(R.id.backbtn);

        // The launching Intent must carry the order under the "order" key, and the value is cast
        // to OrderModal, so the caller has to put exactly that type there.
        mOrderModal = (OrderModal)getIntent().getExtras().get("order");
        // setviews binds every view field, so it must run before any setText below; until then
        // those fields are null.
        setviews();

        mOrderNoTextView.setText("Order No.# : "+this.mOrderModal.getQr());
        mRNameTextView.setText(this.mOrderModal.getrName());
        mRMobileTextView.setText(this.mOrderModal.getPhone());
        mRAreaTextView.setText(this.mOrderModal.getArea());
        // Joins address and city and appends a fixed country suffix, so "12 Street" and "Dubai"
        // show as "12 Street, Dubai, UAE".
        mRAddressTextView.setText(this.mOrderModal.getAddress()+", "+this.mOrderModal.getCity()+", UAE");
        // The shipper name and phone come from the logged-in user, while the pickup address comes
        // from the order itself.
        mShipperNameTextView.setText(mUser.getUserName());
        mShipperMobileTextView.setText(mUser.getPhone());
        mShipperAddress.setText(this.mOrderModal.getPickup());
        mServiceTypeTextView.setText(this.mOrderModal.getsType());
        mPaymentTypeTextView.setText(this.mOrderModal.getpType() + " :");
        // The COD value is shown with a currency suffix, so "150" becomes "150/- AED".
        mAmountTextView.setText(this.mOrderModal.getCod() +"/- AED");
        mChargesTextView.setText(this.mOrderModal.getCharges());
        mDescriptionTextView.setText(this.mOrderModal.getDescription());

        // Type 3 users get the status buttons and no timeline; every other type loads the history,
        // which shows the progress dialog created in setviews.
        if(mUser.getUserType() != 3) {
            new AsyncGetOrderHistory().execute();
            this.mDriverLinearLayout.setVisibility(View.GONE);
        }else {
            mHistoryLinearLayout.setVisibility(View.GONE);
            this.mDriverLinearLayout.setVisibility(View.VISIBLE);
        }
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mDeliveredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This string is sent unchanged to the server, and the history timeline compares
                // server statuses against the same "Canceled" and "Re-Schedule" spellings, so
                // these values must stay in step.
                mDriverStatus = "Delivered";// Order has been Delivered
                notifyAlertDelivered("Are you sure to Deliver ?");
            }
        });
        mCanceledButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDriverStatus = "Canceled";// Order has been Canceled
                notifyAlertDelivered("Are you sure to Cancel ?");
            }
        });
        mReScheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDriverStatus = "Re-Schedule";// Order has been Re-Scheduled
                notifyAlertDelivered("Are you sure to Re-Schedule ?");
            }
        });
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a plain-text share with the app name as subject and a link carrying the
                // order id; Intent.createChooser lets the user pick the target app.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                //Application Name
                String sub = getApplicationContext().getString(R.string.app_name);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
                //Order status link
                String shareBody = "Parcelway Delivery Services: " +
                                    "\nCheck your delivery package status on below link. " +
                                    "\nhttps://parcelway.example/order.php?order="+mOrderModal.getOrder_id();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share order using"));
            }
        });
        // Hidden by default, then made visible only for user types 1 and 5.
        mShareButton.setVisibility(View.GONE);
        if(mUser.getUserType() == 1||mUser.getUserType() == 5){
            mShareButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds all view fields and prepares the shared progress dialog; the five timeline rows start
     * hidden, so only the rows that the history response fills ever become visible.
     */
    private void setviews() {
        mOrderNoTextView = findViewById(R.id.order_no_tv);
        mRNameTextView = findViewById(R.id.rname_tv);
        mRMobileTextView = findViewById(R.id.rmobile_tv);
        mRAreaTextView = findViewById(R.id.rarea_tv);
        mRAddressTextView = findViewById(R.id.raddress_tv);
        mShipperNameTextView = findViewById(R.id.sname_tv);
        mShipperMobileTextView = findViewById(R.id.smobile_tv);
        mShipperAddress = findViewById(R.id.saddress_tv);
        mServiceTypeTextView = findViewById(R.id.service_tv);
        mPaymentTypeTextView = findViewById(R.id.paymenttype_tv);
        mAmountTextView = findViewById(R.id.amount_tv);
        mChargesTextView = findViewById(R.id.charges_tv);
        mDescriptionTextView = findViewById(R.id.description_tv);

        mDriverLinearLayout = findViewById(R.id.driver_ll);
        mHistoryLinearLayout = findViewById(R.id.history_ll);
        mDeliveredButton = findViewById(R.id.delivered_btn);
        mCanceledButton = findViewById(R.id.canceled_btn);
        mReScheduleButton = findViewById(R.id.reschedule_btn);
        mShareButton = findViewById(R.id.share_btn);

        mPlaceOrderLinearLayout = findViewById(R.id.ll_placed);
        mPickedLinearLayout = findViewById(R.id.ll_picked);
        mInStoreLinearLayout = findViewById(R.id.ll_instore);
        mOfdLinearLayout = findViewById(R.id.ll_ofd);
        mDeliveredLinearLayout = findViewById(R.id.ll_delivered);
        mPlaceOrderLinearLayout.setVisibility(View.GONE);
        mPickedLinearLayout.setVisibility(View.GONE);
        mInStoreLinearLayout.setVisibility(View.GONE);
        mOfdLinearLayout.setVisibility(View.GONE);
        mDeliveredLinearLayout.setVisibility(View.GONE);
        mDeliveredTextView = findViewById(R.id.text_delivered);
        mPlacedTimeTextView = findViewById(R.id.time_placed);
        mPickedTimeTextView = findViewById(R.id.time_picked);
        mInStoreTimeTextView = findViewById(R.id.time_instore);
        mOfdTimeTextView = findViewById(R.id.time_ofd);
        mDeliveredTimeTextView = findViewById(R.id.time_delivered);

        // AsyncGetOrderHistory reuses this dialog; the user cannot dismiss it, so only that task's
        // onPostExecute or onCancelled closes it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Posts the order id and fills the timeline from the "server_response" array; doInBackground
     * returns the trimmed body, or null after any I/O failure, which onPostExecute shows as a
     * network error.
     */
    class AsyncGetOrderHistory extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // The isShowing check avoids calling show on a dialog that is already visible.
            if (!progressDialog.isShowing()) progressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            URL url;
            try {
                url  = new URL(Server.host(mContext, "https://parcelway.example") + "/delivery/api/get_order_history.php");
                String data;
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setConnectTimeout(10000);
                OutputStream os =  conn.getOutputStream();
                BufferedWriter writer;
                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The body is a single form field, so order id 57 is sent as "order_id=57".
                data = URLEncoder.encode("order_id","UTF-8") + "=" + URLEncoder.encode(Integer.toString(mOrderModal.getOrder_id()),"UTF-8");
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                InputStream is;
                is  = conn.getInputStream();
                // The response is decoded as ISO-8859-1, and lines are appended without newlines,
                // which is harmless for JSON because whitespace between tokens is optional.
                BufferedReader br=new BufferedReader(new InputStreamReader(is,"iso_8859_1"));
                String line;
                StringBuilder response_output = new StringBuilder();
                while((line=br.readLine()) != null){
                    // Called once per line, but onProgressUpdate is empty, so these calls have no
                    // visible effect.
                    publishProgress(1);
                    response_output.append(line);
                }
                br.close();
                is.close();
                conn.disconnect();
                return response_output.toString().trim();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after one of the caught exceptions; a null result makes onPostExecute
            // show the network error toast.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if(result != null) {
                try {
                    JSONObject jsonResultObj=new JSONObject(result);
                    JSONArray jsonRes=jsonResultObj.getJSONArray("server_response");

                    // Entries map to timeline rows by position, not by status: index 0 is placed,
                    // 1 picked, 2 in store, 3 out for delivery, 4 the final row. Entries past
                    // index 4 are read but not shown, so a three-entry response reveals only the
                    // first three rows.
                    if(jsonRes.length()>0){
                        // Server stamps in "yyyy-MM-dd HH:mm:ss" are shown as 12-hour time
                        // followed by the date, so 14:05 shows as "02:05 PM" and then day,
                        // abbreviated month and year; parsing uses the device's default locale and
                        // time zone.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy");
                        SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm aa");
                        for (int i = 0; i < jsonRes.length(); i++) {
                            JSONObject rec = jsonRes.getJSONObject(i);
                            OrderModal obj = new OrderModal();

                            // "id" goes into the order id and "order_id" into the user id of this
                            // temporary OrderModal; only its status and date_status are read
                            // afterwards.
                            obj.setOrder_id(rec.getInt("id"));
                            obj.setUserId(rec.getInt("order_id"));
                            obj.setStatus(rec.getString("status"));
                            obj.setDate_place(rec.getString("date_status"));

                            if(i == 0){
                                mPlaceOrderLinearLayout.setVisibility(View.VISIBLE);
                                try {
                                    Date date = formatter.parse(obj.getDate_place());
                                    mPlacedTimeTextView.setText(timeFormatter.format(date) + "  "
                                            + dateFormatter.format(date));
                                }catch (ParseException e){
                                    // An unparsable stamp leaves the row visible with an empty
                                    // time instead of failing the whole list.
                                    mPlacedTimeTextView.setText("");
                                }

                            }else if(i == 1){
                                mPickedLinearLayout.setVisibility(View.VISIBLE);
                                try {
                                    Date date = formatter.parse(obj.getDate_place());
                                    mPickedTimeTextView.setText(timeFormatter.format(date) + "  "
                                            + dateFormatter.format(date));
                                }catch (ParseException e){
                                    mPickedTimeTextView.setText("");
                                }
                            }else if(i == 2){
                                mInStoreLinearLayout.setVisibility(View.VISIBLE);
                                try {
                                    Date date = formatter.parse(obj.getDate_place());
                                    mInStoreTimeTextView.setText(timeFormatter.format(date) + "  "
                                            + dateFormatter.format(date));
                                }catch (ParseException e){
                                    mInStoreTimeTextView.setText("");
                                }
                            }else if(i == 3){
                                mOfdLinearLayout.setVisibility(View.VISIBLE);
                                try {
                                    Date date = formatter.parse(obj.getDate_place());
                                    mOfdTimeTextView.setText(timeFormatter.format(date) + "  "
                                            + dateFormatter.format(date));
                                }catch (ParseException e){
                                    mOfdTimeTextView.setText("");
                                }
                            }else if(i == 4){
                                mDeliveredLinearLayout.setVisibility(View.VISIBLE);
                                // Only the fifth entry is checked: "Canceled" or "Re-Schedule"
                                // recolors and relabels the final row, and any other status keeps
                                // the layout's own label and color.
                                if(obj.getStatus().equals("Canceled")){
                                    mDeliveredTextView.setBackgroundColor(getResources().getColor(R.color.colorOrderCancel));
                                    mDeliveredTextView.setText("Canceled");
                                }else if(obj.getStatus().equals("Re-Schedule")){
                                    mDeliveredTextView.setBackgroundColor(getResources().getColor(R.color.colorOrderCancel));
                                    mDeliveredTextView.setText("Re-Schedule");
                                }
                                try {
                                    Date date = formatter.parse(obj.getDate_place());
                                    mDeliveredTimeTextView.setText(timeFormatter.format(date) + "  "
                                            + dateFormatter.format(date));
                                }catch (ParseException e){
                                    mDeliveredTimeTextView.setText("");
                                }
                            }
                        }

                    } else {
                        // Valid JSON with an empty array means the order has no history yet; all
                        // rows stay hidden.
                        Toast.makeText(mContext, "No record found", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Reached when the body is not JSON, lacks "server_response", or a record
                    // lacks a field; rows filled before the failing record stay visible.
                    e.printStackTrace();
                    Toast.makeText( mContext, "Network Error. Please try again", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText( mContext, "Network Error. Please try again", Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected void onCancelled(String result) {
            // The framework calls onCancelled instead of onPostExecute, so the dialog has to be
            // dismissed here as well.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            super.onCancelled();
        }
    }

    /**
     * Shows an informational alert with a single OK button that only closes it.
     */
    private void notifyAlert(String mMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mMessage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }
    /**
     * Only Yes starts AsyncScanQR, which reads mDriverStatus when it runs, so the status sent is
     * the one set by the most recent button tap; No just closes the dialog.
     */
    private void notifyAlertDelivered(String mMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(mMessage);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new AsyncScanQR().execute();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }
    /**
     * Sends this order's QR, the chosen status and the user id to the status endpoint, then
     * reports the server's "success" code in an alert.
     */
    class AsyncScanQR extends AsyncTask<String, Integer, String> {

        /**
         * Set in onPreExecute and cleared in onCancelled; doInBackground checks it only once,
         * before opening the connection, so a cancel after the request has started does not stop
         * it.
         */
        boolean running;
        /**
         * Each task owns its own dialog, separate from the activity's shared one, created when the
         * task object is constructed.
         */
        private ProgressDialog dialog = new ProgressDialog(mContext);

        @Override
        public void onPreExecute() {
            running = true;
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Processing");
            dialog.show();
        }

        @Override
        public String doInBackground(final String... args) {
            URL url;
            if (running) {
                try {
                    url = new URL(Server.host(mContext, "https://parcelway.example") + "/delivery/api/status_update.php");
                    String data;
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(10000);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    // Three form fields: QR "AB12", status "Delivered" and user 9 become
                    // "qr=AB12&status=Delivered&id=9"; URLEncoder turns spaces into '+' and
                    // escapes '&' and '='.
                    data = URLEncoder.encode("qr", "UTF-8") + "=" + URLEncoder.encode(mOrderModal.getQr(), "UTF-8");
                    data += "&" + URLEncoder.encode("status", "UTF-8") + "=" + URLEncoder.encode(mDriverStatus, "UTF-8");
                    data += "&" + URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(mUser.getUserId()), "UTF-8");
                    writer.write(data);
                    writer.flush();
                    writer.close();
                    os.close();
                    InputStream is;
                    is = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, "iso_8859_1"));
                    String line;
                    StringBuilder response_output = new StringBuilder();
                    while ((line = br.readLine()) != null) {
                        publishProgress(1);
                        // Unlike the history task, each line here keeps a trailing newline; the
                        // trim in the return removes the last one.
                        response_output.append(line + "\n");
                    }
                    br.close();
                    is.close();
                    conn.disconnect();
                    return response_output.toString().trim();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
        @Override
        public void onPostExecute(String result) {
            if (dialog.isShowing()) dialog.dismiss();
            if(result != null) {
                // Starts at -1, so a body without a parsable integer "success" falls through to
                // the generic error message.
                int status = -1;
                try {
                    JSONObject jO = new JSONObject(result);
                    status = jO.getInt("success");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A value of 1 hides the action buttons so no further status can be sent from this
                // screen, and 2 means the server refused this user. Any other value, including -1,
                // gets the generic message.
                if (status == 1) {
                    mDriverLinearLayout.setVisibility(View.GONE);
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
        @Override
        public void onCancelled(String result) {
            // Clears the flag that doInBackground checks before it starts the request.
            running = false;
            super.onCancelled();
        }
    }
}
