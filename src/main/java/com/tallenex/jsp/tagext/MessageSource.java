package com.tallenex.jsp.tagext;

import java.util.Locale;

import javax.servlet.jsp.PageContext;

/**
 * Base message source for internationalization in custom tags.
 * Subclasses set the locale and map lookup keys to messages.
 *
 */
public abstract class MessageSource {

	// Fields
	protected PageContext pageContext;
	protected Locale locale;

	// Constructor
	/**
	 * Constructs a message source for the page.
	 *
	 * @param pageContext the page context
	 *
	 */
	public MessageSource(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	/**
	 * Maps a lookup key to its locale specific message string.
	 *
	 * @param key the lookup key to derive the internationalized string value
	 *
	 */
	public abstract String getMessage(String key);
}
