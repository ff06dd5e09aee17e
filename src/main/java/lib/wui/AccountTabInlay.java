package lib.wui;

import de.lorvatra.wuic.AttributeList;
import de.lorvatra.wuic.MustStatusPanel;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.PublishableContainer;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import lib.common.DesktopExtendedSessionResources;
import lib.data.DoLeser;

/**
 * A reader's account: the card number (or acronym) entered on top identifies the reader, whose
 * loans the account part below lists.
 */
public final class AccountTabInlay extends PublishableContainer implements PublishableContainer.Owner {
    private final DesktopExtendedSessionResources esr;
    private final AccountInlay accountInlay;
    private final MustTextField ausweisId = new MustTextField(20);

    public AccountTabInlay(Owner owner, DesktopExtendedSessionResources esr) {
        super(owner);
        this.esr = esr;
        setTitle(getAppResStr("Konto"));
        AttributeList attributeList = new AttributeList();
        attributeList.append(getAppResStr("Ausweis-Nr"), ausweisId);
        ausweisId.addActionListener(event -> identify());
        accountInlay = new AccountInlay(this, esr);
        add(attributeList, BorderLayout.NORTH);
        add(accountInlay, BorderLayout.CENTER);
    }

    /** Loads the reader of the card number as the current reader and lists his loans. */
    private void identify() {
        getStatusLabel().resetTemporaryMessage();
        DoLeser reader = esr.getCurrentReader();
        if (reader.loadByBarcodeOrAcronym(ausweisId.getText())) {
            // The field is cleared on success, ready for the next card number.
            ausweisId.setText("");
            showReader();
            GlobalInWui.getInstance().presentUserMessage(getFrame(), reader.getIdentifier());
        } else {
            // On failure the text stays selected, so the next entry replaces it.
            ausweisId.selectAll();
            getStatusLabel().addRemainStatus(getAppResStr("Leser_nicht_gefunden."));
        }
    }

    private void showReader() {
        DoLeser reader = esr.getCurrentReader();
        // A number above 0 means a reader is loaded; otherwise the title stays plain.
        setTitle(reader.getIdentifyValueInt() > 0 ? getAppResStr("Konto") + " " + reader.getTitledFullName() : getAppResStr("Konto"));
        // The refresh is forced because the same reader may be loaded again with changed loans.
        accountInlay.refresh(true);
    }

    /** Each opening shows the current reader (none after the menu), ready for a card number. */
    @Override
    public void published(int mode) {
        ausweisId.setText("");
        showReader();
        // Focus is requested after the pending events, once the field is shown.
        EventQueue.invokeLater(ausweisId::requestFocusInWindow);
    }

    /** The account part closing closes the tab. */
    @Override
    public void remove(PublishableContainer container) {
        // The parts go first, so the account's reader listener is removed before the tab leaves
        // its owner.
        destroyParts();
        owner.remove(this);
    }

    void destroyParts() {
        accountInlay.destroy();
    }

    @Override
    public MustStatusPanel getStatusLabel() {
        // The tab has no status panel of its own, so messages go to the owner's.
        return owner.getStatusLabel();
    }
}
