// Stands in for the mall back end's services (no back end can be had here): one group of endpoints.
package standin.mall;

/**
 * A group of endpoints of the mall back-end stand-in. Each area of the app puts its endpoints in a
 * class of its own that implements this, with a public no-argument constructor, and adds that class
 * to {@link MallServer#ENDPOINTS} (one line). See MallServer's top comment.
 */
public interface Endpoints {
    void register(MallServer server);
}
