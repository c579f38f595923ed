/*
 * An unchecked exception that carries a message and, optionally, the underlying cause.
 */
package net.sf.zalbetec;

public class RuntimeSQLException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RuntimeSQLException(String message) {
        super(message);
    }

    public RuntimeSQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
