/*
 * Counts the media records that belong to one catalog entry, then frees the data object.
 */
package lib.service;

import de.lorvatra.dataobj.Identifier;
import de.lorvatra.dataobj.WhereConditionForPrepStmts;

import lib.data.A;
import lib.data.DoMedien;

public class MedienService {
    private final DoMedien doMedien = new DoMedien();

    public int getMediaCountOfGivenEntry(Identifier katalogNi){
        // The catalog number goes into the condition as the string form of its integer identifier,
        // for example "42" for entry 42.
        int count = doMedien.count(A.MEDIEN_NI.getFieldName(), new WhereConditionForPrepStmts(A.KATALOG_NI.getFieldName(), String.valueOf(katalogNi.getIntIdentifier())));
        doMedien.free();
        return count;
    }
}
