package hik.business.ga.common.bean;

/**
 * Address of the platform server the user logged in to. Set by the portal after a successful
 * login; the IP is a bare host, without scheme or port.
 */
public class BaseServer {
    public static String SERVER_IP = "";
    public static String SERVER_PORT = "";
}
