/*
 * Package-private abstract extension of ReplaceableBase that declares no members of its own.
 */
package regex;

abstract class MatchBase extends ReplaceableBase {
}
