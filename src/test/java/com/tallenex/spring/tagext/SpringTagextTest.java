/*
 * Checks that SpringMessageSource and SpringTagSupport find messages through the Spring context
 * stored on the request, in the request's preferred locale. setUp builds a context holding an
 * English and a German "greeting", and page wraps a request that carries it. The tests cover
 * lookups, the "???key???" marker for unknown keys, reuse of one tag across pages, and the failure
 * when no context is present.
 */
package com.tallenex.spring.tagext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tallenex.spring.jsp.tagext.SpringMessageSource;

import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.StaticWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Runs the tag support classes against a Spring context with messages
 * in English and German, as a JSP container would.
 *
 */
public class SpringTagextTest {

	// Fields
	private MockServletContext servletContext;
	private StaticWebApplicationContext context;

	/** A tag that keeps what doStartSpringTag saw. */
	static class GreetingTag extends SpringTagSupport {
		/**
		 * Holds the message that the last doStartSpringTag call found, so the tests can read it
		 * after doStartTag returns.
		 */
		String greeting;

		public int doStartSpringTag() throws JspException {
			greeting = getMessage("greeting");
			return EVAL_BODY_INCLUDE;
		}
	}

	@Before
	public void setUp() {
		servletContext = new MockServletContext();
		context = new StaticWebApplicationContext();
		context.setServletContext(servletContext);
		context.getStaticMessageSource().addMessage("greeting", Locale.ENGLISH, "Hello");
		context.getStaticMessageSource().addMessage("greeting", Locale.GERMAN, "Hallo");
		// The context must be refreshed before getMessage, or the lookups fail because its message
		// source is not yet initialized.
		context.refresh();
	}

	private PageContext page(Locale locale) {
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
		// Makes the request's getLocale return this locale instead of the mock's English default.
		request.addPreferredLocale(locale);
		// As a DispatcherServlet request carries its context.
		request.setAttribute(DispatcherServlet.WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		return new MockPageContext(servletContext, request);
	}

	@Test
	public void messageSourceResolvesInRequestLocale() {
		SpringMessageSource messages = new SpringMessageSource(page(Locale.GERMAN));
		assertEquals("Hallo", messages.getMessage("greeting"));
		assertEquals("???missing???", messages.getMessage("missing"));
		// Without a Spring context the cause is thrown, not a NullPointerException.
		assertThrows(IllegalStateException.class, () -> new SpringMessageSource(new MockPageContext(servletContext)));
	}

	@Test
	public void reusedTagTakesEachRequestsLocale() throws JspException {
		GreetingTag tag = new GreetingTag();
		tag.setPageContext(page(Locale.ENGLISH));
		assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
		assertEquals("Hello", tag.greeting);
		assertEquals(Tag.EVAL_PAGE, tag.doEndTag());

		// A new German page on the same tag instance must give "Hallo", which shows the locale is
		// taken from each page context rather than kept from the first.
		tag.setPageContext(page(Locale.GERMAN));
		tag.doStartTag();
		assertEquals("Hallo", tag.greeting);
	}

	@Test
	public void tagMarksMissingMessage() throws JspException {
		GreetingTag tag = new GreetingTag();
		tag.setPageContext(page(Locale.ENGLISH));
		tag.doStartTag();
		assertEquals("???missing???", tag.getMessage("missing"));
		// A page context built without a request has no context attribute, so doStartTag must
		// fail.
		tag.setPageContext(new MockPageContext(servletContext));
		assertTrue(assertThrows(JspException.class, tag::doStartTag).getCause() instanceof IllegalStateException);
	}
}
