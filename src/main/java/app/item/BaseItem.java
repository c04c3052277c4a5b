package app.item;

/**
 * Common base of the entries the web share lists (files and photo folders).
 */
public abstract class BaseItem {
}
