// Placeholder: the first commit holds no code of this screen yet.
package lib.actions;

import de.lorvatra.middle.MustAction;

import javax.swing.JFrame;

public class KaufpreisNachtrag extends MustAction {
	public KaufpreisNachtrag(JFrame ownerFrame) {
	}

	protected void runIndividualStuff() {
	}
}
