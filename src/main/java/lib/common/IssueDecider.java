package lib.common;

/**
 * Decides whether a learning-aid title is to be issued to a reader (e.g. by the reader's grade);
 * the lend screen asks it before a loan and warns when the answer is no.
 */
public interface IssueDecider {
	/**
	 * Asked for one title and one reader. True means the loan goes ahead without a warning.
	 */
	boolean isToIssue(int katalogNi, int leserNi, boolean previewNextYear);
}
