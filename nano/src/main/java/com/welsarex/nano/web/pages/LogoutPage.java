/*
 * Logs the current user out when the page renders, using the userMgmtService found through
 * NanoPage.
 */
package com.welsarex.nano.web.pages;

import com.welsarex.nano.security.service.UserMgmtService;

public class LogoutPage extends NanoPage {

    private static final long serialVersionUID = 1L;

    /**
     * @see org.apache.click.Page#onRender()
     */
    @Override
    public void onRender() {
        UserMgmtService userMgmtService = getService("userMgmtService", UserMgmtService.class);
        // When the lookup yields null, rendering goes on without a logout.
        if (userMgmtService != null) {
            userMgmtService.logout();
        }
    }
}
