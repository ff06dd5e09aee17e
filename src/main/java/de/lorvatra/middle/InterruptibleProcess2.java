package de.lorvatra.middle;

import de.lorvatra.dataobj.DataObjectConstructionDetails;

/**
 * A process run in its own thread that checks its AliveConfirmer and reports its progress.
 */
public interface InterruptibleProcess2 {
    String getName();

    /**
     * Implementations return once aliveConfirmer.isToRun() is false and report progress through
     * statusInfoPresenter.
     */
    void perform(DataObjectConstructionDetails details, AliveConfirmer aliveConfirmer, StatusInfoPresenter statusInfoPresenter);
}
