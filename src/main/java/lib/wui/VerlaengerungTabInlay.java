package lib.wui;

import de.lorvatra.dataobj.DataSelectionListener;
import de.lorvatra.wuic.MustStatusPanel;
import de.lorvatra.wuic.PublishableContainer;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JSplitPane;

import lib.common.DesktopExtendedSessionResources;

/**
 * Prolongation tab: the prolongation list above, the account of the current reader below. It
 * owns both parts; their messages go to the main window's status line.
 */
public final class VerlaengerungTabInlay extends PublishableContainer implements PublishableContainer.Owner {
    private final VerlaengerungListInlay verlaengerungListInlay;
    private final AccountInlay accountInlay;
    private final DesktopExtendedSessionResources esr;
    /** The tab shows the list's title ("Verlaengerung_fuer" the reader) once a scan changed the reader. */
    private final DataSelectionListener readerListener;

    public VerlaengerungTabInlay(PublishableContainer.Owner owner, DesktopExtendedSessionResources esr) {
        super(owner);
        this.esr = esr;
        setTitle(getAppResStr("Verlaengerung"));
        verlaengerungListInlay = new VerlaengerungListInlay(this, esr);
        // The selection may change off the event thread, so the title is set on it.
        readerListener = identifier -> EventQueue.invokeLater(() -> setTitle(verlaengerungListInlay.getTitle()));
        // This registers on the shared current reader; destroyParts removes it again.
        esr.getCurrentReader().addDataSelectionListener(readerListener);
        accountInlay = new AccountInlay(this, esr);
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, verlaengerungListInlay, accountInlay);
        // Extra height is shared evenly between list and account.
        splitPane.setResizeWeight(0.5);
        add(splitPane, BorderLayout.CENTER);
    }

    /** The account part. */
    public AccountInlay getAi() {
        return accountInlay;
    }

    /** Each opening starts with the next reader. */
    @Override
    public void published(int mode) {
        // The list is cleared first, so the title no longer names the previous reader.
        verlaengerungListInlay.clear();
        setTitle(verlaengerungListInlay.getTitle());
        accountInlay.refresh(true);
    }

    /** A part that closes itself closes the tab. */
    @Override
    public void remove(PublishableContainer container) {
        // Whichever part is removed, both parts are destroyed and the tab leaves its owner.
        destroyParts();
        owner.remove(this);
    }

    /** Releases the data objects of both parts. */
    void destroyParts() {
        esr.getCurrentReader().removeDataSelectionListener(readerListener);
        verlaengerungListInlay.destroy();
        accountInlay.destroy();
    }

    @Override
    public MustStatusPanel getStatusLabel() {
        // The parts' messages go to the owner's status line.
        return owner.getStatusLabel();
    }
}
