/*
 * Three counter kinds, NUMBER, DECIMAL and BOTH, with no behaviour attached here.
 */
package calvivel.speed.cache.widget.textcounter;

public enum CounterType
{
	NUMBER, DECIMAL, BOTH
}
