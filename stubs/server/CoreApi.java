/*
 * Stand-in for the platform's CAS and core services as hik.common.hi.core's HiCoreServerClient calls
 * them (client tokens, keep-alive, logout, service look-up, products, component sets). Part of the
 * platform server stand-in (server.PlatformServer).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class CoreApi {

    static final String CAS_CONTEXT = "/cas";
    static final String CORE_CONTEXT = "/core";

    // Failure codes; their hexadecimal digits are all decimal ones, as the app reads them.
    private static final String CTGT_INVALID = "0x2003";
    static final String TOKEN_INVALID = "0x2004";
    private static final String SERVICE_NOT_FOUND = "0x2005";

    private final PlatformServer mServer;
    // Client token (CT) -> the CTGT it was issued for.
    private final Map<String, String> mTokenSessions = new ConcurrentHashMap<>();
    // Component set -> the components (menu keys) the app registered for it.
    private final Map<String, JsonArray> mComponentSets = new ConcurrentHashMap<>();

    CoreApi(PlatformServer server) {
        mServer = server;
    }

    void register() {
        mServer.handle(CAS_CONTEXT + "/api/casService/v1/applyCT", this::applyCT);
        mServer.handle(CAS_CONTEXT + "/api/casService/v1/keepAlive", this::keepAlive);
        mServer.handle(CAS_CONTEXT + "/api/casService/v1/logout", this::logout);
        mServer.handle(CORE_CONTEXT + "/api/coreService/v1/services", this::servicesV1);
        mServer.handle(CORE_CONTEXT + "/api/coreService/v2/services", this::servicesV2);
        mServer.handle(CORE_CONTEXT + "/api/coreService/v1/services/proxyed", this::proxyed);
        mServer.handle(CORE_CONTEXT + "/api/coreService/v1/products", this::products);
        mServer.handle(CORE_CONTEXT + "/api/coreService/v1/componentSets", this::componentSets);
    }

    // POST applyCT {CTGT, userCode, type, content}: a client token valid as long as the CTGT.
    private PlatformServer.Answer applyCT(PlatformServer.Request r) {
        String ctgt = r.bodyString("CTGT");
        String userName = ctgt == null ? null : mServer.sessions.get(ctgt);
        if (userName == null) {
            return PlatformServer.envelope(CTGT_INVALID, "CTGT is invalid", null);
        }
        String ct = "ST-" + mServer.newId();
        mServer.clientTokens.put(ct, userName);
        mTokenSessions.put(ct, ctgt);
        JsonObject data = new JsonObject();
        data.addProperty("CT", ct);
        return PlatformServer.ok(data);
    }

    // POST keepAlive {CTGT}: the session stays; the same CTGT comes back.
    private PlatformServer.Answer keepAlive(PlatformServer.Request r) {
        String ctgt = r.bodyString("CTGT");
        if (ctgt == null || !mServer.sessions.containsKey(ctgt)) {
            return PlatformServer.envelope(CTGT_INVALID, "CTGT is invalid", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("CTGT", ctgt);
        return PlatformServer.ok(data);
    }

    // POST logout {CTGT}: ends the session and the client tokens issued for it.
    private PlatformServer.Answer logout(PlatformServer.Request r) {
        String ctgt = r.bodyString("CTGT");
        if (ctgt == null || mServer.sessions.remove(ctgt) == null) {
            return PlatformServer.envelope(CTGT_INVALID, "CTGT is invalid", null);
        }
        for (Map.Entry<String, String> e : mTokenSessions.entrySet()) {
            if (e.getValue().equals(ctgt)) {
                mServer.clientTokens.remove(e.getKey());
                mTokenSessions.remove(e.getKey());
            }
        }
        return PlatformServer.ok(null);
    }

    // GET v1/services?componentId=&serviceType=
    private PlatformServer.Answer servicesV1(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(TOKEN_INVALID, "token is invalid", null);
        }
        return service(r.query("componentId"), r.query("serviceType"));
    }

    // POST v2/services {domainId, services: {componentId, serviceType}}
    private PlatformServer.Answer servicesV2(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(TOKEN_INVALID, "token is invalid", null);
        }
        JsonObject services = r.body.getAsJsonObject("services");
        return service(string(services, "componentId"), string(services, "serviceType"));
    }

    // POST v1/services/proxyed {domainId, services: {serviceIndexCode[, componentId, serviceType]}}
    private PlatformServer.Answer proxyed(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(TOKEN_INVALID, "token is invalid", null);
        }
        JsonObject services = r.body.getAsJsonObject("services");
        String indexCode = string(services, "serviceIndexCode");
        JsonArray list = new JsonArray();
        for (JsonElement e : mServer.data.getAsJsonArray("proxyedServices")) {
            JsonObject service = e.getAsJsonObject();
            if (string(service, "serviceIndexCode").equals(indexCode)) {
                list.add(hiService(service));
            }
        }
        return PlatformServer.ok(list);
    }

    // GET v1/products: every component with its version.
    private PlatformServer.Answer products(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(TOKEN_INVALID, "token is invalid", null);
        }
        Map<String, String> versions = new LinkedHashMap<>();
        for (JsonElement e : mServer.data.getAsJsonArray("services")) {
            JsonObject service = e.getAsJsonObject();
            versions.put(string(service, "componentId"), string(service, "componentVersion"));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> v : versions.entrySet()) {
            JsonObject product = new JsonObject();
            product.addProperty("componentId", v.getKey());
            product.addProperty("componentVersion", v.getValue());
            list.add(product);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return PlatformServer.ok(data);
    }

    // POST v1/componentSets {componentSet, components}
    private PlatformServer.Answer componentSets(PlatformServer.Request r) {
        if (!tokenValid(r)) {
            return PlatformServer.envelope(TOKEN_INVALID, "token is invalid", null);
        }
        JsonElement components = r.body.get("components");
        mComponentSets.put(String.valueOf(string(r.body, "componentSet")),
                components != null && components.isJsonArray() ? components.getAsJsonArray() : new JsonArray());
        return PlatformServer.ok(null);
    }

    private PlatformServer.Answer service(String componentId, String serviceType) {
        for (JsonElement e : mServer.data.getAsJsonArray("services")) {
            JsonObject service = e.getAsJsonObject();
            if (string(service, "componentId").equals(componentId)
                    && string(service, "serviceType").equals(serviceType)) {
                return PlatformServer.ok(hiService(service));
            }
        }
        return PlatformServer.envelope(SERVICE_NOT_FOUND, "service " + componentId + "/" + serviceType + " not found", null);
    }

    /**
     * A service of the data file as the app reads it; addresses are this server's unless they name
     * a port of their own.
     */
    private JsonObject hiService(JsonObject service) {
        String context = "/" + string(service, "componentId");
        JsonArray configs = service.getAsJsonArray("configs");
        for (JsonElement c : configs) {
            if ("@context".equals(string(c.getAsJsonObject(), "key"))) {
                context = string(c.getAsJsonObject(), "value");
            }
        }
        JsonArray addresses = new JsonArray();
        for (JsonElement a : service.getAsJsonArray("addresses")) {
            JsonObject in = a.getAsJsonObject();
            JsonObject address = new JsonObject();
            address.addProperty("key", string(in, "key"));
            address.addProperty("netProtocol", string(in, "netProtocol"));
            address.addProperty("ip", PlatformServer.HOST);
            address.addProperty("port", in.has("port") ? in.get("port").getAsInt()
                    : "websocketPort".equals(string(in, "key")) ? mServer.pushPort() : mServer.port());
            address.addProperty("context", in.has("context") ? string(in, "context") : context);
            addresses.add(address);
        }
        JsonObject out = new JsonObject();
        out.addProperty("componentId", string(service, "componentId"));
        out.addProperty("serviceType", string(service, "serviceType"));
        out.add("serviceAddresses", addresses);
        out.add("serviceConfigs", configs);
        return out;
    }

    private boolean tokenValid(PlatformServer.Request r) {
        String token = r.header("token");
        return token != null && mServer.clientTokens.containsKey(token);
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
