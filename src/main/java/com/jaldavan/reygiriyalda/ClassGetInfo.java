/*
 * Second step of the splash chain: asks getinfo.php for the version string the server holds and
 * compares it with the app's. The decoded reply is kept in SplashActivity.version_sait, which
 * ClassGetsize compares again later. If the two match after trimming, MainActivity starts and the
 * splash screen closes; otherwise ClassGetsize is built to fetch the size and offer the update. A
 * network error shows the retry dialog. Its OK button repeats only this step and leaves the
 * company list from ClassGetCompany in place.
 */
package com.jaldavan.reygiriyalda;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.Log;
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

public class ClassGetInfo extends AsyncTask{

    Context context;

    public ClassGetInfo(Context context){

        this.context =context;
        String url = SplashActivity.mainlinks+"getinfo.php";
        final String key = SplashActivity.apply_key_user();
        //@ Send To Server
        StringRequest request =new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Decoded twice so that entities escaped twice also come out plain: "&amp;amp;"
                // becomes "&amp;" and then "&". Any tags are dropped.
                SplashActivity.version_sait = String.valueOf(Html.fromHtml(Html.fromHtml(response).toString()));
                // Both sides are trimmed, so a server reply of "1.0\n" matches a version_app of
                // "1.0".
                if(SplashActivity.version_app.trim().equals(SplashActivity.version_sait.trim())){
                    Intent intent =new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                    // The splash activity is finished after MainActivity is started, so it is not
                    // left behind it.
                    SplashActivity.getInstance().finish();
                }else {
                    new ClassGetsize(context);
                    //Check in ClassGetsize() ===>
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("dev.user=net=",error.toString());
                not_connect_to_server();
            }
        }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params =new HashMap<>();
                params.put("key",key);
                // key_time is sent along with the key, as in the other requests of the chain.
                params.put("key_time",SplashActivity.key_time);
                return params;
            }

        };

        //@ Send To Server
        RequestQueue requestQueue = SplashActivity.getRequestQueue(context);
        requestQueue.add(request);
        //@ Send To Server

    }

    /**
     * Same retry dialog as in ClassGetCompany, except that OK builds a new ClassGetInfo, while
     * id_no closes the splash screen. The dialog cannot be cancelled, so one of its two buttons
     * must be pressed.
     */
    private void not_connect_to_server() {
        SplashActivity.dialog_agine = new Dialog(context);
        SplashActivity.dialog_agine.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SplashActivity.dialog_agine.setContentView(R.layout.win_net);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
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
                new ClassGetInfo(context);
            }
        });

    }

    /**
     * Returns null; the request is started by the constructor.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        return null;
    }
}
