/*
 * Implemented by a context so an error retry can rebuild its menu.
 */
package com.renvivia.controllers;

public interface MenuCallBack {
   void setupMenu();
}
