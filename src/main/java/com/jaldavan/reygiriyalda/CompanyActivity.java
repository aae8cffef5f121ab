/*
 * Shows the company list from SplashActivity.jsonArray with a search box, and lets CompanyAdapter
 * close the screen when a company is picked. onCreate sets right-to-left layout and the font named
 * in SplashActivity.font_data. It then turns each JSON object into a CompanyInfo and gives the
 * list to a new CompanyAdapter. Each edit of the search box calls filter, which rebuilds the list
 * from jsonArray rather than from the list last shown. The activity stores itself in a static
 * field so that the adapter can finish it.
 */
package com.jaldavan.reygiriyalda;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyActivity extends AppCompatActivity{
    /**
     * Set in onCreate, and nothing here clears it, so getInstance returns the last instance
     * created, even after it has finished.
     */
    static CompanyActivity activity_company;
    RecyclerView recyclerView;
    LinearLayoutManager manager;
    public static CompanyActivity getInstance() {
        return activity_company;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is passed to onBackPressed, which finishes the activity, and the event then
        // still goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("dev.back","1");
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i("dev.back","2");
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Log.i("dev.back","3");
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation, which the Calligraphy
        // font setup in onCreate relies on.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // ViewPump is set up before setContentView, so the views inflated from the layout get the
        // font file named by SplashActivity.font_data in the assets' fonts folder.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/"+SplashActivity.font_data)
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        setContentView(R.layout.activity_company);
        Log.i("FormCreate","activity_company");
        activity_company=this;

        recyclerView =findViewById(R.id.companyRecycler);
        manager =new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        ArrayList<CompanyInfo> list =new ArrayList<>();

        JSONObject jsonObject;
        try{
            // Every object must have address, phone, name and branch. When one is missing,
            // getString throws, the catch below ignores the exception and the adapter is never
            // set. For example, if the third of five entries lacks "phone", the list stays blank.
            for(int index1=0 ; index1<SplashActivity.jsonArray.length() ; index1++)
            {
                jsonObject = SplashActivity.jsonArray.getJSONObject(index1);
                CompanyInfo info =new CompanyInfo();
                info.addressinfo=jsonObject.getString("address");
                info.phoneinfo=jsonObject.getString("phone");
                info.nameinfo=jsonObject.getString("name");
                info.branchinfo=jsonObject.getString("branch");
                list.add(info);

            }
            CompanyAdapter adapter1 =new CompanyAdapter(list,CompanyActivity.this);
            recyclerView.setAdapter(adapter1);

            // An empty array leaves nothing to choose from, so the activity closes at once, after
            // the empty adapter was set.
            if(SplashActivity.jsonArray.length()==0) //! empty json
            {
                finish();
            }
        }catch (JSONException ignored){}

        final EditText editText = findViewById(R.id.id_search);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Getting search keyword
                String searchKeyword = editText.getText().toString().trim();
                // A blank box trims to "", which every name contains, so the full list comes back.
                filter(searchKeyword);
            }
        });

        LinearLayout row = findViewById(R.id.id_lsearch);
        row.setVisibility(View.VISIBLE);

        recyclerView.requestFocus();

    }

    private void filter(String text) {
        ArrayList<CompanyInfo> list =new ArrayList<>();
        CompanyInfo info;


        JSONObject jsonObg;
        try{
            for(int i=0;i<SplashActivity.jsonArray.length();i++)
            {
                jsonObg = SplashActivity.jsonArray.getJSONObject(i);
                info =new CompanyInfo();
                // Matching is a case-insensitive substring test, so "ab" matches "Cabin". As in
                // onCreate, a missing field ends the loop and leaves the previous adapter on
                // screen.
                if (jsonObg.getString("name").toLowerCase().contains(text.toLowerCase()))
                {
                    info.addressinfo=jsonObg.getString("address");
                    info.phoneinfo=jsonObg.getString("phone");
                    info.nameinfo=jsonObg.getString("name");
                    info.branchinfo=jsonObg.getString("branch");
                    list.add(info);
                }
            }
            CompanyAdapter adapter =new CompanyAdapter(list,this);
            recyclerView.setAdapter(adapter);
        }catch (JSONException ignored){}
    }

}
