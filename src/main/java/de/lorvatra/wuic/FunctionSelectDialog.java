/*
 * A search dialog over a list of menu functions. Each change of the search text refilters the list
 * to the functions whose menu text or further search words contain that text, ignoring case, and
 * selects the first hit. Enter in the field or a double click on the list closes the dialog and
 * runs the selected function's callback. Cells show the function's menu text and, when it names
 * one, its icon.
 */
package de.lorvatra.wuic;

import de.lorvatra.middle.SessionResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Finds a menu function by a part of its text or of its further search words and runs it on
 * Enter or a double click.
 */
public class FunctionSelectDialog extends MustDialog {
    /**
     * The full list as given; matches holds the filtered subset that the list shows.
     */
    private final List<MenuFrame.Variant> functions;
    private final DefaultListModel<MenuFrame.Variant> matches = new DefaultListModel<MenuFrame.Variant>();
    private final JList<MenuFrame.Variant> list = new JList<MenuFrame.Variant>(matches);
    private final MustTextField search = new MustTextField(30);

    public FunctionSelectDialog(Frame owner, SessionResources session, List<MenuFrame.Variant> functions) {
        super(owner);
        this.functions = functions;
        setTitle(session.getAppResStr("Funktionsauswahl"));
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> jList, Object value, int index, boolean selected, boolean focused) {
                MenuFrame.Variant function = (MenuFrame.Variant) value;
                // The menu text is passed instead of the function so the default renderer shows
                // that text rather than the function's toString.
                super.getListCellRendererComponent(jList, function.getMenuItemText(), index, selected, focused);
                setIcon(function.getImageIconName() == null ? null
                        : GlobalInWuicStd.getImageResource().getImageIconIndividual(function.getImageIconName()));
                return this;
            }
        });
        // All three document events refilter, so typing, deleting and pasting all update the list.
        search.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                filter();
            }

            public void removeUpdate(DocumentEvent e) {
                filter();
            }

            public void changedUpdate(DocumentEvent e) {
                filter();
            }
        });
        search.addActionListener(event -> choose());
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                if (event.getClickCount() == 2) {
                    choose();
                }
            }
        });
        getContentPane().add(search, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        // Fills the list before any typing; with an empty search every function matches, since
        // every string contains the empty one.
        filter();
        setSize(450, 400);
        setLocationRelativeTo(owner);
    }

    private void filter() {
        // Blanks around the text are dropped and case ignored, e.g. " Print " matches "Reprint
        // labels".
        String part = search.getText().trim().toLowerCase();
        matches.clear();
        for (MenuFrame.Variant function : functions) {
            if (isMatching(function, part)) {
                matches.addElement(function);
            }
        }
        // Selecting the first hit lets Enter run it without moving to the list; with no hits
        // nothing is selected and Enter does nothing.
        if (!matches.isEmpty()) {
            list.setSelectedIndex(0);
        }
    }

    private static boolean isMatching(MenuFrame.Variant function, String part) {
        if (function.getMenuItemText().toLowerCase().contains(part)) {
            return true;
        }
        for (String word : function.getToBeFoundAlsoBy()) {
            if (word.toLowerCase().contains(part)) {
                return true;
            }
        }
        return false;
    }

    private void choose() {
        MenuFrame.Variant function = list.getSelectedValue();
        if (function != null) {
            // The dialog is closed before the function runs.
            closeInstance();
            function.getCallback().callback();
        }
    }
}
