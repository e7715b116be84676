/*
 * Shows a layout of the service's contact details. Its only code sends the back button to the
 * system back action, so leaving returns to whichever screen started it.
 */
package com.welvirex.delivery;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

// The service's contact details, from string resources.
public class ContactActivity extends AppCompatActivity {
    ImageView mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        mBackButton = findViewById(R.id.backbtn);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
