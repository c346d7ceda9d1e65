package stubserver;

/**
 * Stand-in backend: an error answer. A handler throws it; the router sends HTTP status
 * {@code status} with body {"status":status,"msg":msg}.
 */
public class ApiException extends RuntimeException {
    public final int status;

    public ApiException(int status, String msg) {
        super(msg);
        this.status = status;
    }
}
