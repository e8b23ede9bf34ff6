/*
 * Unchecked exception type that carries no message, cause or extra fields.
 */
package com.renvivia.exceptions;

public class PassNotValidException extends RuntimeException {
}
