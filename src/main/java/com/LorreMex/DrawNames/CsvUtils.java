package com.LorreMex.DrawNames;

/** CsvUtils - class to help us quote and escape strings when writing csv output
 * 
 *
 */
public final class CsvUtils {

	// no quotes are used for string fields unless needed


	private static String quote = "\"";
	private static String escapedQuote = "\"\"";
	
	/**** Escape a String for use in a csv file.
	 * The rules are: wrap value with quote char in case there is embedded commas or new lines
	 * Also, if the value contains a quote, change it to double quote
	 *
	 * @param value
	 * @return
	 */
	public static String escapeCsv(String value)
	{	
		// null is returned unchanged.
		if (value != null ) {

			// if the string has a quote in it, we have to change it to double quotes
			if (value.contains(CsvUtils.quote)) {
				// Quotes are doubled first, so any value containing a quote is also wrapped below.
				// For example, a"b becomes "a""b".
				value = value.replace(CsvUtils.quote, CsvUtils.escapedQuote);
			}

			// if has a comma or embedded double quote or newline and quote
			if ( (value.indexOf(',') != -1) || (value.indexOf('\"') != -1) 
					|| (value.indexOf('\n') != -1) 
				) { 
				// Only a comma, a quote or \n trigger wrapping. Other values are returned
				// unquoted.
				value = CsvUtils.quote + value + CsvUtils.quote;
			}
		}
		return value;

	}
}
