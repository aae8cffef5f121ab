/*
 * Final splash step: asks getsize.php for a size number, then chooses between MainActivity and an
 * update dialog. The reply is decoded twice from HTML, trimmed and parsed into
 * SplashActivity.db_versionsize. A reply that is not an integer, or a network error, shows the
 * retry dialog, whose OK builds a new ClassGetsize and repeats only this request. After a good
 * parse, the version strings that ClassGetInfo stored are compared again: a match opens
 * MainActivity, and a mismatch shows win_update.
 */
package com.jaldavan.reygiriyalda;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ClassGetsize extends AsyncTask {
    Context context;

    public ClassGetsize(Context context) {
        this.context = context;
        String url = SplashActivity.mainlinks + "getsize.php";
        final String key = SplashActivity.apply_key_user();
        //@ Send To Server
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The decoded reply must be a bare integer after trimming: " 2048 " gives 2048.
                // Anything else, such as an error page, gets the retry dialog.
                try {
                    SplashActivity.db_versionsize = Integer.parseInt(String.valueOf(Html.fromHtml(Html.fromHtml(response).toString())).trim());
                } catch (NumberFormatException e) {
                    not_connect_to_server();
                    // The return stops the version check from running when no size was stored.
                    return;
                }
                //@ go to mainactivity
                if(SplashActivity.version_app.trim().equals(SplashActivity.version_sait.trim())) {
                    // When this object is built from ClassGetInfo, the two strings differed at
                    // that point, so this check is made again on their current values.
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                    SplashActivity.getInstance().finish();
                } else {
                    // Both buttons of the update dialog finish the splash screen, so MainActivity
                    // is never opened on this path.
                    SplashActivity.dialog_msg = new Dialog(context);
                    SplashActivity.dialog_msg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    SplashActivity.dialog_msg.setContentView(R.layout.win_update);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        SplashActivity.dialog_msg.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    }

                    //@ confirm_yes  no
                    SplashActivity.dialog_msg.setCancelable(false);
                    SplashActivity.dialog_msg.show();

                    Button id_ok = SplashActivity.dialog_msg.findViewById(R.id.id_ok);
                    id_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // OK opens the fixed address with ACTION_VIEW, which lets the system
                            // pick an app, then closes the dialog and the splash screen.
                            Intent libintent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example"));
                            context.startActivity(libintent);
                            SplashActivity.dialog_msg.dismiss();
                            SplashActivity.getInstance().finish();
                        }
                    });

                    Button id_no = SplashActivity.dialog_msg.findViewById(R.id.id_no);
                    // No closes the dialog and the splash screen without opening the address.
                    id_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SplashActivity.dialog_msg.dismiss();
                            SplashActivity.getInstance().finish();
                        }
                    });

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // Any Volley error, such as a timeout or an error status, leads to the same retry
                // dialog as a reply that is not a number.
                not_connect_to_server();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", key);
                // Only key and key_time are sent; the app's version is not sent here.
                params.put("key_time", SplashActivity.key_time);
                return params;
            }
        };
        //@ Send To Server
        RequestQueue requestQueue = SplashActivity.getRequestQueue(context);
        requestQueue.add(request);
        //@ Send To Server

    }

    /**
     * Retry dialog as in the other splash steps: OK builds a new ClassGetsize, and No finishes the
     * splash screen. If the retry fails too, this method runs again and replaces dialog_agine with
     * a new dialog.
     */
    private void not_connect_to_server() {
        SplashActivity.dialog_agine = new Dialog(context);
        SplashActivity.dialog_agine.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SplashActivity.dialog_agine.setContentView(R.layout.win_net);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            SplashActivity.dialog_agine.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        SplashActivity.dialog_agine.setCancelable(false);
        SplashActivity.dialog_agine.show();

        Button id_no = SplashActivity.dialog_agine.findViewById(R.id.id_no);
        id_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.dialog_agine.dismiss();
                SplashActivity.getInstance().finish();
            }
        });

        Button id_ok = SplashActivity.dialog_agine.findViewById(R.id.id_ok);
        id_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.dialog_agine.dismiss();
                new ClassGetsize(context);
            }
        });

    }

    /**
     * Returns null; the constructor starts the request.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        return null;
    }
}
