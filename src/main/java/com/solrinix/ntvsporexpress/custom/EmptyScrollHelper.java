/*
 * Declares a package-private class with no members and no behavior.
 */
package com.solrinix.ntvsporexpress.custom;

class EmptyScrollHelper {
}
