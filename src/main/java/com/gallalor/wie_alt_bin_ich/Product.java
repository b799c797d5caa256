package com.gallalor.wie_alt_bin_ich;

import java.util.Date;

/**
 * One saved event: its title, the date it counts from (or to), the background image uri, the
 * text and overlay colours, and the margins of its draggable title and counter bars.
 */
public class Product {
	private String title;
	private Date date;
	private String background;
	private int textcolor;
	private int backgroundcolor;
	private int topmargin;
	private int bottommargin;

	public Product(String title, Date date, String background, int textcolor, int backgroundcolor,
			int topmargin, int bottommargin) {
		this.title = title;
		this.date = date;
		this.background = background;
		this.textcolor = textcolor;
		this.backgroundcolor = backgroundcolor;
		this.topmargin = topmargin;
		this.bottommargin = bottommargin;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public int getTextcolor() {
		return textcolor;
	}
	public void setTextcolor(int textcolor) {
		this.textcolor = textcolor;
	}
	public int getBackgroundcolor() {
		return backgroundcolor;
	}
	public void setBackgroundcolor(int backgroundcolor) {
		this.backgroundcolor = backgroundcolor;
	}
	public int getTopmargin() {
		return topmargin;
	}
	public void setTopmargin(int topmargin) {
		this.topmargin = topmargin;
	}
	public int getBottommargin() {
		return bottommargin;
	}
	public void setBottommargin(int bottommargin) {
		this.bottommargin = bottommargin;
	}
}
