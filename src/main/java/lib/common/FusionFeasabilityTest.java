// Placeholder: the first commit holds no code of this screen yet.
package lib.common;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.middle.AliveConfirmer;
import de.lorvatra.middle.InterruptibleProcess2;
import de.lorvatra.middle.StatusInfoPresenter;

public class FusionFeasabilityTest implements InterruptibleProcess2 {
	public FusionFeasabilityTest(String fileName, ExtendedSessionResources esr) {
	}

	@Override
	public String getName() {
		return "FusionFeasabilityTest";
	}

	@Override
	public void perform(DataObjectConstructionDetails details, AliveConfirmer aliveConfirmer, StatusInfoPresenter statusInfoPresenter) {
	}
}
