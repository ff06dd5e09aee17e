package de.lorvatra.util;

/**
 * Shows a help topic, given as a URL, in the browser.
 */
public class Help {
    public static void showTopic(String url) {
        // The topic must already be a full URL; it is handed on unchanged.
        Browser.visitURL(url);
    }
}
