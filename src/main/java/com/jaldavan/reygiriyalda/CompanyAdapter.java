/*
 * Binds company names into the rows of the company list. Clicking a row copies that company's
 * branch, name, address and phone into SplashActivity and into MainActivity's static text views,
 * then finishes CompanyActivity.
 */
package com.jaldavan.reygiriyalda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.logging.Handler;

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.infocityholder> {

    /**
     * The field is static, so each new adapter replaces the context for all instances.
     */
    static Context context;
    static int num=0;
    public static Handler handler;
    public ArrayList<CompanyInfo> arrayListadapter;

    public CompanyAdapter(ArrayList<CompanyInfo> arrayListadapter, Context context) {
        this.arrayListadapter = new ArrayList<>();
        // The adapter keeps the caller's list itself, and the empty list made just above is
        // dropped.
        this.arrayListadapter = arrayListadapter;
        CompanyAdapter.context=context;
    }

    @Override
    public infocityholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.view_company,parent,false);
        return new infocityholder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull infocityholder holder1, final int position) {
        final CompanyInfo info=arrayListadapter.get(position);
        holder1.nameview.setText(info.nameinfo);
        holder1.linearLayoutview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click needs MainActivity.title, address and phone to refer to live views,
                // and CompanyActivity.getInstance to return the running activity; otherwise it
                // throws.
                SplashActivity.branchCode = info.branchinfo;
                MainActivity.title.setText(info.nameinfo);
                // reygiri_name is the name that ClassGetUser later shows on its result dialog.
                SplashActivity.reygiri_name = info.nameinfo;
                MainActivity.address.setText("آدرس: " + info.addressinfo);
                MainActivity.phone.setText("تلفن گویا: " + info.phoneinfo);
                CompanyActivity.getInstance().finish();

            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayListadapter.size();
    }

    public class infocityholder extends RecyclerView.ViewHolder {
        public TextView nameview;
        LinearLayout linearLayoutview;
        public infocityholder(View itemView) {
            super(itemView);
            nameview=itemView.findViewById(R.id.name_company);
            // linearid_user is the clickable area of each row.
            linearLayoutview=itemView.findViewById(R.id.linearid_user);
        }
    }

}
