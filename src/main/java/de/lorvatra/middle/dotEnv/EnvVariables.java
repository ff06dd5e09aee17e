package de.lorvatra.middle.dotEnv;

/**
 * Key names for the environment variables used in the application and in .env files.
 *
 */
public enum EnvVariables {
    DEBUG_MODE,
    DEBBUGING_EMAIL
}
