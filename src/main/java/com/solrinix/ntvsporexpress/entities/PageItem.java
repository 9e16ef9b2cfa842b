/*
 * Serializable page record with file, type, category, publish state, screenshot URL and placed
 * PageDataItem list; AdLayout.categoryName reads its category fields.
 */
package com.solrinix.ntvsporexpress.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class PageItem implements Serializable{
    
	public String FileName;
	public String PageType;
	public String PageCategoryId;
	public String PageCategoryName;
	public boolean IsPublished;
	public String LastSaved;
	public String Guid;
	public String PageScreenShotUrl;
	public ArrayList<PageDataItem> PageData;
}
