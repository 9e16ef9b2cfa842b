/*
 * Serializable placement of one Content on a page: position, size and content type.
 */
package com.solrinix.ntvsporexpress.entities;

import java.io.Serializable;

public class PageDataItem implements Serializable {

	public float X;
	public float Y;
	public float Z;
	public float Height;
	public float Width;
	public Content Content;
	public int ContentType;
}
