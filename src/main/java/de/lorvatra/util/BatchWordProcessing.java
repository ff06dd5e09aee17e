package de.lorvatra.util;

/**
 * Word processing without the user: documents are only printed or exported.
 */
public class BatchWordProcessing extends AbstractWordProcessing {
}
