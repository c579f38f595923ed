package com.welsarex.nano.web.pages;

public class NanoTemplatePage extends NanoPage {

    private static final long serialVersionUID = 1L;

    private static final String DEFAULT_TEMPLATE_PAGE = "template";

    /**
     * Holds the template suffix.
     */
    private String suffix = ".jsp";

    private String templatePage = DEFAULT_TEMPLATE_PAGE;

    private String prefix = "/";

    /**
     * @return the templatePage
     */
    public String getTemplatePage() {
        return templatePage;
    }

    /**
     * @param templatePage the templatePage to set
     */
    public void setTemplatePage(String templatePage) {
        // The value is trimmed and one leading slash is stripped because getTemplate adds the
        // prefix, which defaults to "/". For example, " /admin" becomes "admin", giving
        // "/admin.jsp". Null stays null.
        this.templatePage = templatePage;
        if (this.templatePage != null) {
            this.templatePage = this.templatePage.trim();
            if (this.templatePage.startsWith("/")) {
                this.templatePage = this.templatePage.substring(1);
            }
        }
    }

    /**
     * To get the suffix of the Page's template. The default template suffix will be ".jsp".
     *
     * @return the suffix of the template
     */
    public String getSuffix() {
        return this.suffix;
    }

    /**
     * To set the suffix of the Page's template. If not set, the default template suffix is ".jsp".
     *
     * @param suffix of the template
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * @return the prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * @param prefix the prefix to set
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Builds prefix + page + suffix, so the defaults give "/template.jsp". A null page yields null
     * rather than a path containing "null".
     */
    public String getTemplate() {
        String template = resolveTemplatePage();

        if (template != null) {
            return prefix + template + suffix;
        } else {
            return null;
        }
    }

    /**
     * The resolveTemplatePage returns the page template path. The default
     * implementation returns the configured template page.
     *
     * @return the page template path
     */
    protected String resolveTemplatePage() {
        return this.templatePage;
    }
}
