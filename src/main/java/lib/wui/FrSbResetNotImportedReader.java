/*
 * Dialog for readers that a reader import left unmatched. It lists them, filtered by import option
 * and reader group, and then can set their loans due or move them to former loan groups. fillList
 * rebuilds the table from leserImport's list of IDs. It runs again whenever the "former" box
 * changes, so the group column previews the new group. act works only on rows the user selected.
 * It first updates return dates, then shifts groups, and then calls the superclass.
 */
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereCondition;
import de.lorvatra.io.Logger;
import de.lorvatra.wuic.ParamCheckBox;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import lib.common.Global;
import lib.common.LeserImport;
import lib.common.Parameter;
import lib.data.AuslGruBuffer;
import lib.data.DoAusl;
import lib.data.DoLeserGru;

public class FrSbResetNotImportedReader extends NotImportedReaderDialog {
	ParamCheckBox due;
	ParamCheckBox former;

	
	public FrSbResetNotImportedReader(Frame owner, LeserImport new_leserImport) {
		super(owner, new_leserImport);
		setTitle(getAppResStr("Nicht-importierte_Leser_mit_Ausleihen"));
		currentAttributeList.appendInfoLine(getAppResStr("Es_gibt_Leser_im_Bestand,_die_nicht_abgeglichen_wurden."));
		currentAttributeList.appendInfoLine(getAppResStr("Schraenken_Sie_diese_ggf._ein_und_entscheiden,_ob_sie_faellig_gesetzt_werden_sollen."));
		currentAttributeList.appendInfoLine(" ");

		deleteOption = createRadioButtons(getAppResStr("Zu_beruecksichtigende_Leser"), new String[]{ "A", "I", "K" },	// Options for leser to be taken care of
			new String[]{ getAppResStr("alle_Leser_nicht_in_Datei"), getAppResStr("nur_frueher_importierte"), getAppResStr("keines") }, Parameter.IMPORT_RESET_ANGEBOT);
		
		leserGru = createComboBox(getAppResStr("Lesergruppe"), new DoLeserGru(), "LeserGruBz", Parameter.DELETE_GROUP_ONLY_AFTER_READER_IMPORT);
		currentAttributeList.appendInfoLine(" ");		
		currentAttributeList.appendInfoLine(getAppResStr("Sollen_die_Ausleihen_dieser_Leser_fällig_gesetzt_werden?"));
		
		due = createCheckBox(getAppResStr("Faellig_setzen"), Parameter.IMPORT_RESET_ANGEBOT_FAELLIG, getAppResStr("Ausleihen_dieser_Leser_faellig_setzen"));
		former = createCheckBox(getAppResStr("Ausleihgruppe_aendern"), Parameter.IMPORT_RESET_ANGEBOT_EHEMALIG, getAppResStr("zu_ehemaligen_machen"));		
		former.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) { fillList(); }
		});
		createSelectDeselectButtons();		
		creationEnding();
	}

	protected void fillList() { 
		setCursor(waitCursor);
		// The unmatched set is only computed again when the option differs from the one used last
		// time, which avoids a repeat search when just the group or checkbox changes.
		if (!deleteOption.getSelectedKey().equals(leserImport.getLastOption()))
			leserImport.determineNotMatched(deleteOption.getSelectedKey());
		tableModel.removeAll();
		// Zero means no group filter; a chosen group supplies its numeric ID.
		int selectedGroupNo = 0;
		if (leserGru.isSpecialChoice())
			selectedGroupNo = leserGru.getSelectedIdentifier().getIntIdentifier();
		// All loan groups are loaded once into a buffer, so the loop below looks up each reader's
		// group name without extra queries.
		doAuslGru.select("*");
		AuslGruBuffer buff = new AuslGruBuffer(doAuslGru);
		for (Identifier id : leserImport.getNotToDeleteIds()) {
			doLeser.load(id);
			if (selectedGroupNo != 0 && selectedGroupNo != doLeser.getInt("LeserGruNi"))
				continue;
			String gruBz = buff.getAuslGruBz(doLeser);
			Boolean is_Archive = buff.getAuslGruIsArchive(doLeser);
			// Readers without a loan-group name keep the empty name and get no preview.
			if (!"".equals(gruBz)) {
				// Readers already in an archive group or a "_ehemalige" group are left as they
				// are. Otherwise, for group "5a", the cell shows the matching archive group's name
				// if FindArchive finds one, and "5a -> 5a_ehemalige" if not.
				if (former.isSelected() && !gruBz.endsWith("_ehemalige") && !is_Archive) {
					AuslGruBuffer.AuslGru ag = buff.FindArchive(gruBz);
					if(ag != null)
						gruBz = ag.AuslGruBz;
					else
						gruBz = gruBz + " -> " + gruBz + "_ehemalige";
				}
			}
			// The first cell is the selection flag. It starts unchecked for readers already in an
			// archive group.
			Object[] selectedReader = new Object[]{
				!(is_Archive),
				doLeser.getText("Nachname"), doLeser.getText("Vorname"),
					gruBz
			};
			tableModel.addIndexedRow(selectedReader, doLeser.getIdentifier());
		} 
		setMessageToKeep(getAppResStr("Gesamt") + ": " + tableModel.getRowCount(), "acceptRM");
		setCursor(defaultCursor);
	}
	
	protected void act() {
		if(due.isSelected()) {
			DoAusl doAusl = new DoAusl();
			doAusl.setSilentUpdate(true);
			int count = 0;
			// Yesterday at the current time of day: 24*60*60*1000 = 86,400,000 ms before now.
			Date fDate = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
			WhereCondition wc = new WhereCondition(doAusl);
			// Only loans whose return date is later than yesterday are moved. Loans that are
			// already overdue keep their earlier date.
			wc.append("Rueckgabe", ">", fDate);
			try (PreparedStatement ps = Global.getInstance().getMainConnection()
				.prepareStatement("update Ausleihe set Rueckgabe = ? where " + wc.toString() + " and LeserNi = ?")) {
				// Only selected rows are updated. The count is the
				// number of readers with at least one loan changed, not the number of loans.
				for (int i = 0; i < tableModel.getRowCount(); i++) {
					if (!isToApplyRow(i)) continue;
					ps.setDate(1, fDate);
					ps.setInt(2, tableModel.getIdentifier(i).getIntIdentifier());
					if (ps.executeUpdate() > 0)
						count++;
				}
			} catch (SQLException e) {
				// An SQL error ends the loop. The message below then reports only the readers
				// updated before the failure.
				Logger.getInstance().error(getClass(), e);
			}
			setMessageToKeep(count + " " + getAppResStr("Leser_faellig_gesetzt"));
			Logger.getInstance().debug(getClass(), count + " reader reset");
		}
		if(former.isSelected()) {
			int count = 0;
			for (int i = 0; i < tableModel.getRowCount(); i++) {
				if(isToApplyRow(i)) {
					// A reader counts only when shiftToFormer returns true.
					if (leserImport.shiftToFormer(tableModel.getIdentifier(i)))
					count++;
				}
			}
			setMessageToKeep(count + " " + getAppResStr("Leser_zu_ehemaligen_gemacht"));
			Logger.getInstance().debug(getClass(), count + " reader shifted to former");
		}
		// The superclass action runs after both optional steps, whichever of them were selected.
		super.act();
	}
}
