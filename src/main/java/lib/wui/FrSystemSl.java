package lib.wui;

import lib.common.R;

/**
 * The classification groups of FrSyst in a window of its own, for "Systematik_verwalten".
 */
public final class FrSystemSl extends FrSyst {

	public static FrSystemSl getOrCreateMainInstance() {
		return (FrSystemSl) getOrCreateMainInstance(FrSystemSl.class);
	}

	public FrSystemSl() {
		setTitle(R.getString("Systematik_verwalten"));
		// creationEnding runs last, after the inherited constructor and this title are set.
		creationEnding();
	}
}
