/*
 * Unchecked exception type with no state or behavior of its own, only the four standard
 * RuntimeException constructors passing message and cause through.
 */
package cn.garmevio.ninepatch;

public class ChunkNotSerializedException extends RuntimeException {

    public ChunkNotSerializedException() {
    }

    public ChunkNotSerializedException(String message) {
        super(message);
    }

    public ChunkNotSerializedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChunkNotSerializedException(Throwable cause) {
        super(cause);
    }
}
