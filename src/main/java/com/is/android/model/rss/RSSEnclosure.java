/*
 * Holds an RSS item's enclosure: its media URL and type.
 */
package com.is.android.model.rss;

public class RSSEnclosure {
	public String url;
	public String type;
}
