/*
 * Empty generic base class, extended by MediaCategoryQuery with Integer.
 */
package com.vivo.easyshare.web.data.categoryQuery;

public abstract class AbstractQuery<T> {
}
