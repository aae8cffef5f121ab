/*
 * Looks up a code for a given branch on getuser.php and shows the result in a dialog. Building the
 * object sends the POST at once with code, branch, key and key_time. The reply is decoded twice
 * from HTML and stored in SplashActivity.db_rahgiri, and its value picks one of three dialogs: one
 * warning for an empty reply, a different warning for "0", and otherwise the win_ok layout showing
 * the code, the company name and the reply. Any pending SplashActivity.dialog_wait is dismissed
 * first, on both success and error. Each dialog is stored in SplashActivity.dialog and cannot be
 * cancelled. Its OK button only dismisses it, and nothing here retries.
 */
package com.jaldavan.reygiriyalda;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ClassGetUser extends AsyncTask {

    Context context;

    /**
     * code and branch are final so that getParams and the result dialog can use them. code is both
     * sent and shown, while branch is only sent.
     */
    public ClassGetUser(final Context context, final String code ,final String branch) {
        this.context =context;
        String url = SplashActivity.mainlinks+"getuser.php";
        final String key = SplashActivity.apply_key_user();
        //@ Send To Server
        StringRequest request =new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                // Any exception from dismissing dialog_wait, such as when it is null, is swallowed
                // so that the reply is still shown.
                try {
                    SplashActivity.dialog_wait.dismiss();
                }catch (Exception e){

                }




                // Unlike in ClassGetInfo, the decoded reply is not trimmed, so a reply of " 0"
                // falls through to the success dialog and is shown as the value.
                SplashActivity.db_rahgiri = String.valueOf(Html.fromHtml(Html.fromHtml(response).toString()));
                // An empty decoded reply gets the first warning text.
                if(SplashActivity.db_rahgiri.equals("")){

                    SplashActivity.dialog = new Dialog(context);
                    SplashActivity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    SplashActivity.dialog.setContentView(R.layout.win_warning);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                        SplashActivity.dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    }

                    TextView id_matn = SplashActivity.dialog.findViewById(R.id.id_matn);

                    id_matn.setText("اطلاعات نامعتبر می باشد");

                    SplashActivity.dialog.setCancelable(false);
                    SplashActivity.dialog.show();
                    Button yes = SplashActivity.dialog.findViewById(R.id.id_ok);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SplashActivity.dialog.dismiss();
                        }
                    });
                }else if(SplashActivity.db_rahgiri.equals("0")){

                    SplashActivity.dialog = new Dialog(context);
                    SplashActivity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    SplashActivity.dialog.setContentView(R.layout.win_warning);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                        SplashActivity.dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    }

                    TextView id_matn = SplashActivity.dialog.findViewById(R.id.id_matn);

                    id_matn.setText("کد ری شما حاضر نمی باشد");

                    SplashActivity.dialog.setCancelable(false);
                    SplashActivity.dialog.show();
                    Button yes = SplashActivity.dialog.findViewById(R.id.id_ok);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SplashActivity.dialog.dismiss();
                        }
                    });
                }else{

                    SplashActivity.dialog = new Dialog(context);
                    SplashActivity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    SplashActivity.dialog.setContentView(R.layout.win_ok);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                        SplashActivity.dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    }

                    TextView id_paket = SplashActivity.dialog.findViewById(R.id.id_paket);
                    TextView id_name = SplashActivity.dialog.findViewById(R.id.id_name);
                    TextView id_matn = SplashActivity.dialog.findViewById(R.id.id_matn);

                    id_paket.setText("شماره پاکت : "+code);
                    // The name shown is SplashActivity.reygiri_name, which CompanyAdapter sets
                    // when a company row is clicked; it does not come from this reply.
                    id_name.setText(SplashActivity.reygiri_name);
                    // The decoded reply is appended after a fixed label.
                    id_matn.setText("\u0639\u06cc\u0640\u0640\u0627\u0631 : "+SplashActivity.db_rahgiri);

                    SplashActivity.dialog.setCancelable(false);
                    SplashActivity.dialog.show();
                    Button yes = SplashActivity.dialog.findViewById(R.id.id_ok);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SplashActivity.dialog.dismiss();
                        }
                    });

                }

            }
        }, new Response.ErrorListener() {
            // Any Volley error shows win_error with a single OK button. There is no retry button,
            // so another lookup needs a new ClassGetUser.
            @Override
            public void onErrorResponse(VolleyError error) {

                // Failures here are logged, unlike the same step in the success path.
                try {
                    SplashActivity.dialog_wait.dismiss();
                }catch (Exception e){
                    Log.i("dev.user_XX=",e.toString());
                }

                SplashActivity.dialog = new Dialog(context);
                SplashActivity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                SplashActivity.dialog.setContentView(R.layout.win_error);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                    SplashActivity.dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }

                SplashActivity.dialog.setCancelable(false);
                SplashActivity.dialog.show();
                Button yes = SplashActivity.dialog.findViewById(R.id.id_ok);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity.dialog.dismiss();
                    }
                });

            }
        }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params =new HashMap<>();
                // All four values go in the POST body. key was computed once, when this object was
                // built.
                params.put("code",code);
                params.put("branch",branch);
                params.put("key",key);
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
     * Returns null; the request is sent from the constructor.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        return null;
    }
}
