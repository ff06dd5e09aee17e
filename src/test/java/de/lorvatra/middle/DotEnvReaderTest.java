/*
 * Reads a .env file with DotEnvReader and checks which keys end up in the map.
 */
package de.lorvatra.middle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lorvatra.middle.dotEnv.DotEnvReader;
import de.lorvatra.middle.dotEnv.EnvVariables;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A .env file: key up to the first "=", later lines win, unknown keys and lines without "=" skipped.
 */
class DotEnvReaderTest {
    @Test
    void readsKnownKeysOnly(@TempDir Path dir) throws Exception {
        File file = dir.resolve(".env").toFile();
        // Of six lines, the empty one, the one without "=" and UNKNOWN are dropped. The later
        // DEBUG_MODE=true overrides false, and the email value keeps its second "=", which leaves
        // two entries.
        Files.write(file.toPath(), List.of("DEBUG_MODE=false", "", "no separator", "UNKNOWN=1",
                "DEBBUGING_EMAIL=a=b@example.org", "DEBUG_MODE=true"));
        Map<EnvVariables, String> read = new DotEnvReader().readFile(file);
        assertEquals(2, read.size());
        assertEquals("true", read.get(EnvVariables.DEBUG_MODE));
        assertEquals("a=b@example.org", read.get(EnvVariables.DEBBUGING_EMAIL));
    }
}
