/*
 * Reads catalog data for reporting: per-entry EAN, short title and media count, the list of
 * entries that have an EAN, and an entry's NormPreis. Each method runs a select or load on the
 * shared doKata and doMedien fields, reads the rows, then frees the objects before returning.
 * Because those fields are reused by every call, one call must finish before the next starts.
 */
package lib.service;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lib.common.catalogQuote.dto.CatalogQuoteTableDto;
import lib.data.A;
import lib.data.DoKata;
import lib.data.DoMedien;

public class KatalogService {
    private final DoKata doKata = new DoKata();
    private final DoMedien doMedien = new DoMedien();

    /**
     * Builds one DTO per catalog row found, so identifiers with no matching row simply produce no
     * entry.
     */
    public List<CatalogQuoteTableDto> getQuantityInformation(List<Identifier> identifierList) {
        List<CatalogQuoteTableDto> resultList = new ArrayList<>();
        // Returning early avoids building an empty "in ()" list, which is not valid SQL.
        if (identifierList.isEmpty()) {
            return resultList;
        }
        // The IN list is built from the integer identifiers; for identifiers 3 and 7 the condition
        // reads "<katalog field> in (3, 7)".
        doKata.select(String.join(", ",
                        List.of(A.KATALOG_NI.getFieldName(), "EAN", "RAKkurz")),
                String.format("%s in (%s)", A.KATALOG_NI.getFieldName(),
                        identifierList.stream().map(e -> String.valueOf(e.getIntIdentifier())).collect(Collectors.joining(", "))));
        while (doKata.nextRow()) {
            CatalogQuoteTableDto catQuoteEntry = new CatalogQuoteTableDto();
            catQuoteEntry.identifier = doKata.getIdentifier();
            catQuoteEntry.EAN = doKata.getText("EAN");
            catQuoteEntry.title = doKata.getText("RAKkurz");
            // The quantity is a count of media rows that carry this catalog number, queried once
            // for each catalog row.
            catQuoteEntry.availableQuantity = doMedien.count(A.KATALOG_NI.getFieldName(),
                    new WhereConditionForPrepStmts(A.KATALOG_NI, catQuoteEntry.identifier));
            resultList.add(catQuoteEntry);
        }
        // Both data objects are freed only after the loop, because the per-row count reuses
        // doMedien while doKata is still iterating.
        doKata.free();
        doMedien.free();
        return resultList;
    }

    public List<Identifier> getEntriesWithAnEAN() {
        List<Identifier> resultList = new ArrayList<>();
        // In SQL a NULL EAN makes this comparison unknown, so entries with a NULL EAN are dropped
        // along with those whose EAN is empty.
        doKata.select(A.KATALOG_NI.getFieldName(), "EAN != ''");
        while (doKata.nextRow()) {
            resultList.add(doKata.getIdentifier());
        }
        doKata.free();
        return resultList;
    }

    public double getEntryPrice(Identifier katalogNi) {
        // Only the NormPreis column is loaded, which is all the price lookup needs.
        doKata.load(katalogNi, "NormPreis");
        double price = doKata.getDouble("NormPreis");
        doKata.free();
        return price;
    }
}
