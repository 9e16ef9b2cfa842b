/*
 * Subclasses Gson's TypeToken so that getType() gives PageItem at runtime;
 * PageListResponseListener passes that type to fromJson for each array element.
 */
package com.solrinix.ntvsporexpress;

import com.solrinix.ntvsporexpress.entities.PageItem;
import com.google.gson.reflect.TypeToken;

class PageItemTypeToken extends TypeToken<PageItem>
{

    final PageListResponseListener listener;

    PageItemTypeToken(PageListResponseListener listener)
    {
        this.listener = listener;
    }
}
