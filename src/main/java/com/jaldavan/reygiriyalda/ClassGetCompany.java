/*
 * Fetches the company list that starts the splash screen's chain of server calls. Building a
 * ClassGetCompany sends a POST to getcompany.php at once, so no execute call is needed, and
 * doInBackground does nothing. A reply that parses as a JSON array is stored in
 * SplashActivity.jsonArray, where CompanyActivity later reads it. ClassGetInfo is then built to
 * run the next step. A network error or a reply that cannot be parsed shows the retry dialog
 * instead.
 */
package com.jaldavan.reygiriyalda;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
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

import org.json.JSONArray;
import org.json.JSONException;

public class ClassGetCompany extends AsyncTask{

    Context context;

    public ClassGetCompany(Context context){

        this.context = context;
        // mainlinks is joined to the file name with no separator added.
        String url = SplashActivity.mainlinks+"getcompany.php";
        // The key is computed once here and captured by getParams. A retry through the dialog gets
        // a fresh key only because it builds a new object.
        final String key = SplashActivity.apply_key_user();
        StringRequest request =new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("dev.user=net=",response);
                try {
                    // A reply that is not a JSON array throws here, and gets the retry dialog.
                    SplashActivity.jsonArray = new JSONArray(response);
                    if(SplashActivity.jsonArray.length() >= 0) {
                        // ClassGetInfo is built only after jsonArray is set, so the later steps
                        // and CompanyActivity can read it.
                        new ClassGetInfo(context);
                    }else{
                        not_connect_to_server();
                    }
                } catch (JSONException e) {
                    Log.i("dev.user=net=",e.toString());
                    not_connect_to_server();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("dev.user=net1=",error.toString());
                not_connect_to_server();
            }
        }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params =new HashMap<>();
                params.put("key",key);
                // key_time is read from SplashActivity when Volley asks for the body, not when
                // this object is built.
                params.put("key_time",SplashActivity.key_time);
                return params;
            }

        };
        //@ Send To Server
        RequestQueue requestQueue = SplashActivity.getRequestQueue(context);
        // Requests go through the queue that SplashActivity.getRequestQueue returns, as in each of
        // the other request classes.
        requestQueue.add(request);
        //@ Send To Server
    }


    /**
     * Shows a retry dialog that cannot be cancelled. id_no closes the splash screen. id_ok builds
     * a new ClassGetCompany, which sends a fresh request and replaces dialog_agine.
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
                new ClassGetCompany(context);
            }
        });

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Returns null, because all of the task's work happens in the constructor's Volley
        // callbacks.
        return null;
    }
}
