/*
 * Reads the stored file name from the current row, then selects the data column for the row's
 * unique key and copies its bytes to a new temporary file. SQL and IO failures are only logged, so
 * the object is always built. getFile then returns null if the failure came before the temp file
 * was made, or a partial or empty file otherwise.
 */
package de.lorvatra.middle;

import de.lorvatra.dataobj.DataObject;
import de.lorvatra.io.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Writes the file stored in the current row of a data object (its name in one column, its bytes
 * in another) to a temporary file, which free() deletes.
 */
public class TempFileCreator implements Exemptible {
    private File file;

    public TempFileCreator(DataObject dataObject, String nameColumn, String dataColumn) {
        String name = dataObject.getText(nameColumn);
        try (PreparedStatement statement = dataObject.getConnection().prepareStatement("SELECT " + dataColumn + " FROM "
                + dataObject.getTableName() + " WHERE " + dataObject.getUniqueKeyName() + " = ?")) {
            // The row is found by its identifying value, bound as an int.
            statement.setInt(1, dataObject.getIdentifyValueInt());
            ResultSet resultSet = statement.executeQuery();
            // Only the last part of the stored name is kept: "docs/a.pdf" yields a temp file named
            // tmp…_a.pdf.
            file = File.createTempFile("tmp", "_" + new File(name).getName());
            // Without a matching row the temp file still exists but stays empty.
            if (resultSet.next()) {
                try (InputStream in = resultSet.getBinaryStream(1)) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        catch (SQLException | IOException e) {
            Logger.getInstance().error(getClass(), e);
        }
    }

    public File getFile() {
        return file;
    }

    public void free() {
        if (file != null) {
            file.delete();
        }
    }
}
