/*
 * Holds one RSS item's text fields, author, enclosure and raw publication date string.
 */
package com.is.android.model.rss;

import com.is.android.tools.DateTools;

public class RSSItem {
	public String title;
	public String description;
	public String guid;
	public String pubDate;
	public String author;
	public RSSEnclosure enclosure;

	/**
	 * Parses pubDate as ISO 8601 and returns that date's getTime value.
	 */
	public long getPublicationDate() {
		return DateTools.parseISO8601Date(pubDate).getTime();
	}

}
