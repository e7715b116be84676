/*
 * Home screen that shows or hides menu sections and relabels entries by the logged-in user's type,
 * then sends each tap to another screen. Type 1 keeps the shipper section and gets account
 * settings and contact. Every other type loses the shipper section and gets a logout entry, and
 * types other than 5 also see My Orders in place of help. Logout asks for confirmation, clears the
 * stored login and restarts at the splash screen.
 */
package com.welvirex.delivery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    Context mContext;
    UserModal mUser;
    LinearLayout mShipperLinearLayout , mCommonLinearLayout , mPickLayout , mPlacedLayout , mOrderLayout , mShipmentLayout ,
        mDriverLinearLayout , mProfileLayout , mHelpLayout;
    TextView mProfileTextView , mHelpTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        // Loads the logged-in user once; every visibility choice and click handler below reads
        // this same object.
        mUser = new SplashActivity().getLogedInID(mContext);


        mDriverLinearLayout = findViewById(R.id.driver_ll);
        
        mShipperLinearLayout = findViewById(R.id.a_ll);
        mCommonLinearLayout = findViewById(R.id.b_ll);
        mPickLayout = findViewById(R.id.pick_ll);
        mPlacedLayout = findViewById(R.id.placed_ll);
        mOrderLayout = findViewById(R.id.place_ll);
        mShipmentLayout = findViewById(R.id.shipments_ll);
        mProfileLayout = findViewById(R.id.profile_ll);
        mHelpLayout = findViewById(R.id.help_ll);
        
        mProfileTextView = findViewById(R.id.profile_tv);
        mHelpTextView = findViewById(R.id.help_tv);

        // Type 1 hides the driver section, and any other type hides the shipper section instead,
        // so exactly one of the two stays visible.
        if (mUser.getUserType() == 1){
            mDriverLinearLayout.setVisibility(View.GONE);
            mProfileTextView.setText("Account Setting");
        }else{
            // Type 5 keeps the layout's own help label, and the help click handler below sends it
            // to ContactActivity just like type 1.
            if (mUser.getUserType() != 5){
                mHelpTextView.setText("My Orders");
            }
            mShipperLinearLayout.setVisibility(View.GONE);
            mProfileTextView.setText("Logout");
        }
        
        
        
        mPickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext , ScanQrActivity.class);
                startActivity(intent);
            }
        });

        // Placed orders and shipments both open OrderHistoryActivity.
        mPlacedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext , OrderHistoryActivity.class);
                startActivity(intent);
            }
        });

        mOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext , PlaceOrderActivity.class);
                startActivity(intent);
            }
        });

        mShipmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext , OrderHistoryActivity.class);
                startActivity(intent);
            }
        });


        mHelpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must stay in step with the labels set above: the entry titled My Orders opens
                // MyOrdersActivity, and the others open ContactActivity.
                if (mUser.getUserType() != 1 && mUser.getUserType() != 5){
                    Intent intent = new Intent(mContext , MyOrdersActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext , ContactActivity.class);
                    startActivity(intent);
                }

            }
        });

        mProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUser.getUserType() == 1){
                    Intent intent = new Intent(mContext , ProfileActivity.class);
                    intent.putExtra("signup" , false);
                    startActivity(intent);
                }else{
                    // Types other than 1 see a Logout label here, so the tap asks for confirmation
                    // instead of opening the profile.
                    notifyAlertLogout("Are you sure to logout?");
                }

            }
        });
    }

    private void notifyAlertLogout(String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the stored login first, then starts SplashActivity with CLEAR_TOP and
                // NEW_TASK and finishes this screen, so Back does not return to the menu.
                new SplashActivity().setLogOut(mContext);
                Intent intent = new Intent(mContext, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();

            }
        });
        // No does nothing extra: the dialog closes and the user stays logged in.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();

    }
}
