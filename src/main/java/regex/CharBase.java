package regex;

/**
 * Base of CharUtils; its subclasses need no members from it.
 */
abstract class CharBase {
}
