/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.vivo.vivo3rdalgoservice;

public abstract class AlgoServiceBase
{
}
