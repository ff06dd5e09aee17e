package de.lorvatra.middle;

/**
 * Answers a transaction's question at once, e.g. through a dialog; true means confirmed.
 */
public interface ImmediateCertifier {
    /**
     * False means refused; Transaction.isToBreak then stops the booking.
     */
    boolean handle(ConversationMatter conversationMatter);
}
