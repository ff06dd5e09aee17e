/*
 * Builds, for a data object class given by name, the text of one form-field call per attribute and
 * shows it in a scrollable dialog for copying. It loads the class by reflection, makes an instance
 * through its public constructor with the fewest parameters, and maps each attribute's SQL type to
 * a field call. A failure is logged, and its text is shown in the same dialog instead.
 */
package de.lorvatra.util;

import de.lorvatra.dataobj.AbstractAttribute;
import de.lorvatra.dataobj.DataObject;
import de.lorvatra.io.Logger;

import java.lang.reflect.Constructor;
import java.sql.Types;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A developer's help: writes the instructions that build a property form for a data object.
 */
public class FormBuilder {
    /**
     * Shows one create…Field instruction per attribute of the data object class (full name).
     */
    public static void createPropertyInstructions(String className) {
        if (className == null || className.trim().isEmpty()) {
            return;
        }
        StringBuilder code = new StringBuilder();
        try {
            Constructor<?> constructor = null;
            // Keeps the public constructor with the fewest parameters; on a tie the first one
            // found stays, since only a strictly smaller count replaces it.
            for (Constructor<?> c : Class.forName(className.trim()).getConstructors()) {
                if (constructor == null || c.getParameterCount() < constructor.getParameterCount()) {
                    constructor = c;
                }
            }
            // Every argument is null, so a constructor that takes a primitive throws here, and
            // that error is what the dialog shows.
            DataObject dataObject = (DataObject) constructor.newInstance(new Object[constructor.getParameterCount()]);
            for (AbstractAttribute a : dataObject.getAttributes()) {
                // E.g. description "Last name" and field "lastName" give
                // getAppResStr("Last_name"), "lastName".
                String label = "getAppResStr(\"" + a.getDescription().replace(' ', '_') + "\"), \"" + a.getFieldName() + "\"";
                switch (a.getType()) {
                    case Types.DATE:
                        code.append("createDateField(").append(label).append(");\n");
                        break;
                    case Types.BOOLEAN:
                        code.append("createCheckBox(").append(label).append(", \"\");\n");
                        break;
                    case Types.INTEGER:
                        code.append("createIntField(").append(label).append(");\n");
                        break;
                    default:
                        code.append("createTextField(").append(label).append(", 40);\n");
                }
            }
        }
        catch (Exception e) {
            Logger.getInstance().error(FormBuilder.class, e);
            code.append(e);
        }
        JOptionPane.showMessageDialog(null, new JScrollPane(new JTextArea(code.toString(), 20, 80)), className, JOptionPane.PLAIN_MESSAGE);
    }
}
