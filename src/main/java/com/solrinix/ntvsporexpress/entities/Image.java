/*
 * Serializable pair of a picture URL and its description.
 */
package com.solrinix.ntvsporexpress.entities;

import java.io.Serializable;

public class Image implements Serializable {

	public String PictureURL;
	public String PictureDescription;
}
