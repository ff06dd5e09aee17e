package lib.wui;

import de.lorvatra.dataobj.WhereCondition;
import de.lorvatra.wuic.DataSelectDialog;

import java.awt.Frame;

import lib.data.DoLeser;

/**
 * Dialog to choose a reader by the beginning of surname, first name or card number; the reader
 * chosen can be loaded into the reader object the dialog was given.
 */
public class DlLeserSl extends DataSelectDialog {
    protected final DoLeser listDoLeser;
    private final DoLeser reader;

    public DlLeserSl(Frame owner, DoLeser reader) {
        // The list uses a reader object of its own, so browsing rows never changes the reader
        // handed in.
        this(owner, reader, new DoLeser(GlobalInWui.getInstance()));
    }

    private DlLeserSl(Frame owner, DoLeser reader, DoLeser listDoLeser) {
        super(owner, listDoLeser);
        this.reader = reader;
        this.listDoLeser = listDoLeser;
        setTitle(getAppResStr("Leser_waehlen"));
    }

    /** Shows the dialog; with publish the reader chosen is loaded into the given reader object. */
    public void setVisible(boolean visible, boolean publish) {
        if (visible) {
            // The list is filled anew at each showing, before the dialog becomes visible.
            fillList();
        }
        setVisible(visible);
        // The chosen reader is loaded only after setVisible returns, and only with publish and a
        // choice made; otherwise the given reader stays as it was.
        if (publish && getChosenIdentifier() != null) {
            reader.load(getChosenIdentifier());
        }
    }

    @Override
    protected String[] getColumnNames() {
        return new String[]{getAppResStr("Ausweis-Nr"), getAppResStr("Nachname"), getAppResStr("Vorname"), getAppResStr("Geboren")};
    }

    @Override
    protected Object[] getRowObjects() {
        // The values must follow the order of getColumnNames.
        return new Object[]{listDoLeser.getText("AusweisId"), listDoLeser.getText("Nachname"), listDoLeser.getText("Vorname"),
            listDoLeser.getDate("Geboren")};
    }

    @Override
    protected String getWhereCondition(String searchText) {
        // An empty search adds no condition.
        if (searchText.isEmpty()) {
            return null;
        }
        WhereCondition whereCondition = new WhereCondition(listDoLeser);
        // Each column matches by prefix: "Mue" finds that beginning in surname, first name or card
        // number.
        whereCondition.append("Nachname", "like", searchText + "%");
        whereCondition.appendOr("Vorname", "like", searchText + "%");
        whereCondition.appendOr("AusweisId", "like", searchText + "%");
        return whereCondition.toString();
    }

    @Override
    protected String getOrderByFields() {
        return "Nachname, Vorname";
    }
}
