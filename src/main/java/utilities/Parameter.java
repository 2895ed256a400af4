/*
 * Shared string constants for separators, quotes, line endings and regular expressions used when
 * splitting or joining text.
 */
package utilities;

public class Parameter {
	
	public static final String ARRAY_SEPARATOR = "+";
	/**
	 * The plus sign is escaped because String.split takes a regular expression, where a bare "+"
	 * is a quantifier.
	 */
	public static final String ARRAY_SEPARATOR_REGEXP = "\\" + ARRAY_SEPARATOR;
	public static final String NEW_LINE = "\r\n";
	public static final String WHITE_SPACE = "\\s"; // white space is escaped with "\\" in its regular expression form for matching regular expressions
	public static final String YES = "Y";
	public static final String DEFAULT_SEPERATOR = " ";
	public static final String DEFAULT_QUOTE = "";
	public static final String SQL_QUOTE = "'";
	public static final String SQL_LIST_SEPERATOR = ",";
	public static final String PHYLOGENY_SEPERATOR = ",";
	/**
	 * A character class that matches any single parenthesis, pipe or white-space character.
	 */
	public static final String PHYLOGENY_WHITE_SPACE = "[(|)|\\s]";
	public static final String BRANCH_LENGTH_SEPARATOR = ":";
}
