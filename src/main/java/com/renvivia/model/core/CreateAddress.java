package com.renvivia.model.core;

/**
 * The address the server stored after an address was added, with its new id.
 */
public class CreateAddress extends ExtAddress {
}
