/*
 * Declares an empty public final class with no fields or methods.
 */
package com.solrinix.ntvsporexpress;

public final class Utils
{
}
