/*
 * Looks up a scanned copy barcode and shows the copy's title and its own loan. The barcode field's
 * action runs inform, which loads the copy, hands its title number to the presentation and fills
 * the lend state from the copy's loan and reader. The three data objects are kept for the tab's
 * lifetime and reused by every scan until remove frees them and closes the tab.
 */
package lib.wui;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.util.DateString;
import de.lorvatra.wuic.ActionInlay;
import de.lorvatra.wuic.AttributeList;
import de.lorvatra.wuic.MustLabel;
import de.lorvatra.wuic.MustStatusPanel;
import de.lorvatra.wuic.MustTextField;
import de.lorvatra.wuic.PublishableContainer;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import lib.common.Global;
import lib.data.DoAusl;
import lib.data.DoAuslGru;
import lib.data.DoLeser;
import lib.data.DoMedien;

/**
 * Media information: a scanned barcode presents the copy's title (KataPresentationInlay, with the
 * title's availability) and the copy's own lend state: to whom it is lent and until when.
 */
public final class MedienAuskunftTabInlay extends ActionInlay implements PublishableContainer.Owner {
    private final MustTextField barcode = new MustTextField(20);
    private final MustLabel lendState = new MustLabel();
    private final KataPresentationInlay presentation;
    private final DoMedien doMedien = new DoMedien(GlobalInWui.getInstance());
    private final DoAusl doAusl = new DoAusl(GlobalInWui.getInstance());
    private final DoLeser doLeser = new DoLeser(GlobalInWui.getInstance());

    public MedienAuskunftTabInlay(Owner owner) {
        super(owner);
        setTitle(getAppResStr("Medienauskunft"));
        AttributeList fields = new AttributeList();
        fields.append(getAppResStr("Medien-Barcode"), barcode);
        fields.append(getAppResStr("Ausleihstatus"), lendState);
        presentation = new KataPresentationInlay(this);
        add(fields, BorderLayout.NORTH);
        add(presentation, BorderLayout.CENTER);
        barcode.addActionListener(event -> {
            generalActionBeginnung();
            inform();
        });
    }

    @Override
    public void published(int mode) {
        // Focus is requested on the event queue, after the current event is handled, so the tab is
        // ready for a scan whenever it is published.
        EventQueue.invokeLater(barcode::requestFocusInWindow);
    }

    /** Presents the title of the scanned copy and its lend state; an unknown barcode is refused. */
    private void inform() {
        // On an unknown barcode the previous copy's state and title are cleared, so they are not
        // taken for the new scan's.
        if (!doMedien.loadByBarcode(barcode.getText())) {
            lendState.setText("");
            presentation.reset();
            presentation.setTitle("");
            setMessageToKeep(getAppResStr("Medium_nicht_gefunden"));
            Global.getInstance().playBadNbr();
            barcode.selectAll();
            return;
        }
        presentation.present(new Identifier(doMedien.getInt("KatalogNi")));
        // The loan is loaded by the copy's own number; the copy counts as lent only when both the
        // loan and its reader load, else it is shown as available.
        if (doAusl.load(doMedien.getIdentifyValueInt()) && doLeser.load(doAusl.getInt("LeserNi"))) {
            DoAuslGru doAuslGru = new DoAuslGru(GlobalInWui.getInstance());
            String group = doAuslGru.getAuslGruBz(doLeser);
            doAuslGru.free();
            // An empty loan group name leaves out its comma, e.g. "ausgeliehen_an Name, Rueckgabe
            // date".
            lendState.setText(getAppResStr("ausgeliehen_an") + " " + doLeser.getTitledFullName() + (group.isEmpty() ? "" : ", " + group)
                    + ", " + getAppResStr("Rueckgabe") + " " + new DateString(doAusl.getDate("Rueckgabe")).getEditableDateStringShort());
        } else {
            lendState.setText(getAppResStr("verfuegbar"));
        }
        // Selecting the text lets the next scan overwrite it.
        barcode.selectAll();
    }

    /** The presentation's cancel closes the tab. */
    @Override
    public void remove(PublishableContainer container) {
        doMedien.free();
        doAusl.free();
        doLeser.free();
        presentation.free();
        // The data objects are freed before the owner removes the tab, so the tab takes no scan
        // after this.
        owner.remove(this);
    }

    @Override
    public MustStatusPanel getStatusLabel() {
        return owner.getStatusLabel();
    }
}
