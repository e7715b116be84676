package com.welvirex.delivery;

// The driver's "My Orders" list: the same list as OrderHistoryActivity; the server picks the
// orders by the signed-in user's type.
public class MyOrdersActivity extends OrderHistoryActivity {
}
