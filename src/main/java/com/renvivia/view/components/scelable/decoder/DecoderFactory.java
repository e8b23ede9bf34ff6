/*
 * Creates instances of T. make may throw reflective instantiation exceptions.
 */
package com.renvivia.view.components.scelable.decoder;

public interface DecoderFactory<T> {

  T make() throws IllegalAccessException, InstantiationException;

}
