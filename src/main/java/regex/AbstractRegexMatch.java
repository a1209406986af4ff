/*
 * Public abstract extension of TextFunctions that declares no members of its own.
 */
package regex;

public abstract class AbstractRegexMatch extends TextFunctions {
}
