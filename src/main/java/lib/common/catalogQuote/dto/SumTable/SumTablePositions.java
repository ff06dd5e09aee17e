/*
 * Holds twelve float coordinates for laying out a sum table, with plain getters and setters and no
 * computation or checks. Seven are X values: the table's start and end and one per column, the
 * columns matching the width fields of SumTableCellWidths by name. Five are Y values: the table's
 * start, middle line and end, plus a first and second line. Every field stays 0.0f until it is
 * set.
 */
package lib.common.catalogQuote.dto.SumTable;

    public class SumTablePositions {
        /**
         * The column X fields follow in the order price with VAT, VAT, price without VAT, VAT
         * rate, VAT code. This order is the same as the field order in SumTableCellWidths and
         * SumTableTitles.
         */
        private float tableEndXPos;
        private float priceWithVatXPos;
        private float vatXPos;
        private float priceWithoutVatXPos;
        private float vatRateXPos;
        private float vatCodeXPos;
        /**
         * Start and end X bound the whole table horizontally. Nothing enforces that they enclose
         * the column positions, or that start is less than end.
         */
        private float tableStartXPos;
        private float tableStartYPos;
        /**
         * This middle line Y has no counterpart in PageIndexPositions, which instead keeps two
         * text-line Y fields beside its first line.
         */
        private float tableMiddleLineYPos;
        private float tableEndYPos;
        /**
         * The first and second line Y values are stored independently of the table's start, middle
         * and end Y values. No ordering between them is enforced.
         */
        private float firstLineYPos;
        private float secondLineYPos;

        public float getTableEndXPos() {
            return tableEndXPos;
        }

        public void setTableEndXPos(float tableEndXPos) {
            this.tableEndXPos = tableEndXPos;
        }

        public float getPriceWithVatXPos() {
            return priceWithVatXPos;
        }

        public void setPriceWithVatXPos(float priceWithVatXPos) {
            this.priceWithVatXPos = priceWithVatXPos;
        }

        public float getVatXPos() {
            return vatXPos;
        }

        public void setVatXPos(float vatXPos) {
            this.vatXPos = vatXPos;
        }

        public float getPriceWithoutVatXPos() {
            return priceWithoutVatXPos;
        }

        public void setPriceWithoutVatXPos(float priceWithoutVatXPos) {
            this.priceWithoutVatXPos = priceWithoutVatXPos;
        }

        public float getVatRateXPos() {
            return vatRateXPos;
        }

        public void setVatRateXPos(float vatRateXPos) {
            this.vatRateXPos = vatRateXPos;
        }

        public float getVatCodeXPos() {
            return vatCodeXPos;
        }

        public void setVatCodeXPos(float vatCodeXPos) {
            this.vatCodeXPos = vatCodeXPos;
        }

        public float getTableStartXPos() {
            return tableStartXPos;
        }

        public void setTableStartXPos(float tableStartXPos) {
            this.tableStartXPos = tableStartXPos;
        }

        public float getTableStartYPos() {
            return tableStartYPos;
        }

        public void setTableStartYPos(float tableStartYPos) {
            this.tableStartYPos = tableStartYPos;
        }

        public float getTableMiddleLineYPos() {
            return tableMiddleLineYPos;
        }

        public void setTableMiddleLineYPos(float tableMiddleLineYPos) {
            this.tableMiddleLineYPos = tableMiddleLineYPos;
        }

        public float getTableEndYPos() {
            return tableEndYPos;
        }

        public void setTableEndYPos(float tableEndYPos) {
            this.tableEndYPos = tableEndYPos;
        }

        public float getFirstLineYPos() {
            return firstLineYPos;
        }

        public void setFirstLineYPos(float firstLineYPos) {
            this.firstLineYPos = firstLineYPos;
        }

        public float getSecondLineYPos() {
            return secondLineYPos;
        }

        public void setSecondLineYPos(float secondLineYPos) {
            this.secondLineYPos = secondLineYPos;
        }
    }
