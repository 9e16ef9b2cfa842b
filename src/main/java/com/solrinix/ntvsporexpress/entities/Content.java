/*
 * Serializable content element: type, size and margins, caption, image, video and cover URLs, an
 * image gallery and an integer ad type.
 */
package com.solrinix.ntvsporexpress.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Content implements Serializable {

	public int Type;
	public float Height;
	public float Width;
	public float LeftMargin;
	public float TopMargin;
	public String Caption;
	public String ImageURL;
	public String VideoURL;
	public String CoverImageURL;
	public ArrayList<Image> imageList;
	public int stretchRation;
	public int AdType;
}
