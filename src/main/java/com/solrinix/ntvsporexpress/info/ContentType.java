/*
 * Lists the kinds of page content an item can hold, plus NULL.
 */
package com.solrinix.ntvsporexpress.info;

public enum ContentType {
    NULL,
    ImageContentType,
    ImageGalleryContentType,
    VideoContentType,
    ArticleContentType,
    GoogleAdvertisementContentType
}
