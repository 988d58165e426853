/*
 * Stand-in for the platform's user management service (UPM, context /isupm): user type, password
 * encryption parameters, client login with picture verify code, auto-login, password change and
 * menu privileges. Part of the platform server stand-in (server.PlatformServer).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class UpmApi {

    private static final String CONTEXT = "/isupm";

    // Error codes the app reads (hik.common.isms.upmservice.UPMErrorCode).
    private static final int CODEID_EMPTY = 112201732;
    private static final int USER_PASSWORD_ERROR = 112201735;
    private static final int CODEID_INVALID = 112201739;
    private static final int PASSWORD_MODIFY_TYPE_ERROR = 112201744;
    private static final int PASSWORD_ID_EMPTY = 112201746;
    private static final int SALT_VALUE_ERROR = 112201748;
    private static final int OPERATOR_USERID_OR_PASSWORD_ERROR = 112201749;
    private static final int AES_DECODE_FAIL = 112201750;
    private static final int FIRST_LOGIN_MODI_PASSW = 112201754;
    private static final int VERIFY_CODE_ID_EMPTY = 112201756;
    private static final int VERIFY_CODE_VALUE_EMPTY = 112201757;
    private static final int VERIFY_CODE_VALUE_ERROR = 112201758;
    private static final int VERIFY_CODE_INFO_EMPTY = 112201759;
    private static final int AUTO_LOGIN_TIKET_INVALID = 112201760;

    /**
     * A user of the data file, with what changes while the server runs.
     */
    static class User {
        String userName;
        String password;
        String salt;
        int userType;
        boolean mustChangePassword;
        String userId;
        String personId;
        String personName;
        List<String> menus = new ArrayList<>();
        // SHA256(password + salt), as the platform keeps an ordinary user's password.
        transient String hash;
    }

    /**
     * A one-time password encryption parameter handed out by encryptParam.
     */
    private static class EncryptCode {
        final String vCode;
        final String salt;

        EncryptCode(String vCode, String salt) {
            this.vCode = vCode;
            this.salt = salt;
        }
    }

    private final PlatformServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    private final KeyPair mKeyPair;
    private final int mThreshold;
    private final Map<String, User> mUsers = new ConcurrentHashMap<>();
    private final Map<String, EncryptCode> mCodes = new ConcurrentHashMap<>();
    private final Map<String, String> mVerifyCodes = new ConcurrentHashMap<>();
    private final Map<String, Integer> mFailTimes = new ConcurrentHashMap<>();
    private final Map<String, String> mTickets = new ConcurrentHashMap<>();
    // Auto-login ticket -> the session it last opened; a logout of that session ends the ticket.
    private final Map<String, String> mTicketSessions = new ConcurrentHashMap<>();
    private final Map<String, String> mModifyIds = new ConcurrentHashMap<>();

    UpmApi(PlatformServer server) throws Exception {
        mServer = server;
        mThreshold = server.data.get("verifyCodeThreshold").getAsInt();
        for (JsonElement e : server.data.getAsJsonArray("users")) {
            User user = server.gson.fromJson(e, User.class);
            if (user.userType == 0) {
                user.hash = sha256(user.password + user.salt);
            }
            mUsers.put(user.userName, user);
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        mKeyPair = generator.generateKeyPair();
    }

    void register() {
        mServer.handle(CONTEXT + "/api/userService/v1/userType", this::userType);
        mServer.handle(CONTEXT + "/api/userService/v1/encryptParam", this::encryptParam);
        mServer.handle(CONTEXT + "/api/authService/v1/verifyCodeImage", this::verifyCodeImage);
        mServer.handle(CONTEXT + "/api/authService/v1/clientLogin", this::clientLogin);
        mServer.handle(CONTEXT + "/api/authService/v1/autoLogin", this::autoLogin);
        mServer.handle(CONTEXT + "/api/userService/v1/modifyPassword", this::modifyPassword);
        mServer.handle(CONTEXT + "/api/privilegeService/v1/menus/list", this::menus);
    }

    User userById(String userId) {
        for (User user : mUsers.values()) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Last picture verify code drawn, so a test can type it.
     */
    volatile String lastVerifyCode;

    // GET userType?userName=: ordinary (0) or AD (1) user; an AD user gets the RSA public key.
    private PlatformServer.Answer userType(PlatformServer.Request r) {
        User user = mUsers.get(String.valueOf(r.query("userName")));
        JsonObject data = new JsonObject();
        int type = user == null ? 0 : user.userType;
        data.addProperty("userType", type);
        if (type == 1) {
            data.addProperty("publicKey", Base64.getEncoder().encodeToString(mKeyPair.getPublic().getEncoded()));
        }
        return PlatformServer.ok(data);
    }

    // GET encryptParam[?userName=]: the user's salt (a fresh one without a user) and a one-time code.
    private PlatformServer.Answer encryptParam(PlatformServer.Request r) {
        User user = r.query("userName") == null ? null : mUsers.get(r.query("userName"));
        String salt = user != null && user.salt != null ? user.salt : randomHex(16);
        String codeId = mServer.newId();
        String vCode = randomHex(16);
        mCodes.put(codeId, new EncryptCode(vCode, salt));
        JsonObject data = new JsonObject();
        data.addProperty("codeId", codeId);
        data.addProperty("salt", salt);
        data.addProperty("vCode", vCode);
        data.addProperty("pwEncrypt", 0);
        return PlatformServer.ok(data);
    }

    // GET verifyCodeImage?width=&height=: a PNG of a random code, kept under its id.
    private PlatformServer.Answer verifyCodeImage(PlatformServer.Request r) throws Exception {
        int width = r.query("width") == null ? 120 : Integer.parseInt(r.query("width"));
        int height = r.query("height") == null ? 40 : Integer.parseInt(r.query("height"));
        String code = VerifyCodeImage.randomCode(mRandom, 4);
        String id = mServer.newId();
        mVerifyCodes.put(id, code);
        lastVerifyCode = code;
        JsonObject data = new JsonObject();
        data.addProperty("verifyCodeId", id);
        data.addProperty("base64Image",
                Base64.getEncoder().encodeToString(VerifyCodeImage.png(code, width, height, mRandom)));
        return PlatformServer.ok(data);
    }

    // POST clientLogin: checks the verify code after repeated failures, then the password.
    private PlatformServer.Answer clientLogin(PlatformServer.Request r) throws Exception {
        String userName = String.valueOf(r.bodyString("userName"));
        int failTimes = mFailTimes.getOrDefault(userName, 0);
        if (failTimes >= mThreshold) {
            String verifyCodeId = r.bodyString("verifyCodeId");
            String verifyCodeValue = r.bodyString("verifyCodeValue");
            if (isEmpty(verifyCodeId)) {
                return PlatformServer.fail(VERIFY_CODE_ID_EMPTY, "verify code is required", failInfo(failTimes));
            }
            if (isEmpty(verifyCodeValue)) {
                return PlatformServer.fail(VERIFY_CODE_VALUE_EMPTY, "verify code is empty", failInfo(failTimes));
            }
            String expected = mVerifyCodes.remove(verifyCodeId);
            if (expected == null) {
                return PlatformServer.fail(VERIFY_CODE_INFO_EMPTY, "verify code expired", failInfo(failTimes));
            }
            if (!expected.equalsIgnoreCase(verifyCodeValue)) {
                return PlatformServer.fail(VERIFY_CODE_VALUE_ERROR, "verify code error", failInfo(failTimes));
            }
        }

        User user = mUsers.get(userName);
        boolean passwordOk;
        if (user == null || user.userType == 0) {
            String codeId = r.bodyString("codeId");
            if (isEmpty(codeId)) {
                return PlatformServer.fail(CODEID_EMPTY, "codeId is empty", null);
            }
            EncryptCode code = mCodes.remove(codeId);
            if (code == null) {
                return PlatformServer.fail(CODEID_INVALID, "codeId is invalid", null);
            }
            passwordOk = user != null
                    && sha256(user.hash + code.vCode).equalsIgnoreCase(String.valueOf(r.bodyString("password")));
        } else {
            passwordOk = user.password.equals(rsaDecrypt(r.bodyString("password")));
        }

        if (!passwordOk) {
            failTimes++;
            mFailTimes.put(userName, failTimes);
            return PlatformServer.fail(USER_PASSWORD_ERROR, "user name or password error", failInfo(failTimes));
        }
        mFailTimes.remove(userName);

        if (user.mustChangePassword) {
            String modifyPswId = mServer.newId();
            mModifyIds.put(modifyPswId, user.userName);
            JsonObject info = loginInfo(user, null);
            info.addProperty("modifyPswId", modifyPswId);
            return PlatformServer.fail(FIRST_LOGIN_MODI_PASSW, "password must be changed at first login", info);
        }
        String ticket = null;
        if (r.bodyInt("rememberPassword", 0) == 1) {
            ticket = mServer.newId();
            mTickets.put(ticket, user.userName);
        }
        return PlatformServer.ok(loginInfo(user, ticket));
    }

    // POST autoLogin: a ticket issued at login for this user opens a new session, until its
    // session is logged out.
    private PlatformServer.Answer autoLogin(PlatformServer.Request r) {
        String ticket = r.bodyString("autoLoginTicket");
        String userName = ticket == null ? null : mTickets.get(ticket);
        if (userName == null || !userName.equals(r.bodyString("userName"))
                || !mServer.sessions.containsKey(mTicketSessions.get(ticket))) {
            return PlatformServer.fail(AUTO_LOGIN_TIKET_INVALID, "auto login ticket is invalid", null);
        }
        return PlatformServer.ok(loginInfo(mUsers.get(userName), ticket));
    }

    // POST modifyPassword: type 2 changes the logged-in user's password (old password checked),
    // type 1 the password of a user that was told to change it at login (modifyPswId).
    private PlatformServer.Answer modifyPassword(PlatformServer.Request r) throws Exception {
        if (!mServer.clientTokens.containsKey(String.valueOf(r.header("token")))) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        int type = r.bodyInt("type", 0);
        String identity = r.bodyString("passwordIdentity");
        String salt = r.bodyString("salt");
        if (isEmpty(identity)) {
            return PlatformServer.fail(PASSWORD_ID_EMPTY, "passwordIdentity is empty", null);
        }
        if (isEmpty(salt)) {
            return PlatformServer.fail(SALT_VALUE_ERROR, "salt is empty", null);
        }
        EncryptCode code = r.bodyString("codeId") == null ? null : mCodes.remove(r.bodyString("codeId"));
        if (code == null) {
            return PlatformServer.fail(CODEID_INVALID, "codeId is invalid", null);
        }
        User user;
        String aesKey;
        if (type == 2) {
            user = userById(identity);
            String optPassword = r.bodyString("optPassword");
            if (user == null || user.hash == null || optPassword == null
                    || !sha256(user.hash + code.vCode).equalsIgnoreCase(optPassword)) {
                return PlatformServer.fail(OPERATOR_USERID_OR_PASSWORD_ERROR, "user or old password error", null);
            }
            aesKey = optPassword.substring(0, 16);
        } else if (type == 1) {
            String userName = mModifyIds.get(identity);
            user = userName == null ? null : mUsers.get(userName);
            if (user == null) {
                return PlatformServer.fail(OPERATOR_USERID_OR_PASSWORD_ERROR, "passwordIdentity is invalid", null);
            }
            aesKey = sha256(sha256(identity) + code.vCode).substring(0, 16);
        } else {
            return PlatformServer.fail(PASSWORD_MODIFY_TYPE_ERROR, "modify type error", null);
        }
        String newHash;
        try {
            newHash = aesDecrypt(r.bodyString("newPassword"), aesKey, sha256(aesKey).substring(0, 16));
        } catch (Exception e) {
            return PlatformServer.fail(AES_DECODE_FAIL, "AES decode failed", null);
        }
        user.hash = newHash;
        user.salt = salt;
        user.mustChangePassword = false;
        mModifyIds.values().removeIf(user.userName::equals);
        mTickets.values().removeIf(user.userName::equals);
        return PlatformServer.ok(null);
    }

    // GET menus/list?userId=&type=3: the menu keys the user may open, in order.
    private PlatformServer.Answer menus(PlatformServer.Request r) {
        if (!mServer.clientTokens.containsKey(String.valueOf(r.header("token")))) {
            return PlatformServer.envelope(CoreApi.TOKEN_INVALID, "token is invalid", null);
        }
        User user = userById(String.valueOf(r.query("userId")));
        JsonArray list = new JsonArray();
        if (user != null) {
            for (String menu : user.menus) {
                list.add(menu);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("list", list);
        return PlatformServer.ok(data);
    }

    /**
     * Login answer: a new session (CTGT) with the CAS and core addresses of this server.
     */
    private JsonObject loginInfo(User user, String ticket) {
        String ctgt = "TGT-" + mServer.newId();
        mServer.sessions.put(ctgt, user.userName);
        JsonObject info = new JsonObject();
        info.addProperty("CTGT", ctgt);
        info.addProperty("casAddr", mServer.address() + CoreApi.CAS_CONTEXT);
        info.addProperty("coreAddr", mServer.address() + CoreApi.CORE_CONTEXT);
        info.addProperty("multiRouteId", mServer.data.get("multiRouteId").getAsInt());
        info.addProperty("userId", user.userId);
        info.addProperty("personId", user.personId);
        info.addProperty("personName", user.personName);
        if (ticket != null) {
            mTicketSessions.put(ticket, ctgt);
            info.addProperty("autoLoginTicket", ticket);
        }
        info.addProperty("globalPswStrength", mServer.data.get("globalPswStrength").getAsInt());
        info.addProperty("verifyCodeThreshold", mThreshold);
        info.addProperty("loginFailTimes", 0);
        return info;
    }

    private JsonObject failInfo(int failTimes) {
        JsonObject info = new JsonObject();
        info.addProperty("verifyCodeThreshold", mThreshold);
        info.addProperty("loginFailTimes", failTimes);
        info.addProperty("globalPswStrength", mServer.data.get("globalPswStrength").getAsInt());
        return info;
    }

    private String rsaDecrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, mKeyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * AES-128/CBC/PKCS5 with key and IV given as 16-character strings, text in Base64, as the
     * app's native ISMSEncryptUtils.aesEncrypt(text, key, iv) writes it.
     */
    private static String aesDecrypt(String base64, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /**
     * SHA-256 of the UTF-8 text as lower-case hex.
     */
    static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        mRandom.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
