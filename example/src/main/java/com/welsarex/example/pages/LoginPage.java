package com.welsarex.example.pages;

import com.welsarex.nano.web.pages.NanoPage;

/** The login form; Shiro's authc filter takes its post. */
public class LoginPage extends NanoPage {

	/**
	 * Kept at 1L; changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
}
