/*
 * Empty abstract base class with no members, so it carries no state or behavior.
 */
package com.vivo.vivo3rdalgoservice.datastruct;

public abstract class DataMarkerOne {
}
