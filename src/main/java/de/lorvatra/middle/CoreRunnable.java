package de.lorvatra.middle;

import de.lorvatra.dataobj.DataObjectConstructionDetails;

/**
 * The work of a thread that hands it its own DataObjectConstructionDetails.
 */
public interface CoreRunnable {
    /**
     * Exceptions are left to the caller, e.g. FileOutputThread, to log and report.
     */
    void runCore(DataObjectConstructionDetails details) throws Exception;
}
