// Placeholder: the first commit holds no code of this screen yet.
package lib.wui;

import de.lorvatra.wuic.MustFrame;

import java.sql.Connection;

public final class FrDtaAcc extends MustFrame {

    public FrDtaAcc(Connection connection) {
    }
}
