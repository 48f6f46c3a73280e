// Stands in for the mall back end's services: the answer of one endpoint.
package standin.mall;

/**
 * Computes one endpoint's answer from the server's state and the call. Return an envelope made by
 * {@link MallServer#ok}, {@link MallServer#page} or {@link MallServer#fail}; any other JSON value,
 * a String or a byte[] is sent as it is (for answers that are not an envelope).
 */
public interface Handler {
    Object handle(Call call) throws Exception;
}
