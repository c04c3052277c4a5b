/*
 * A package-private Runnable with no members, leaving run to subclasses.
 */
package com.torviria.core.utils;

abstract class PlaceholderRunnable implements Runnable {
}
