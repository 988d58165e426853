/*
 * Plain holder for a token and a gateway address and port, all unvalidated strings that stay null
 * until set. GatewayPort must be parsed before it can be used as a port number.
 */
package hik.business.ga.message.bean;

public class BestNodeBean {
    private String Token;
    private String GatewayIP;
    private String GatewayPort;

    public String getGatewayIP() {
        return GatewayIP;
    }

    public void setGatewayIP(String gatewayIP) {
        GatewayIP = gatewayIP;
    }

    public String getGatewayPort() {
        return GatewayPort;
    }

    public void setGatewayPort(String gatewayPort) {
        GatewayPort = gatewayPort;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
