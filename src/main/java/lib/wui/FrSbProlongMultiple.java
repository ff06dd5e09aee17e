/*
 * Prolongs loans in bulk. The dialog gathers a loan group and an optional inclusive range of due
 * dates, then selects the matching loans by joining Ausleihe with Leser. Every selected pair of
 * medium and reader is then prolonged to the chosen date through the session's LendTransaction,
 * with the reader loaded first. The count reported is the number of loans selected.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;
import de.lorvatra.middle.MessageReceiver;
import de.lorvatra.wuic.MustDateField;
import de.lorvatra.wuic.ParameterDialog;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import lib.common.Global;
import lib.common.LendTransaction;
import lib.data.DoAusl;
import lib.data.DoAuslGru;
import lib.data.DoLeser;

/**
 * Global prolongation: the loans of a loan group (or of all), due within an optional range, are
 * prolonged to one date through LendTransaction; the number of loans goes to the owner's status
 * line.
 */
public final class FrSbProlongMultiple extends ParameterDialog {
	/**
	 * The "alle" entry stands for no loan group.
	 */
	private final DataObjectChoice auslGru = new DataObjectChoice(getAppResStr("alle"), new DoAuslGru(), "AuslGruBz");
	private final MustDateField dueFrom;
	private final MustDateField dueTo;
	/**
	 * The new due date. It is required, unlike the two range fields.
	 */
	private final MustDateField until;

	public FrSbProlongMultiple(Frame owner) {
		super(owner);
		setTitle(getAppResStr("Globale_Verlaengerung"));
		newPanel();
		currentAttributeList.append(getAppResStr("Ausleihgruppe"), auslGru);
		dueFrom = createDateField(getAppResStr("faellig_von"));
		optional();
		dueTo = createDateField(getAppResStr("faellig_bis"));
		optional();
		until = createDateField(getAppResStr("Bis_Datum"));
		creationEnding();
	}

	@Override
	protected boolean isInputAccepted() {
		if (!super.isInputAccepted()) {
			return false;
		}
		// The target date must also satisfy isInRange(0, 10), checked after the general field
		// checks. On failure the message stays at that field.
		if (!until.isInRange(0, 10)) {
			setMessageToKeep(getAppResStr("Datum_ausserhalb_des_zulaessigen_Bereichs"), until);
			return false;
		}
		return true;
	}

	@Override
	protected void act() {
		// The condition is built without a data object because its columns come from two tables
		// and are named with table prefixes.
		WhereConditionForPrepStmts where = new WhereConditionForPrepStmts((DataObject) null);
		// The group restriction is appended only when isSpecialChoice is true for the choice.
		if (auslGru.isSpecialChoice()) {
			where.append("Leser.AuslGruNi", "=", auslGru.getSelectedIdentifier().getIntIdentifier());
		}
		// Each bound is added only when its date field is filled, and both bounds include the
		// given day.
		if (dueFrom.getSqlDate() != null) {
			where.append("Ausleihe.Rueckgabe", ">=", dueFrom.getSqlDate());
		}
		if (dueTo.getSqlDate() != null) {
			where.append("Ausleihe.Rueckgabe", "<=", dueTo.getSqlDate());
		}
		// All pairs are read and the cursor freed before any prolongation, so LendTransaction
		// never works while this select is still open.
		DoAusl doAusl = new DoAusl();
		List<int[]> loans = new ArrayList<>();
		doAusl.select("Ausleihe.MedienNi, Ausleihe.LeserNi", "Ausleihe join Leser on Ausleihe.LeserNi = Leser.LeserNi", where, null);
		while (doAusl.nextRow()) {
			loans.add(new int[] { doAusl.getInt("MedienNi"), doAusl.getInt("LeserNi") });
		}
		doAusl.free();
		// A single transaction object serves every loan in the loop.
		LendTransaction lendTransaction = Global.getInstance().getLendTransaction(GlobalInWui.getInstance());
		DoLeser doLeser = new DoLeser();
		for (int[] loan : loans) {
			// Each loan's reader is loaded into the shared doLeser before prolong receives it.
			doLeser.load(loan[1]);
			lendTransaction.prolong(loan[0], until.getSqlDate(), doLeser);
		}
		doLeser.free();
		// The reported number is loans.size(): the loans selected, not a count returned by
		// prolong.
		if (ownerFrame instanceof MessageReceiver) {
			((MessageReceiver) ownerFrame).receive(loans.size() + " " + getAppResStr("verlaengert"));
		}
	}
}
