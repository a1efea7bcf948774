/*
 * Sends the typed place name to Google's geocoding service and lists each result's formatted
 * address, keeping that result's coordinates beside it. Picking a row returns the address and its
 * latitude and longitude to the caller as RESULT_OK and closes the screen. Each new reply replaces
 * the previous list, and a reply that yields no rows shows a try-again toast.
 */
package com.ixleno.driver;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleno.driver.interfaces.APIResult;
import com.ixleno.driver.service.APIService_Retrofit_JSON;
import com.ixleno.driver.utils.NC;
import com.ixleno.driver.utils.ServerSetting;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds a place by name through Google's geocoding (address → formatted_address and geometry.location) and returns
 * the one picked: extras param_result (the address), lat and lng. Extra type: "P" pickup or "D" drop.
 */
public class LocationSearchActivity extends MainActivity implements APIResult {
    private EditText searchEdt;
    private ArrayAdapter<String> adapter;
    /**
     * Filled alongside the adapter in getResult, so a row's list position picks its lat/lng pair.
     */
    private final List<double[]> points = new ArrayList<>();

    @Override
    public int setLayout() {
        return R.layout.activity_location_search;
    }

    @Override
    public void Initialize() {
        searchEdt = findViewById(R.id.search_edit);
        TextView titleTxt = findViewById(R.id.search_title);
        Button searchBtn = findViewById(R.id.search_go);
        ListView resultList = findViewById(R.id.search_list);
        // Any type other than "P", including a missing extra, shows the drop title.
        titleTxt.setText("P".equals(getIntent().getStringExtra("type")) ? R.string.pickuploc : R.string.droploc);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        resultList.setAdapter(adapter);
        searchBtn.setOnClickListener(v -> search(searchEdt.getText().toString().trim()));
        resultList.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("param_result", adapter.getItem(position));
            // points is read at the same position as the adapter row that was tapped.
            data.putExtra("lat", points.get(position)[0]);
            data.putExtra("lng", points.get(position)[1]);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private void search(String place) {
        // An empty query, after trimming, sends nothing and leaves the old results on screen.
        if (place.isEmpty()) {
            return;
        }
        try {
            // The place name is URL-encoded so spaces and symbols survive in the query string;
            // "UTF-8" is a charset every Java runtime supports.
            String url = ServerSetting.url("https://maps.googleapis.com/maps/api/geocode/json?address=" + URLEncoder.encode(place, "UTF-8")
                    + "&sensor=false&key=" + getString(R.string.googleID));
            new APIService_Retrofit_JSON(this, this, null, true, url, true).execute();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getResult(boolean isSuccessful, String result) {
        // The previous results are cleared before parsing, so a failed reply leaves an empty list.
        adapter.clear();
        points.clear();
        try {
            // A null or non-JSON result, or one without "results", throws and is caught below,
            // leaving the list empty.
            JSONArray results = new JSONObject(result).getJSONArray("results");
            // A result lacking geometry.location, lat, lng or formatted_address throws and ends
            // the loop at that result.
            for (int i = 0; i < results.length(); i++) {
                JSONObject location = results.getJSONObject(i).getJSONObject("geometry").getJSONObject("location");
                adapter.add(results.getJSONObject(i).getString("formatted_address"));
                points.add(new double[]{location.getDouble("lat"), location.getDouble("lng")});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty after a failed call, a bad reply or zero results alike, so all of them get the
        // same toast.
        if (adapter.isEmpty()) {
            ShowToast(this, NC.getString(R.string.c_tryagain));
        }
    }
}
