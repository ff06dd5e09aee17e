package de.lorvatra.middle;

/**
 * Settings shared by the exports.
 */
public class ExportStd {
    /**
     * name of the charset that CSV exports use unless told otherwise
     */
    public static String standardCsvCharsetName = "UTF-8";
}
