/*
 * An ArrayAdapter that lists company names and filters them by case-insensitive substring. The
 * list handed in is kept both as the adapter's backing list and as dataSet, and myList holds a
 * copy of every item taken at construction. filter empties dataSet, refills it from that copy,
 * then notifies the view.
 */
package com.ixleno.driver.signup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixleno.driver.R;
import com.ixleno.driver.signup.model.CompanyData;

import java.util.ArrayList;
import java.util.Locale;

public class CompanyListAdapter extends ArrayAdapter<CompanyData> {

    /**
     * This is the same list object given to the ArrayAdapter, so filter changes what the adapter
     * shows. It also changes the caller's own list.
     */
    private ArrayList<CompanyData> dataSet;
    /**
     * A snapshot taken in the constructor. Items added to dataSet later are lost on the next
     * filter.
     */
    private ArrayList<CompanyData> myList = new ArrayList<CompanyData>();
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView companyTxt;
        TextView dateTxt;
        TextView homeworkTxt;
    }

    public CompanyListAdapter(ArrayList<CompanyData> data, Context context) {
        super(context, R.layout.companyitems, data);
        this.dataSet = data;
        this.mContext = context;
        this.myList.addAll(dataSet);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        CompanyData dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // A new row is inflated only when there is no recycled view. The ViewHolder kept in the
        // tag saves repeated findViewById calls, and only companyTxt is looked up and bound.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.companyitems, parent, false);
            viewHolder.companyTxt = convertView.findViewById(R.id.company_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.companyTxt.setText(dataModel.getCompanyname());

        return convertView;
    }

    /**
     * Both sides are lower-cased with the default locale, so "Ab" matches "Cabco". An empty string
     * restores the full snapshot.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        dataSet.clear();
        if (charText.length() == 0) {
            dataSet.addAll(myList);
        } else {
            for (CompanyData wp : myList) {
                if (wp.getCompanyname().toLowerCase(Locale.getDefault()).contains(charText)) {
                    dataSet.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
