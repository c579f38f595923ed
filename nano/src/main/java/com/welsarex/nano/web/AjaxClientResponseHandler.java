package com.welsarex.nano.web;

/**
 * Identifies a type that is responsible for providing client-side JavaScript
 * code that will handle an Ajax server response. An Ajax server response might
 * be a String or JSON object that is returned and used as an argument to the
 * rendered JavaScript code.
 */
public interface AjaxClientResponseHandler {

    /**
     * Return the JavaScript code that will handle an Ajax server response.
     * <p/>
     * It is expected that the JavaScript string start with a newline character
     * "\n"
     * 
     * @return the JavaScript code that will handle the response data
     */
    public String getJavaScriptCode();

}
