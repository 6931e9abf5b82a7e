/*
 * Unchecked exception that wraps another throwable as its cause.
 */
package net.zenraro.fw.raptor.core.exception;

public class ApplicationException extends RuntimeException {
    public ApplicationException(Throwable cause) {
        super(cause);
    }
}
