package com.solrinix.ntvsporexpress;

import android.util.Base64;
import android.widget.Toast;

import com.solrinix.ntvsporexpress.entities.PageItem;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONTokener;

/**
 * The response body is Base64 text that decodes to a JSON array of page objects.
 */
class PageListResponseListener
    implements com.android.volley.Response.Listener
{

    final MainActivity activity;

    PageListResponseListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public void onResponse(Object obj)
    {
        parsePages((String)obj);
    }

    public void parsePages(String s)
    {
        try
        {
            byte abyte0[] = s.getBytes();
            // new String(byte[]) decodes with the platform default charset.
            String s1 = new String(Base64.decode(abyte0, 0));
            // The list is filled first and replaces pages only once every item has parsed. If
            // parsing fails midway, pages keeps the shown list, and hideSplash is not called.
            ArrayList pages = new ArrayList();
            JSONArray jsonarray = (JSONArray)(new JSONTokener(s1)).nextValue();
            int i = 0;
            do
            {
                if(i >= jsonarray.length())
                {
                    break;
                }
                Gson gson = new Gson();
                Type type = (new PageItemTypeToken(this)).getType();
                PageItem pageitem = (PageItem)gson.fromJson(jsonarray.get(i).toString(), type);
                pages.add(pageitem);
                i++;
            } while(true);
            activity.pages = pages;
            activity.hideSplash();
        }
        catch(Exception exception)
        {
            // Bad Base64, a non-array value or a Gson error all end here.
            Toast.makeText(activity.getApplicationContext(), R.string.connection_error, 0).show();
            activity.progressBar.setVisibility(8);
        }
    }
}
