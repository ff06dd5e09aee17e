package lib.wui;

import de.lorvatra.middle.RFIDPackage;

/**
 * An RFID receiver that works through a whole package of read labels and answers with a message.
 */
public interface RFIDReceiverHandlingPackageItself extends RFIDReceiver {

    /**
     * The returned text is the one message for the whole package.
     */
    String handle(RFIDPackage rfidPackage);
}
