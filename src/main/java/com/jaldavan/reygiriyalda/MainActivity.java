/*
 * Main screen that lets the user open the maker's site, open the company screen, run a search for
 * the selected branch, and leave with a double back press. It reads shared static state on
 * SplashActivity: the font name for the ViewPump/Calligraphy setup, and branchCode, which decides
 * whether searching is allowed. It also writes the dialog fields there, for warnings and the wait
 * popup. StartWait and StopWait are static and both act on SplashActivity.dialog_wait, so they
 * show and hide one shared wait dialog. search shows that dialog before constructing ClassGetUser.
 */
package com.jaldavan.reygiriyalda;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class MainActivity extends AppCompatActivity {
    /**
     * Static references to views of the most recently created instance; each onCreate replaces
     * them.
     */
    public static TextView yaldasoft, address, phone, title;
    public static Button b_company;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // Installed before setContentView so the views inflated from activity_main get the default
        // font path "fonts/" plus SplashActivity.font_data, which is fonts/BRoyaBd.ttf with the
        // initial value.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/"+SplashActivity.font_data)
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_main);

        yaldasoft = findViewById(R.id.id_yaldasoft);
        address = findViewById(R.id.id_address);
        phone = findViewById(R.id.id_phonegoya);
        title = findViewById(R.id.id_title);
        // The three labels start empty after inflation, whatever text the layout gives them.
        address.setText("");
        phone.setText("");
        title.setText("");
        yaldasoft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "http://maker.example" ) );
                startActivity( browse );
            }
        });
        b_company = findViewById(R.id.id_company);
        b_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent t =new Intent(MainActivity.this, CompanyActivity.class);
                startActivity(t);
            }
        });

    }
    /**
     * Dismisses the current shared wait dialog. Any exception is swallowed, such as the one from a
     * null dialog_wait when StartWait has never run.
     */
    public static void StopWait() {
        try {
            SplashActivity.dialog_wait.dismiss();
        } catch (Exception e) {
        }
    }
    public static void StartWait(Context context){
        // Each call builds a fresh dialog and overwrites dialog_wait, so a dialog still showing
        // from an earlier call can no longer be reached through StopWait.
        SplashActivity.dialog_wait = new Dialog(context);
        SplashActivity.dialog_wait.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SplashActivity.dialog_wait.setContentView(R.layout.win_pleasewait);

        try {
            if (!SplashActivity.dialog_wait.isShowing()) {
                SplashActivity.dialog_wait.show();
            }
        } catch (Exception e) {
            SplashActivity.dialog_wait.dismiss();
        }
    }

    public void search(View view) {
        // branchCode keeps its initial "0" until a branch is picked. In that case a non-cancelable
        // warning with an OK button is shown, and no search is made.
        if ("0".equals(SplashActivity.branchCode)){
            SplashActivity.dialog = new Dialog(MainActivity.this);
            SplashActivity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            SplashActivity.dialog.setContentView(R.layout.win_warning);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                SplashActivity.dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            TextView set_matn=SplashActivity.dialog.findViewById(R.id.id_matn);
            set_matn.setText("لطفا آزمایشگاه مورد نظرتان را انتخاب نمایید");
            SplashActivity.dialog.setCancelable(false);
            SplashActivity.dialog.show();
            Button _ok = SplashActivity.dialog.findViewById(R.id.id_ok);
            _ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashActivity.dialog.dismiss();
                }
            });
        }else {
            TextView set_search= findViewById(R.id.id_search);
            // An empty search box does nothing. Otherwise the wait dialog is shown and
            // ClassGetUser is constructed with the box text and the branch code.
            if (set_search.getText().length()!=0) {
                StartWait(MainActivity.this);
                new ClassGetUser(MainActivity.this, set_search.getText().toString(),SplashActivity.branchCode);
            }
        }
    }




    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * falls outside the window.
     */
    private long oldCurrentTimeMillis;
    private int time_interval = 2000; // in milliseconds

    public void setTimeInterval(int _interval) {
        time_interval = _interval;
    }

    public void onFirstBackPressed() {
        Toast.makeText(getBaseContext(),
                "برای خروج دوباره کلیک کنید.",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Example with the default 2000 ms: a press at time t shows the toast and records t. A
        // press at t+1500 finishes the activity, while one at t+2500 shows the toast again and
        // restarts the window.
        if ((oldCurrentTimeMillis + time_interval) > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            onFirstBackPressed();
            oldCurrentTimeMillis = System.currentTimeMillis();
        }
    }
}
