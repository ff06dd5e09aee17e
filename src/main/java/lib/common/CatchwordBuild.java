// Placeholder: the first commit holds no code of this screen yet.
package lib.common;

import de.lorvatra.dataobj.DataObjectConstructionDetails;
import de.lorvatra.middle.AliveConfirmer;
import de.lorvatra.middle.InterruptibleProcess2;
import de.lorvatra.middle.StatusInfoPresenter;

public class CatchwordBuild implements InterruptibleProcess2 {
	public CatchwordBuild(ExtendedSessionResources esr) {
	}

	@Override
	public String getName() {
		return "CatchwordBuild";
	}

	@Override
	public void perform(DataObjectConstructionDetails details, AliveConfirmer aliveConfirmer, StatusInfoPresenter statusInfoPresenter) {
	}

	public String getFinalMessage() {
		return "";
	}
}
