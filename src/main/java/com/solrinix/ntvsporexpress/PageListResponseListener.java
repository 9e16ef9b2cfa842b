/*
 * Turns a Base64-encoded JSON array from a Volley response into PageItem objects with Gson, stores
 * them as MainActivity.pages and then calls hideSplash. A decoding, parsing or mapping failure is
 * caught in one place and handled like a network error, with the connection_error toast and a
 * hidden progress bar.
 */
package com.solrinix.ntvsporexpress;

import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.solrinix.ntvsporexpress.entities.PageItem;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONTokener;

class PageListResponseListener
    implements Response.Listener<String>
{

    final MainActivity activity;

    PageListResponseListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onResponse(String response)
    {
        parsePages(response);
    }

    public void parsePages(String response)
    {
        try
        {
            // Base64.decode throws IllegalArgumentException on malformed input, and the catch
            // below handles it.
            String json = new String(Base64.decode(response.getBytes(), Base64.DEFAULT));
            // The list is filled first and replaces pages only once every item has parsed. If
            // parsing fails midway, pages keeps the shown list, and hideSplash is not called.
            ArrayList<PageItem> pages = new ArrayList<PageItem>();
            // A top-level value that is not an array fails this cast with ClassCastException,
            // which is also caught below; an empty array gives an empty pages list and still
            // reaches hideSplash.
            JSONArray jsonArray = (JSONArray)(new JSONTokener(json)).nextValue();
            for(int i = 0; i < jsonArray.length(); i++)
            {
                Gson gson = new Gson();
                Type type = (new PageItemTypeToken(this)).getType();
                pages.add(gson.fromJson(jsonArray.get(i).toString(), type));
            }
            activity.pages = pages;
            activity.hideSplash();
        }
        catch(Exception exception)
        {
            Toast.makeText(activity.getApplicationContext(), R.string.connection_error, Toast.LENGTH_SHORT).show();
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
