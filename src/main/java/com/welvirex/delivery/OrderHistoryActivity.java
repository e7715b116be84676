/*
 * Loads the signed-in user's orders from the server once per creation, lists them, and opens a
 * detail screen for a tapped row. onCreate reads the stored user, prepares a blocking progress
 * dialog and starts AsyncGetOrders. The task posts the user's id and type, then on the UI thread
 * turns each record into an OrderModal and a display row. mOrders and the rows are filled in the
 * same loop, so list position i always names mOrders.get(i), which the click handler relies on.
 */
package com.welvirex.delivery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The signed-in user's orders; the server picks them by the user's type.
public class OrderHistoryActivity extends AppCompatActivity {
    Context mContext;
    UserModal mUser;
    ImageView mBackButton;
    ListView mOrdersListView;
    ArrayList<OrderModal> mOrders = new ArrayList<>();
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        mContext = this;
        mUser = new SplashActivity().getLogedInID(mContext);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Processing");
        // The dialog can't be cancelled, so the screen can't be used until the request ends;
        // onPostExecute always dismisses it first.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        mBackButton = findViewById(R.id.backbtn);
        mOrdersListView = findViewById(R.id.orders_lv);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mOrdersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                // OrderModal is Serializable, which lets the whole order travel in this extra
                // under the key "order".
                intent.putExtra("order", mOrders.get(i));
                startActivity(intent);
            }
        });
        new AsyncGetOrders().execute();
    }

    class AsyncGetOrders extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            if (!progressDialog.isShowing()) progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // This runs off the UI thread. A null return means Server.post got no reply, for
            // example after a connection or I/O failure.
            return Server.post(mContext, "/delivery/api/get_orders.php", "user_id", String.valueOf(mUser.getUserId()),
                    "type", String.valueOf(mUser.getUserType()));
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(mContext, "Network Error. Please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // A reply that isn't JSON, lacks "server_response" or has a record missing any key
                // read below throws here or in the loop. The catch only logs it, so neither a list
                // nor a message appears.
                JSONArray jsonRes = new JSONObject(result).getJSONArray("server_response");
                ArrayList<String> rows = new ArrayList<>();
                for (int i = 0; i < jsonRes.length(); i++) {
                    JSONObject rec = jsonRes.getJSONObject(i);
                    OrderModal obj = new OrderModal();
                    obj.setOrder_id(rec.getInt("id"));
                    obj.setQr(rec.getString("qr"));
                    obj.setrName(rec.getString("rname"));
                    obj.setPhone(rec.getString("phone"));
                    obj.setCity(rec.getString("city"));
                    obj.setArea(rec.getString("area"));
                    obj.setAddress(rec.getString("address"));
                    obj.setPickup(rec.getString("pickup"));
                    obj.setsType(rec.getString("stype"));
                    obj.setpType(rec.getString("ptype"));
                    obj.setCod(rec.getString("cod"));
                    obj.setCharges(rec.getString("charges"));
                    obj.setDescription(rec.getString("description"));
                    obj.setStatus(rec.getString("status"));
                    mOrders.add(obj);
                    // Each row has three lines. For example, qr ORD1002, name Mona Saeed and
                    // status Placed give "Order No.# : ORD1002\nMona Saeed\nPlaced".
                    rows.add("Order No.# : " + obj.getQr() + "\n" + obj.getrName() + "\n" + obj.getStatus());
                }
                mOrdersListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows));
                // An empty server_response array still sets an empty adapter, and then the user is
                // told there are no records.
                if (mOrders.isEmpty()) {
                    Toast.makeText(mContext, "No record found", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
