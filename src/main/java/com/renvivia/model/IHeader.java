/*
 * Empty marker interface: it declares no methods, so implementing it adds no obligations.
 */
package com.renvivia.model;

public interface IHeader {
}
