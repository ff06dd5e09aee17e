/*
 * Loads a .env style file into a map keyed by the EnvVariables constants, reading it line by line
 * and splitting each line at its first equals sign. Lines without an equals sign are skipped, and
 * keys that match no constant are logged as warnings and dropped.
 */
package de.lorvatra.middle.dotEnv;

import de.lorvatra.io.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class DotEnvReader {

    private Map<EnvVariables, String> envVariables;

    /**
     * Read environment variables from a .env file.
     *
     */
    public Map<EnvVariables, String> readFile(File file) {
        // Each call starts a fresh map, which decodeLine fills through this field, and a repeated
        // key keeps its last value.
        envVariables = new HashMap<>();

        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            String line = bufferedReader.readLine();
            while (line != null) {
                decodeLine(line);
                line = bufferedReader.readLine();
            }
        }
        catch (Exception e) {
            // Read failures are rethrown unchecked, so a missing file aborts the call instead of
            // returning an empty map.
            throw new RuntimeException(e);
        }

        return envVariables;
    }

    private void decodeLine(String line) {
        if (!line.contains("=")) return;

        int seprarator = line.indexOf("=");
        // For "DEBUG_MODE=a=b" the key is DEBUG_MODE and the value is "a=b"; the key is not
        // trimmed.
        String key = line.substring(0, seprarator);
        try {
            EnvVariables envKey = EnvVariables.valueOf(key);
            String value = line.substring(seprarator + 1);
            envVariables.put(envKey, value);
        }
        catch (Exception e) {
            Logger.getInstance().warn(this.getClass(), "Could not read environment variable key \"" + key + "\"");
        }
    }
}
