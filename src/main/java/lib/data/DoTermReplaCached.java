package lib.data;

/**
 * The term replacements for TermSwapperViaDB, which reads them once and keeps them.
 */
public class DoTermReplaCached extends DoTermRepla {
}
