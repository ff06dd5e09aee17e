package lib.wui;

import lib.common.LoanEvent;

/**
 * Is told by LendTransaction whenever the due charges of the readers change.
 */
public interface LoanObserver {

    /**
     * Called for each change of due charges that LendTransaction reports.
     */
    void dueChargeUpdated(LoanEvent event);
}
