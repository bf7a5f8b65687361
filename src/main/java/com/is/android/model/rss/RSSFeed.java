/*
 * Holds an RSS feed's channel title, description, link and item list.
 */
package com.is.android.model.rss;

import java.util.List;

public class RSSFeed {
	public String title;
	public String description;
	public String link;
	public List<RSSItem> items;
}
