package com.welvirex.delivery;

import androidx.appcompat.app.AppCompatActivity;

public class SignInActivity extends AppCompatActivity {
}
