package lib.wui;

import de.lorvatra.wuic.MustContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the controller of an RFID reader: no package serves such a device, so this one is
 * never open and never delivers a package. It keeps the receiver and the suspenders it is given.
 */
public final class RFIDController {
    private RFIDReceiver receiver;
    private final List<MustContainer> suspenders = new ArrayList<>();

    public boolean isOpen() {
        return false;
    }

    public void close() {
        receiver = null;
        suspenders.clear();
    }

    /** The window that gets the packages read; null gives them back to the counter. */
    public void setRFIDReceiver(RFIDReceiver receiver) {
        this.receiver = receiver;
    }

    /** While a suspender is registered, the counter screens receive no packages. */
    public void addSuspender(MustContainer suspender) {
        suspenders.add(suspender);
    }

    public void removeSuspender(MustContainer suspender) {
        suspenders.remove(suspender);
    }
}
