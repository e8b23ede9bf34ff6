/*
 * Lists the three dialog button kinds: positive, neutral and negative.
 */
package com.renvivia.view.dialogs.materialdialogs;

public enum DialogAction {
  POSITIVE,
  NEUTRAL,
  NEGATIVE
}
