package it.taldatro.igyno;

/**
 * Declared as a field by Chat, which uses none of its members.
 */
public class Utils {
}
