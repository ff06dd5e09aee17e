package lib.wui;

import de.lorvatra.wuic.AbstractDataListFrame;
import de.lorvatra.wuic.AbstractDataListInlay;
import de.lorvatra.wuic.DataPropertyAdministrationInlay;
import de.lorvatra.wuic.PublishableContainer;

import java.awt.BorderLayout;

/**
 * The frame form of a ListAndDetailInlay: the list, and beside it the inlay that shows its records;
 * a property inlay that recovers (after a save) has the list read again.
 */
public abstract class ListAndDetailFrame extends AbstractDataListFrame {
	private AbstractDataListInlay list;

	/** Places the detail beside the list and shows the list. */
	protected void showInlays(AbstractDataListInlay list, PublishableContainer detail) {
		this.list = list;
		// Only a property inlay becomes the list's associated one.
		if (detail instanceof DataPropertyAdministrationInlay) {
			list.setAssociatedPropertyAdministrationInlay((DataPropertyAdministrationInlay) detail);
		}
		// The detail goes to the east; showInlay places the list.
		getContentPane().add(detail, BorderLayout.EAST);
		showInlay(list);
	}

	public void open() {
		setVisible(true);
		toFront();
	}

	@Override
	public void recover(PublishableContainer container) {
		super.recover(container);
		if (container instanceof DataPropertyAdministrationInlay) {
			// A save may change the listed rows, so the list is read again.
			list.refreshList();
		}
	}
}
