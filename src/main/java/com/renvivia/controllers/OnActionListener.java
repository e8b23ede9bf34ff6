/*
 * Receives delete and edit requests for an item of type T.
 */
package com.renvivia.controllers;

public interface OnActionListener<T> {

  void onDelete(T object);
  void onEdit(T object);
}
