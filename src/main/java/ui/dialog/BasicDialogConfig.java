/*
 * Dialog configuration that adds nothing to DialogConfig's fields and extras.
 */
package ui.dialog;

public class BasicDialogConfig extends DialogConfig {}
