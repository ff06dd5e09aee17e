/*
 * Narrows the reader choice to two columns, the titled full name and the card number; searching,
 * ordering and loading the chosen reader stay as inherited from DlLeserSl.
 */
package lib.wui;

import java.awt.Frame;

import lib.data.DoLeser;

/**
 * The short reader choice: name and card number only.
 */
public final class DlLeserSlFew extends DlLeserSl {

    public DlLeserSlFew(Frame owner, DoLeser reader) {
        super(owner, reader);
    }

    @Override
    protected String[] getColumnNames() {
        return new String[]{getAppResStr("Leser"), getAppResStr("Ausweis-Nr")};
    }

    @Override
    protected Object[] getRowObjects() {
        return new Object[]{listDoLeser.getTitledFullName(), listDoLeser.getText("AusweisId")};
    }
}
