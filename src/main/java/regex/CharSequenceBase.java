/*
 * Package-private abstract extension of SubSequenceBase that declares no members of its own.
 */
package regex;

abstract class CharSequenceBase extends SubSequenceBase {
}
