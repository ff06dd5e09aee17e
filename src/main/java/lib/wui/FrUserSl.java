/*
 * Frame that shows the user search list beside the property form of the chosen user, under the
 * Benutzer title.
 */
package lib.wui;

/**
 * The frame form of UserInlay.
 */
public final class FrUserSl extends ListAndDetailFrame {

	private FrUserSl() {
		showInlays(new UserSearchListInlay(this), new UserPropertyInlay(this));
		setTitle(getAppResStr("Benutzer"));
	}

	public static FrUserSl getOrCreateMainInstance() {
		return (FrUserSl) getOrCreateMainInstance(FrUserSl.class);
	}
}
