/*
 * Plays the splash logo animation and loads the stored session into a UserModal. In the background
 * it fetches the app's store page and compares the version shown there with the installed
 * versionName. A matching or unreadable online version leads to moveOn, which opens sign-in or the
 * main screen; a different version shows an update dialog instead. The same default
 * SharedPreferences keys, with "logout", "*" and "-1" as signed-out placeholders, are read in
 * onCreate and getLogedInID and written by setLogIn, setLogOut and setRegister, so all of them
 * must agree on key names and placeholder values.
 */
package com.welvirex.delivery;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SplashActivity extends AppCompatActivity {
    Context mContext;
    ImageView logo;
    Animation animation;
    SharedPreferences myShare;
    SharedPreferences.Editor myEditor;
    /**
     * Session snapshot built in onCreate; moveOn reads its email, address and type to choose the
     * next screen.
     */
    UserModal user;
    /**
     * Stays empty if the package lookup fails, so it never equals a non-empty online version and
     * the update dialog appears.
     */
    String currentVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext=SplashActivity.this;

        myShare = PreferenceManager.getDefaultSharedPreferences(this);
        user = new UserModal();
        myShare = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Ids and types are stored as strings and parsed here; a missing key yields "-1", which
        // parses to -1, while Integer.parseInt throws on any non-numeric stored value.
        user.setUserId(Integer.parseInt(myShare.getString("id", "-1")));
        // "logout" is the signed-out marker that moveOn tests, and it is also the result when the
        // key has never been written.
        user.setUserEmail(myShare.getString("email", "logout"));
        user.setUserName(myShare.getString("name", "*"));
        user.setUserPassword(myShare.getString("password", "*"));
        user.setUserType(Integer.parseInt(myShare.getString("type", "-1")));
        user.setPhone(myShare.getString("phone", "-1"));
        user.setPic(myShare.getString("pic", "*"));
        user.setAddress(myShare.getString("address", "-1"));

        user.setCity(myShare.getString("city", "-1"));
        user.setArea(myShare.getString("area", "-1"));

        logo=findViewById(R.id.splash_logo);

        animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_up_for_language);

        // The animation runs while the version check is in flight; moveOn cancels it before
        // leaving.
        logo.startAnimation(animation);




        try {
            // The versionName is compared as a plain string with the text scraped from the store
            // page.
            currentVersion = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Log.e("Current Version", currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Navigation waits for onPostExecute, so the splash stays up until the request finishes or
        // hits its 6000 ms timeout.
        new GetVersionCode().execute();
    }

    private class GetVersionCode extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String newVersion = null;
            try {
                // The URL is built from Server.host's result plus the package name, and hl=en
                // requests the English page that the "Current Version" text search below depends
                // on; any IOException, including a timeout, leaves newVersion null.
                Document document = Jsoup.connect(Server.host(mContext, "https://play.google.com") + "/store/apps/details?id=" + mContext.getPackageName() + "&hl=en")
                        .timeout(6000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // The store page shows the published version next to the "Current Version" label
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    // Every sibling of every matching element overwrites newVersion, so the result
                    // is the text of the last sibling of the last match; with no match it stays
                    // null.
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                newVersion = sibElemet.text();

                            }
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null result means the fetch failed or nothing matched, and onPostExecute treats it
            // the same as an empty string: move on without prompting.
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {

            super.onPostExecute(onlineVersion);
            // The request can outlive the activity, and starting activities or showing a dialog
            // from a finished activity would fail, so the result is dropped.
            if (isFinishing() || isDestroyed()) return;
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // This is an exact string match, so "1.2" online against "1.2.0" installed counts
                // as different and shows the dialog.
                if (onlineVersion.equals(currentVersion)) {
                    moveOn();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                    alertDialog.setTitle("Update");
                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setMessage("New Update is available");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Update", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                            }

                        }
                    });

                    alertDialog.show();
                }
            }
            else {
                moveOn();
            }
            Log.d("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
        }
    }

    private void moveOn() {

        // The logo animation is stopped before this activity is replaced.
        animation.cancel();



        // A stored email of "logout", which is also the default when the key is absent, sends the
        // user to SignInActivity.
        if (user.getUserEmail().equals("logout")) {
            Intent i = new Intent(mContext, SignInActivity.class);
            startActivity(i);
            finish();
        }
        else {
            Intent i = new Intent(mContext, MainActivity.class);
            // Type 1 users whose address is empty or the "-1" placeholder are sent to
            // ProfileActivity instead; for example, type 1 with address "-1" opens
            // ProfileActivity, while type 2 with the same address opens MainActivity.
            if((user.getAddress().equals("")||user.getAddress().equals("-1")||user.getAddress()==null) && user.getUserType()==1) {
                i= new Intent(mContext,ProfileActivity.class);
            }
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.putExtra("signup",true);
            startActivity(i);
            finish();
        }
    }

    /**
     * Only non-empty mail, name and pic are written, so earlier values survive; id and type are
     * always overwritten as strings, and the password and address keys are left unchanged.
     */
    public void setLogIn(String mail,int id,int type,String name,String pic,Context context){

        SharedPreferences.Editor myEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (null != mail && !mail.equals(""))
            myEditor.putString("email", mail);
        if (null != name && !name.equals(""))
            myEditor.putString("name", name);
        if (null != pic && !pic.equals(""))
            myEditor.putString("pic", pic);

        myEditor.putString("id", id + "");
        myEditor.putString("type", type + "");
        myEditor.apply();
    }

    /**
     * Writes back exactly the defaults that onCreate and getLogedInID use for missing keys, so a
     * logged-out session reads the same as one that was never stored.
     */
    public void setLogOut(Context context) {
        SharedPreferences.Editor myEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        myEditor.putString("email", "logout");
        myEditor.putString("password", "*");
        myEditor.putString("name", "*");
        myEditor.putString("pic", "*");
        myEditor.putString("id", "-1");
        myEditor.putString("type", "-1");
        myEditor.putString("address", "-1");
        myEditor.putString("phone", "-1");
        myEditor.putString("city", "-1");
        myEditor.putString("area", "-1");
        myEditor.apply();
    }

    /**
     * Reads the same keys with the same defaults as onCreate, except that pic is never set on the
     * returned UserModal.
     */
    public UserModal getLogedInID(Context con) {

        SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(con);
        UserModal user = new UserModal();
        int id=Integer.parseInt(sp2.getString("id", "-1"));
        int type=Integer.parseInt(sp2.getString("type", "-1"));
        String email=sp2.getString("email", "logout");
        String name=sp2.getString("name", "*");
        String pass=sp2.getString("password", "*");
        user.setUserId(id);
        user.setUserType(type);
        user.setUserEmail(email);
        user.setUserPassword(pass);
        user.setUserName(name);
        user.setAddress(sp2.getString("address", "-1"));

        user.setPhone(sp2.getString("phone", "-1"));

        user.setCity(sp2.getString("city", "-1"));

        user.setArea(sp2.getString("area", "-1"));


        return user;
    }

    /**
     * Applies the same skip-if-empty rule as setLogIn to every text field, while id, type and
     * active are always written as strings; active is written by no other method here.
     */
    public void setRegister(int id, String name, String email, String password, int type, String address, String phone, String pic, int active,String city, String area, Context con) {

        SharedPreferences.Editor myEditor = PreferenceManager.getDefaultSharedPreferences(con).edit();
        myEditor.putString("id", id + "");
        myEditor.putString("type", type + "");

        if (null != email && !email.equals(""))
            myEditor.putString("email", email);

        // The session keeps only a mask, never the password itself.
        if (null != password && !password.equals(""))
            myEditor.putString("password", "*");

        if (null != name && !name.equals(""))
            myEditor.putString("name", name);

        if (null != pic && !pic.equals(""))
            myEditor.putString("pic", pic);

        if (null != address && !address.equals(""))
            myEditor.putString("address", address);

        if (null != phone && !phone.equals(""))
            myEditor.putString("phone", phone);

        if (null != city && !city.equals(""))
            myEditor.putString("city", city);

        if (null != area && !area.equals(""))
            myEditor.putString("area", area);

        myEditor.putString("active", active + "");
        myEditor.apply();
    }
}
