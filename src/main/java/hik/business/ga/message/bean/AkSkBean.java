package hik.business.ga.message.bean;

/**
 * The storage access key pair, each Base64 encoded by the server.
 */
public class AkSkBean {

    private String ak;
    private String sk;

    public String getAk() {
        return ak;
    }

    public String getSk() {
        return sk;
    }
}
