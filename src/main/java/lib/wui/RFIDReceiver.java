package lib.wui;

/**
 * A window that receives what the RFID reader reads; it is brought to the front first.
 */
public interface RFIDReceiver {

    /**
     * Called before the read data are handed over, so the user sees the answer.
     */
    void ensureUserCanSeeIt();
}
