/*
 * Builds the full list of calling-code rows once, in the constructor, and afterwards only binds
 * those rows to recycled item views. Each COUNTRY that has a calling code adds one
 * InternationalPhoneNoDT per code, named through the activity's country-name lookup. The list is
 * sorted by that name and never changed after that. Binding puts the row object into the item
 * view's tag and attaches the one shared listener, so the listener reads the tapped row back with
 * getTag().
 */
package com.bravatix.sv.internationalphoneno;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidbase.constant.COUNTRY;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Calling code selector: one row per country and calling code (countries with several codes get a
 * row for each), sorted by the country's name in the app language. A tapped row goes to the
 * listener with its InternationalPhoneNoDT as the view's tag.
 */
public class InternationalPhoneNoAdapter extends RecyclerView.Adapter<InternationalPhoneNoAdapter.ViewHolder> {

    /**
     * Filled and sorted only in the constructor; the positions passed to onBindViewHolder index
     * into it.
     */
    private final ArrayList<InternationalPhoneNoDT> list = new ArrayList<>();
    private final View.OnClickListener onClickListener;

    public InternationalPhoneNoAdapter(AppbaseActivity appbaseActivity, View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

        for (COUNTRY country : COUNTRY.values()) {
            // CODE_NO -1 marks the "instance" placeholder and the rows without a calling code.
            if (country.CODE_NO < 0) {
                continue;
            }
            // The locale list may not know a code; the row then shows the code itself.
            String name = appbaseActivity.getCountryName(country.CODE);
            for (String internationalPhone : country.getInternationalPhoneList()) {
                list.add(new InternationalPhoneNoDT(country.CODE, internationalPhone, name == null ? country.CODE : name));
            }
        }

        // String.compareTo compares UTF-16 code units, so the order is case-sensitive and not
        // locale-aware. Collections.sort is stable, so a country's several rows keep the order of
        // getInternationalPhoneList.
        Collections.sort(list, new Comparator<InternationalPhoneNoDT>() {
            @Override
            public int compare(InternationalPhoneNoDT o1, InternationalPhoneNoDT o2) {
                return o1.NAME.compareTo(o2.NAME);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.international_phone_no_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InternationalPhoneNoDT dt = list.get(position);
        holder.ipni_tv_country_name.setText(dt.NAME);
        // The code is stored without "+", so "1" is shown as "+1".
        holder.ipni_tv_international_phone_no.setText("+".concat(dt.INTERNATIONAL_PHONE));
        // Tag and listener are set on every bind because a recycled view still carries the row it
        // showed before.
        holder.itemView.setTag(dt);
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView ipni_tv_country_name;
        TextView ipni_tv_international_phone_no;

        ViewHolder(View itemView) {
            super(itemView);
            ipni_tv_country_name = itemView.findViewById(R.id.ipni_tv_country_name);
            ipni_tv_international_phone_no = itemView.findViewById(R.id.ipni_tv_international_phone_no);
        }
    }
}
