package lib.dto;

/** Opening and closing texts of the reminders of a reader group. */
public class LeserGruDueTextDto {

	/**
	 * Both texts stay null until set, and nothing here defaults them to an empty string.
	 */
	private String gruBeginText;
	private String gruClosingText;

	public String getGruBeginText() {
		return gruBeginText;
	}

	public void setGruBeginText(String gruBeginText) {
		this.gruBeginText = gruBeginText;
	}

	public String getGruClosingText() {
		return gruClosingText;
	}

	public void setGruClosingText(String gruClosingText) {
		this.gruClosingText = gruClosingText;
	}
}
