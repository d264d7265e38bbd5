package com.tallenex.spring.jsp.tagext;

import com.tallenex.jsp.tagext.MessageSource;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.springframework.context.NoSuchMessageException;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.support.RequestContext;

/**
 * Message Source for internationalization in
 * the properties files using Spring.
 *
 */
public class SpringMessageSource extends MessageSource {

	// Fields
	protected RequestContext requestContext;

	// Constructor
    /**
     * Constructs a message source using the Spring Request Context
     * to get the locale from the request.
     *
     * @param pageContext the page context
     *
     */
	public SpringMessageSource(PageContext pageContext) {
		super(pageContext);
		try {
			// The request from the inherited page context is wrapped so Spring resolves its locale
			// and web application context.
			requestContext = new RequestContext((HttpServletRequest)this.pageContext.getRequest());
		} catch(RuntimeException ex) {
			pageContext.getServletContext().log("Exception in custom tag", ex);
			throw ex;
		} catch(Exception ex) {
			pageContext.getServletContext().log("Exception in custom tag", ex);
			throw ex;
		}
		// The locale comes from Spring's resolution for this request; the JVM default is used only
		// when none is given.
		locale = requestContext.getLocale();
		if (locale == null) {
			locale = Locale.getDefault();
		}
	}

	// MessageSource implementation
    /**
     * The message source method that uses the Web Application Context
     * to map lookup keys to locale specific message strings.
     *
     * @param key the lookup key to derive the internationalized string value
     *
     */
	public String getMessage(final String key) {
    	String message;
		try{
			message = this.getWebApplicationContext().getMessage(key, null, locale);
		} catch(NoSuchMessageException nsm) {
			// A missing key renders as its marked name, e.g. "title" becomes "???title???", rather
			// than failing the page.
			message = "???" + key + "???";
        }
        return message;
     }

	private WebApplicationContext getWebApplicationContext() {
		return this.requestContext.getWebApplicationContext();
	}
}
