package lib.wui;

import de.lorvatra.wuic.AbstractDataListInlay;
import de.lorvatra.wuic.ActionInlay;
import de.lorvatra.wuic.DataPropertyAdministrationInlay;
import de.lorvatra.wuic.MustStatusPanel;
import de.lorvatra.wuic.PublishableContainer;

import java.awt.BorderLayout;

import javax.swing.JSplitPane;

/**
 * A tab of a data list beside the inlay that shows its records (a property inlay becomes the
 * list's associated one). The parts report to this tab's owner; closing a part closes the tab, and
 * a property part that recovers (after a save) has the list read again.
 */
public abstract class ListAndDetailInlay extends ActionInlay implements PublishableContainer.Owner {
	protected AbstractDataListInlay list;
	protected PublishableContainer detail;

	protected ListAndDetailInlay(Owner owner) {
		super(owner);
	}

	/** Places the parts side by side; the tab takes the list's title. */
	protected void build(AbstractDataListInlay list, PublishableContainer detail) {
		this.list = list;
		this.detail = detail;
		// Only a property inlay becomes the list's associated one; other details are just shown.
		if (detail instanceof DataPropertyAdministrationInlay) {
			list.setAssociatedPropertyAdministrationInlay((DataPropertyAdministrationInlay) detail);
		}
		// List on the left and detail on the right, in one pane that fills the tab.
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, list, detail), BorderLayout.CENTER);
		setTitle(list.getTitle());
	}

	/** Reads the list; mode 1 starts a new record in the property part. */
	@Override
	public void published(int mode) {
		// The list always gets mode 0; only the detail gets the caller's mode.
		list.published(0);
		detail.published(mode);
	}

	@Override
	public void remove(PublishableContainer container) {
		// A closing part closes the whole tab, not that part alone.
		owner.remove(this);
	}

	@Override
	public MustStatusPanel getStatusLabel() {
		return owner.getStatusLabel();
	}

	@Override
	public void recover(PublishableContainer container) {
		// The default handling is kept; a saved property part then has the list read again.
		PublishableContainer.Owner.super.recover(container);
		if (container instanceof DataPropertyAdministrationInlay) {
			list.refreshList();
		}
	}
}
