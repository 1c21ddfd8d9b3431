/*
 * One method builds a string from integer and decimal parts plus a float.
 */
package calvivel.speed.cache.widget.textcounter;

public interface Formatter
{
	String format(String integerPart, String decimalPart, float decimalValue);
}
