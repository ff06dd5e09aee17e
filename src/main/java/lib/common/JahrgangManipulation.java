// Placeholder: the first commit holds no code of this screen yet.
package lib.common;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.middle.AliveConfirmer;
import de.lorvatra.middle.InterruptibleProcess2;
import de.lorvatra.middle.StatusInfoPresenter;

public class JahrgangManipulation implements InterruptibleProcess2 {
	public JahrgangManipulation(ExtendedSessionResources esr) {
	}

	@Override
	public String getName() {
		return "JahrgangManipulation";
	}

	@Override
	public void perform(DataObjectConstructionDetails details, AliveConfirmer aliveConfirmer, StatusInfoPresenter statusInfoPresenter) {
	}

	public int getAmount() {
		return 0;
	}
}
