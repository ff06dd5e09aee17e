package lib.wui;

import de.lorvatra.wuic.MustDialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lib.common.ApplConst;
import lib.common.Global;
import lib.common.R;

/**
 * Shows the program version, the copyright and the licence state.
 */
public final class FrInfo extends MustDialog {

    public FrInfo(Frame owner) {
        super(owner);
        setTitle(getAppResStr("Info"));
        // One column and any number of rows, with 4 pixels between lines; the empty border leaves
        // 15 pixels above and below and 20 at the sides.
        JPanel lines = new JPanel(new GridLayout(0, 1, 0, 4));
        lines.setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 20));
        lines.add(new JLabel(getAppResStr("Perpustakaan_-_Bibliotheksverwaltung")));
        lines.add(new JLabel(getAppResStr("Version") + " 6.4.011"));
        lines.add(new JLabel(ApplConst.COPYRIGHT));
        if (Global.isEvaluation()) {
            lines.add(new JLabel(R.getString("Nutzung_zu_Evaluierungszwecken")));
        }
        getContentPane().add(lines, BorderLayout.CENTER);
        // pack sizes the dialog to its labels before it is centred on the owner.
        pack();
        setLocationRelativeTo(owner);
    }
}
