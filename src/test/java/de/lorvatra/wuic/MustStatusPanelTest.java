/*
 * Exercises the status panel only through getText: each test builds a new panel, feeds it messages
 * through addRemainStatus, receive, setStatus or permanent labels, and checks the joined text
 * after every step, so the order of the calls is what each test fixes.
 */
package de.lorvatra.wuic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * How the status panel keeps messages: permanent labels first, then the temporary message or,
 * while it is blank, the remaining messages, joined by " - ".
 */
class MustStatusPanelTest {

    @Test
    void temporaryMessageHidesRemainingOnesUntilReset() {
        MustStatusPanel panel = new MustStatusPanel();
        // Both addRemainStatus and receive append to the remaining messages, as the joined "first
        // - second" shows.
        panel.addRemainStatus("first");
        panel.receive("second");
        assertEquals("first - second", panel.getText());
        panel.setStatus("now");
        assertEquals("now", panel.getText());
        // Clearing the temporary message brings the remaining ones back unchanged.
        panel.resetTemporaryMessage();
        assertEquals("first - second", panel.getText());
        // reset empties the remaining messages as well, leaving nothing because no permanent label
        // was added.
        panel.reset();
        assertEquals("", panel.getText());
    }

    @Test
    void addingARemainingMessageClearsTheTemporaryOne() {
        MustStatusPanel panel = new MustStatusPanel();
        panel.setStatus("now");
        // The remaining message replaces the temporary "now" in the text, which is left blank.
        panel.addRemainStatus("kept");
        assertEquals("kept", panel.getText());
    }

    @Test
    void permanentLabelsComeFirstAndSurviveReset() {
        MustStatusPanel panel = new MustStatusPanel();
        MustLabel permanent = new MustLabel("user");
        panel.addPermanentStatusLabel(permanent);
        panel.addRemainStatus("kept");
        assertEquals("user - kept", panel.getText());
        panel.reset();
        assertEquals("user", panel.getText());
        // After reset only the permanent label was left, so removing it leaves an empty text.
        panel.removePermanentStatus(permanent);
        assertEquals("", panel.getText());
    }

    @Test
    void shortAndDuplicateMessagesAreDropped() {
        MustStatusPanel panel = new MustStatusPanel();
        MustLabel label = new MustLabel("once");
        panel.addRemainStatus(label);
        // The same label instance added twice shows once.
        panel.addRemainStatus(label);
        // The one letter padded with blanks is dropped, so only "once" stays.
        panel.addRemainStatus(" x ");
        assertEquals("once", panel.getText());
    }
}
