/*
 * Three mode constants in declaration order, with no fields or methods.
 */
package com.vivo.upgradelibrary.common.utils;

public enum Sha256Task$Mode {
    GET_MD5,
    GET_MD5_HASH,
    CHECK_MD5
}
