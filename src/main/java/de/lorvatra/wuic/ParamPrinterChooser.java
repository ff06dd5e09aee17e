package de.lorvatra.wuic;

import de.lorvatra.middle.ParameterStore;

import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Choice of the printer for the printouts of one class: first the standard printer, then the
 * printers of this computer by name. The choice is kept under "Printer." plus the class name.
 */
public class ParamPrinterChooser extends VariableChoice {
    private final ParameterStore store;
    private final String key;

    public ParamPrinterChooser(Class<?> printingClass, ParameterStore store) {
        // The standard printer is entry 0, so each printer of this computer sits one place after
        // its index in the lookup.
        super(printerNames());
        this.store = store;
        key = "Printer." + printingClass.getName();
    }

    private static Object[] printerNames() {
        Vector<Object> names = new Vector<>();
        names.add(GlobalInWuicStd.getInstanceStd().getAppResStr("Standarddrucker"));
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            names.add(service.getName());
        }
        return names.toArray();
    }

    public ParameterStore getParameterStore() {
        return store;
    }

    /** Selects the stored printer; the standard one when none or an unknown one is stored. */
    public void loadValue() {
        // Entry 0 is selected first, so a stored name that matches no entry leaves the standard
        // printer chosen.
        setSelectedIndex(0);
        setSelectedItemKey(store.getValue(key));
    }

    /** Stores the chosen printer's name, "" for the standard printer. */
    public void saveValue() {
        store.setValue(key, isSpecialChoice() ? (String) getSelectedItem() : "");
    }
}
