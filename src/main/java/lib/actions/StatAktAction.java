// Placeholder: the first commit holds no code of this screen yet.
package lib.actions;

import de.lorvatra.middle.MustAction;

import javax.swing.JFrame;

public class StatAktAction extends MustAction {
	public StatAktAction(JFrame ownerFrame) {
	}

	protected void runIndividualStuff() {
	}
}
