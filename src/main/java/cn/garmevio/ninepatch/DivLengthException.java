/*
 * Unchecked exception type adding nothing beyond the four standard RuntimeException constructors,
 * which pass message and cause through.
 */
package cn.garmevio.ninepatch;

public class DivLengthException extends RuntimeException {

    public DivLengthException() {
    }

    public DivLengthException(String message) {
        super(message);
    }

    public DivLengthException(String message, Throwable cause) {
        super(message, cause);
    }

    public DivLengthException(Throwable cause) {
        super(cause);
    }
}
