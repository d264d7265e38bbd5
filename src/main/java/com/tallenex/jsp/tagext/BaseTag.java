package com.tallenex.jsp.tagext;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base class for custom tag handlers.
 *
 */
public class BaseTag extends TagSupport {
}
