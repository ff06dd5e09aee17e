package lib.wui;

import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;

import lib.common.Global;
import lib.common.Parameter;

/**
 * Computes the return dates of the open learning-aid loans again by the school-year end
 * (Parameter.SCHULJAHRESENDE), after the user confirms; the number of loans changed goes to the
 * owner's status line.
 */
public final class FrSbReturnDateActualisation extends ParameterDialog {

	public FrSbReturnDateActualisation(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Rueckgabedatum_aktualisieren"));
		newPanel();
		currentAttributeList.appendInfoLine(getAppResStr("Das_Rueckgabedatum_der_Lernmittel-Ausleihen_wird_neu_berechnet"));
		// Shows the current school-year end so it can be checked before confirming.
		currentAttributeList.appendInfoLine(Parameter.SCHULJAHRESENDE.getDescription() + ": " + Parameter.getInstance().getValue(Parameter.SCHULJAHRESENDE));
		creationEnding();
	}

	@Override
	protected void act() {
		// The data manager does the work and returns the number of loans changed.
		int changed = Global.getInstance().getDataManager().actualizeReturnDate(GlobalInWui.getInstance());
		if (ownerFrame instanceof MessageReceiver) {
			((MessageReceiver) ownerFrame).receive(changed + " " + getAppResStr("Rueckgabedaten_aktualisiert"));
		}
	}
}
