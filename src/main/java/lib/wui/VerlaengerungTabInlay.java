package lib.wui;

import de.lorvatra.wuic.MustStatusPanel;
import de.lorvatra.wuic.PublishableContainer;

import java.awt.BorderLayout;

import javax.swing.JSplitPane;

import lib.common.DesktopExtendedSessionResources;

/**
 * Prolongation tab: the prolongation list above, the account of the current reader below. It
 * owns both parts; their messages go to the main window's status line.
 */
public final class VerlaengerungTabInlay extends PublishableContainer implements PublishableContainer.Owner {
    private final VerlaengerungListInlay verlaengerungListInlay;
    private final AccountInlay accountInlay;

    public VerlaengerungTabInlay(MainFrame owner, DesktopExtendedSessionResources esr) {
        super(owner);
        setTitle(getAppResStr("Verlaengerung"));
        verlaengerungListInlay = new VerlaengerungListInlay(this, esr);
        accountInlay = new AccountInlay(this, esr);
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, verlaengerungListInlay, accountInlay);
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
        verlaengerungListInlay.clear();
        accountInlay.refresh(true);
    }

    /** A part that closes itself closes the tab. */
    @Override
    public void remove(PublishableContainer container) {
        verlaengerungListInlay.destroy();
        accountInlay.destroy();
        owner.remove(this);
    }

    @Override
    public MustStatusPanel getStatusLabel() {
        return owner.getStatusLabel();
    }
}
