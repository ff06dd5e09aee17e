/*
 * Looks up a lending group by identifier, reads its AuslGruBz text, frees the data object, and
 * returns the text.
 */
package lib.service;

import de.lorvatra.dataobj.Identifier;

import lib.data.DoAuslGru;

public class AuslGruService {
    private final DoAuslGru doAuslGru = new DoAuslGru();

    public String getGroupName(Identifier ausleiherGruppe) {
        doAuslGru.load(ausleiherGruppe);
        String auslGruBz = doAuslGru.getText("AuslGruBz");
        doAuslGru.free();
        return auslGruBz;
    }
}
