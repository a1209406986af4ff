/*
 * Package-private abstract extension of IndexBaseRoot that declares no members of its own.
 */
package flow;

abstract class IndexBase extends IndexBaseRoot {
}
