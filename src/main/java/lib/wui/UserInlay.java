package lib.wui;

/**
 * The program users' tab: UserSearchListInlay beside UserPropertyInlay.
 */
public final class UserInlay extends ListAndDetailInlay {

	public UserInlay(Owner owner) {
		super(owner);
		// The list comes first and the details second; both get this inlay as owner.
		build(new UserSearchListInlay(this), new UserPropertyInlay(this));
		setTitle(getAppResStr("Benutzer"));
	}
}
