package com.welsarex.nano.web;

import org.apache.click.ClickServlet;

/**
 * This class can be deleted if no customization is needed.
 * <p/>
 */
public class NanoClickServlet extends ClickServlet {

    /** The Serialized constant. */
    private static final long serialVersionUID = 1L;

}
