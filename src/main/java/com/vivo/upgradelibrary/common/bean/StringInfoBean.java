/*
 * Plain holder for title, message, button text and link strings.
 */
package com.vivo.upgradelibrary.common.bean;

public final class StringInfoBean {
    public String buttonText;
    public String link;
    public String message;
    public String title;
}
