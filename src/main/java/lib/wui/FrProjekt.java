/*
 * Administers the projects in a table with one column, ProjektBz, labelled through R, using
 * DoProjekt as the record type.
 */
package lib.wui;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.dataobj.Identifier;
import de.lorvatra.wuic.DataTableAdministration;

import lib.common.R;
import lib.data.DoProjekt;

/**
 * Table of the projects.
 */
public final class FrProjekt extends DataTableAdministration {

	/**
	 * Casts the result of the inherited lookup, which this class's argument makes a FrProjekt.
	 */
	public static FrProjekt getOrCreateMainInstance() {
		return (FrProjekt) getOrCreateMainInstance(FrProjekt.class);
	}

	public FrProjekt() {
		setTitle(R.getString("Projekte"));
	}

	@Override
	protected DataObject getAssignedDataObject() {
		return new DoProjekt();
	}

	@Override
	protected String[] getColumnLabels() {
		return new String[] { R.getString("Projekt") };
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "ProjektBz" };
	}

	/**
	 * Reports no project as in use, whatever its identifier.
	 */
	@Override
	protected boolean isInUse(Identifier identifier) {
		return false;
	}
}
