package de.lorvatra.middle;

import de.lorvatra.io.Logger;
import de.lorvatra.print.MustDrawer;

import java.util.Vector;

/**
 * The label and card forms known to the program, each a grid of equal items on a sheet.
 */
public class Forms {

    /**
     * A form: where its first item starts, the size of an item and the step to the next column
     * and row, all in print units (1/72 inch).
     */
    public static class Form {
        private final String name;
        private final int offsetX;
        private final int offsetY;
        private final int itemWidth;
        private final int itemHeight;
        private final int columns;
        private final int rows;
        private final double gridX;
        private final double gridY;

        /**
         * All lengths in mm.
         */
        public Form(String name, double offsetX, double offsetY, double itemWidth, double itemHeight, int columns, int rows, double gridX, double gridY) {
            this.name = name;
            // Sizes become whole print units: 63.5 mm is 2.5 inch, 180 units, and 38.1 mm is 108.
            this.offsetX = MustDrawer.getPx(offsetX);
            this.offsetY = MustDrawer.getPx(offsetY);
            this.itemWidth = MustDrawer.getPx(itemWidth);
            this.itemHeight = MustDrawer.getPx(itemHeight);
            this.columns = columns;
            this.rows = rows;
            // The steps stay fractional, e.g. 66.0 mm is about 187.09 units, and are not rounded
            // like the sizes.
            this.gridX = MustDrawer.getPxD(gridX);
            this.gridY = MustDrawer.getPxD(gridY);
        }

        public String getName() {
            return name;
        }

        public int getOffsetX() {
            return offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }

        public int getItemWidth() {
            return itemWidth;
        }

        public int getItemHeight() {
            return itemHeight;
        }

        public int getColumns() {
            return columns;
        }

        public int getRows() {
            return rows;
        }

        public double getGridX() {
            return gridX;
        }

        public double getGridY() {
            return gridY;
        }
    }

    /**
     * This list is shared by the whole program; getForms() hands out the list itself, not a copy.
     */
    private static final Vector<Form> forms = new Vector<Form>();

    public static Vector<Form> getForms() {
        return forms;
    }

    /**
     * Adds a form from a "|"-separated specification whose last eight fields are, in mm unless
     * counted: left offset, top offset, item width, item height, columns, rows, column step and
     * row step (e.g. "x|8.0|12.5|63.5|38.1|3|7|66.0|38.1"); leading fields are ignored. A
     * specification that does not parse is logged and skipped.
     */
    public static void addUserDefinedForm(String name, String specification) {
        String[] f = specification.split("\\|");
        // Counting from the end lets leading fields be anything; with fewer than eight fields i is
        // negative, and that index failure is caught below like a bad number.
        int i = f.length - 8;
        try {
            // parseDouble ignores surrounding blanks but parseInt does not, so only the counts are
            // trimmed.
            forms.add(new Form(name, Double.parseDouble(f[i]), Double.parseDouble(f[i + 1]), Double.parseDouble(f[i + 2]),
                    Double.parseDouble(f[i + 3]), Integer.parseInt(f[i + 4].trim()), Integer.parseInt(f[i + 5].trim()),
                    Double.parseDouble(f[i + 6]), Double.parseDouble(f[i + 7])));
        }
        catch (RuntimeException e) {
            // The form is then simply absent; callers are not told.
            Logger.getInstance().warn(Forms.class, "Form " + name + " not added: " + specification);
        }
    }
}
