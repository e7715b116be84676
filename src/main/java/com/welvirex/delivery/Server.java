/*
 * Sends each API request as a blocking form POST and returns the reply text, so callers run it in
 * doInBackground. host lets a stored "server" preference replace the caller's base address.
 */
package com.welvirex.delivery;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// The delivery API's scheme and host come from the default SharedPreferences key "server" when it
// is set; otherwise each call keeps the host that it names.
final class Server {

    /**
     * The stored value must include the scheme, because post joins it directly with the path.
     */
    static String host(Context context, String host) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("server", host);
    }

    // Posts the fields (name, value, name, value...) form-url-encoded to the API path and returns
    // the reply's text, or null when there is no reply.
    static String post(Context context, String path, String... fields) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(host(context, "https://parcelway.example") + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // A timeout on either the connect or the read throws an IOException, so post returns
            // null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            StringBuilder data = new StringBuilder();
            // fields must hold name/value pairs; an odd count throws
            // ArrayIndexOutOfBoundsException at the last name. For example, ("qr","A
            // B","status","Picked") gives qr=A+B&status=Picked.
            for (int i = 0; i < fields.length; i += 2) {
                if (i > 0) data.append("&");
                data.append(URLEncoder.encode(fields[i], "UTF-8")).append("=").append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            writer.write(data.toString());
            writer.close();
            // HttpURLConnection throws IOException here for an HTTP error status, so those replies
            // also return null instead of their body.
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                response.append(line).append("\n");
            }
            br.close();
            conn.disconnect();
            return response.toString().trim();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
