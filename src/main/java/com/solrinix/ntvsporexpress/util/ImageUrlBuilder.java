package com.solrinix.ntvsporexpress.util;

import android.net.Uri;

import com.solrinix.ntvsporexpress.config.ServerUrls;

public class ImageUrlBuilder {

    /**
     * A picture URL without a scheme is put after ServerUrls.baseUrl with one slash between.
     * Characters a URL cannot hold, such as spaces and Turkish letters, are percent-encoded; the
     * URL's own separators and existing escapes stay.
     */
    public static String build(String pictureUrl) {
        String url = pictureUrl;
        if (Uri.parse(url).getScheme() == null) {
            url = ServerUrls.baseUrl.replaceAll("/+$", "") + "/" + url.replaceAll("^/+", "");
        }
        return Uri.encode(url, ":/?&=#%@+;,!$'()*[]~");
    }
}
