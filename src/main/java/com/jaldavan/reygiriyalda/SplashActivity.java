/*
 * Launch screen that sets right-to-left layout and the shared font, shows the app version and an
 * entry animation, then constructs ClassGetCompany after three one-second ticks. Its static fields
 * hold process-wide state read by other screens: the selected branchCode, shared dialogs, the font
 * name, the base URL and a lazily created Volley queue. sha1 and apply_key_user are static
 * helpers. apply_key_user also stores the formatted time in key_time, so key_time holds the time
 * string behind the last key built.
 */
package com.jaldavan.reygiriyalda;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import it.michelelacorte.elasticprogressbar.ElasticDownloadView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class SplashActivity  extends AppCompatActivity{
    /**
     * Set in onCreate and returned by getInstance; it is null until the first onCreate.
     */
    static SplashActivity activity_splash;
    /**
     * The initial "0" is what MainActivity.search treats as no branch chosen.
     */
    public static String branchCode="0";
    public static int db_versionsize;
    static JSONArray jsonArray;
    public static Dialog dialog,dialog_msg,dialog_agine,dialog_wait;
    public static String font_data="BRoyaBd.ttf";
    /**
     * Tick counter for func_sleep. It is static and never reset here, so a later onCreate in the
     * same process starts ClassGetCompany after one tick instead of three.
     */
    public static int timeout=0;
    public static String key_time;
    public static SQLiteDatabase database;
    public static String DataBase_DIR;
    public static String db_rahgiri;
    public static String version_sait,version_app="99.06.03";
    public static ElasticDownloadView mElasticDownloadView;
    public static String reygiri_name;
    public static String mainlinks="https://backend.example/app/";
    static RequestQueue requestQueue;



    public static SplashActivity getInstance() {
        return activity_splash;
    }
    // One queue for all the app's requests, so that its dispatcher threads are started only once
    static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Built on the application context, so the queue does not hold on to the first
            // caller's activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/"+SplashActivity.font_data)
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_splash);
        TextView set_version=findViewById(R.id.id_version);
        set_version.setText("نسخه نرم افزار: "+SplashActivity.version_app);
        // Assigned after the layout is set and before the timer starts, so getInstance is non-null
        // by the time ClassGetCompany is constructed.
        activity_splash=this;
        animation();
        func_main();
    }

    private void func_main() {
        func_sleep();
    }

    public void func_sleep() {
        // Wait one second per round; after three rounds load the companies
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Example: ticks at about 1 s, 2 s and 3 s raise timeout to 1, 2 and 3. The third
                // reaches the threshold and ClassGetCompany is constructed; before that, func_main
                // schedules another tick.
                timeout++;
                if (timeout>=3){
                    Log.i("debug.user=net=","getcompany");
                    new ClassGetCompany(SplashActivity.this);
                }else {
                    func_main();
                }
            }
        }, 1000);
    }
    private void animation() {
        Animation show = AnimationUtils.loadAnimation(this, R.anim.showing);
        ImageView main_image=findViewById(R.id.id_main_image);
        main_image.startAnimation(show);
    }
    public static String sha1(String s) {
        try {
            // Null is hashed as the empty string instead of failing.
            if(s == null) {
                s = "";
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(s.getBytes());
            byte[] hash = digest.digest();
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < hash.length; ++i) {
                // Masking with 255 keeps each byte non-negative, and %02X pads it to two uppercase
                // hex digits, so a 20-byte digest gives 40 characters.
                sb.append(String.format("%02X", hash[i] & 255));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {

        }
        // Reached only when SHA-1 is unavailable; the result is then a single space.
        return " ";
    }
    // Builds a time-based request key from nested SHA-1 hashes of the current time
    public static String apply_key_user(){
        Date d= new Date();
        String apply = "";
        // hh is the 12-hour clock, so 01:05:09 in the morning and in the afternoon give the same
        // key_time.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
        key_time= sdf.format(d);
        // Let k = key_time and h = lowercase sha1(k). The steps are sha1(k + h), then the hash of
        // that, then sha1(that + k + h) with h appended, all in lowercase. The result is 80 hex
        // characters.
        apply = sha1(key_time+ SplashActivity.sha1(key_time).toLowerCase()).toLowerCase();
        apply = sha1(apply).toLowerCase();
        apply = sha1(apply + key_time + SplashActivity.sha1(key_time).toLowerCase()).toLowerCase() + SplashActivity.sha1(key_time).toLowerCase();
        return apply;
    }

}
