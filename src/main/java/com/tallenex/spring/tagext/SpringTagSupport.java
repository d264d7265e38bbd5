package com.tallenex.spring.tagext;

import com.tallenex.jsp.tagext.BaseTag;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.web.servlet.support.RequestContext;

/**
 * Generic support class for tags using the Spring framework. This tag
 * provides support for message sources being located and simplifies
 * the process of loading the request context.
 *
 */
public class SpringTagSupport extends BaseTag {

	// Fields
	protected RequestContext requestContext;
	protected Locale locale;

	// Tag Implementation Methods
	/**
	 * Spring Start Tag.
	 *
	 */
	public int doStartSpringTag() throws JspException {
		// This calls the superclass directly; calling this.doStartTag here would recurse back into
		// the Spring setup.
		return super.doStartTag();
	}

	/**
	 * Generic support tag implementation of doStartTag. Caches the
	 * context and initialize all context variables.
	 *
	 */
	public int doStartTag() throws JspException {
		// This is rebuilt on every start so a reused tag instance picks up the current request's
		// context and locale.
		try {
			this.requestContext = new RequestContext((HttpServletRequest)pageContext.getRequest());
		} catch(RuntimeException ex) {
			pageContext.getServletContext().log("Exception in custom tag", ex);
			throw new JspException(ex);
		} catch(Exception ex) {
			pageContext.getServletContext().log("Exception in custom tag", ex);
			throw new JspException(ex);
		}
		this.locale = requestContext.getLocale();
		if (this.locale == null) {
			this.locale = Locale.getDefault();
		}
		// Subclasses override doStartSpringTag, which runs only after requestContext and locale
		// are set.
		return this.doStartSpringTag();
	}

	/**
	 * Spring End Tag.
	 *
	 */
	public int doEndSpringTag() throws JspException {
		// This calls super.doEndTag, not doEndTag, so the delegation from doEndTag cannot loop.
		return super.doEndTag();
	}

	/**
	 * End tag implementation. Delegates to doEndSpringTag as a
	 * convenient way to override.
	 *
	 */
	public int doEndTag() throws JspException {
		return doEndSpringTag();
	}

	// MessageSource implementation
    public String getMessage(String key) {
    	String message = null;
		try{
			message = getMessageSource().getMessage(key, null, this.locale);
		} catch(NoSuchMessageException nsm) {
			// Missing keys show as "???key???" on the page instead of raising.
			message = "???" + key + "???";
        }
        return message;
     }

	// The web application context of the request serves as the message source.
	private MessageSource getMessageSource() {
		return this.requestContext.getWebApplicationContext();
	}

}
