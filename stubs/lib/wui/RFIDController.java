package lib.wui;

import de.lorvatra.wuic.MustContainer;

/**
 * Stand-in for the controller of an RFID reader: no package serves such a device, so this one is
 * never open and never delivers a package; receiver and suspenders it is given change nothing.
 */
public final class RFIDController {

    public boolean isOpen() {
        return false;
    }

    public void close() {
    }

    /** The window that gets the packages read; null gives them back to the counter. */
    public void setRFIDReceiver(RFIDReceiver receiver) {
    }

    /** While a suspender is registered, the counter screens receive no packages. */
    public void addSuspender(MustContainer suspender) {
    }

    public void removeSuspender(MustContainer suspender) {
    }
}
