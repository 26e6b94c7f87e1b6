/*
 * Stands in for the charging service's server (BaseModel.BASE_URL), which can't be had here.
 * A small HTTP server on loopback: it reads the app's requests as MyOkHttpClient sends them
 * (PostEntry's envelope, AES-CBC as AESUtils does it, HMacMD5 sign) and answers the endpoints the
 * models call from charge-server-data.json, in the plain envelope MyOkHttpClient.doParserResponse
 * parses: {"header":{"resultCode","resultDesc","token"},"body":{...}|[...]}.
 * It also serves the files its answers point at (/files/...): the APK, the H5 bundle zip and the
 * ad image, all built at run time.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrodex.yunkuaichong.utils.HMacMD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ChargeServer {

    public static final String DEFAULT_DATA = "stubs/standin/charge-server-data.json";

    private static final String API = "/api/omp/mt";
    private static final String FILES = "/files/";
    private static final List<String> ENDPOINTS = Arrays.asList(
            "/appAdvertising/queryAdvertisingByParams",
            "/pile/getGunNoByGunName",
            "/powerStation/queryStationInfoForShare",
            "/powerStation/queryStationListForLXGH",
            "/os/login/forceLogin",
            "/os/client/exchangeAppKey",
            "/os/poly/appUpgrade/queryAppUpgradeVersion");

    private final JsonObject data;
    private final String aesKey;
    private final String aesIv;
    private final KeyPair rsaKeys;
    private HttpServer server;

    /**
     * Reads the data from DEFAULT_DATA (relative to the working directory).
     */
    public ChargeServer(String aesKey, String aesIv) throws IOException {
        this(DEFAULT_DATA, aesKey, aesIv);
    }

    /**
     * @param aesKey the key the app encrypts its requests with (AESKeys.getKey())
     * @param aesIv  the IV (AESKeys.getIv())
     */
    public ChargeServer(String dataPath, String aesKey, String aesIv) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(dataPath)), StandardCharsets.UTF_8)) {
            // The parser is lenient, so the file may begin with a // comment.
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        this.aesKey = aesKey;
        this.aesIv = aesIv;
        try {
            // The login answer hands out the public key; exchangeAppKey's key is encrypted with it.
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            rsaKeys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void start() throws IOException {
        // Unlike the remote service, this server listens only on the loopback address and on a
        // port the system picks anew at each start, so it is reachable only from the same machine.
        // getBaseUrl works only between start and stop, because server is null before start and
        // after stop.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * http://127.0.0.1:port, without a trailing slash, as BaseModel.BASE_URL wants it.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && path.startsWith(FILES)) {
                serveFile(exchange, path.substring(FILES.length()));
            } else if ("POST".equals(method) && path.startsWith(API + "/")) {
                serveApi(exchange, path.substring(API.length()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void serveApi(HttpExchange exchange, String path) throws IOException {
        if (!ENDPOINTS.contains(path)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!"MT-AUTHORIZATION".equals(exchange.getRequestHeaders().getFirst("Authorization"))
                || !"0".equals(exchange.getRequestHeaders().getFirst("OS-TYPE"))) {
            send(exchange, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject params;
        try {
            params = readParams(exchange);
        } catch (RuntimeException | GeneralSecurityException e) {
            send(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (params == null) {
            send(exchange, 401, "text/plain", "bad sign".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer;
        try {
            answer = answer(path, params, exchange.getRequestHeaders().getFirst("HEAD-TOKEN"));
        } catch (RuntimeException e) {
            // A parameter that does not parse (steps, a version).
            send(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The answer of the endpoint at path (below /api/omp/mt, one of ENDPOINTS).
     */
    private JsonObject answer(String path, JsonObject params, String headToken) {
        switch (path) {
            case "/appAdvertising/queryAdvertisingByParams":
                return queryAdvertising();
            case "/pile/getGunNoByGunName":
                return getGunNo(params);
            case "/powerStation/queryStationInfoForShare":
                return queryStationInfo(params);
            case "/powerStation/queryStationListForLXGH":
                return queryStationsAlongRoute(params);
            case "/os/login/forceLogin":
                return forceLogin(params);
            case "/os/client/exchangeAppKey":
                return exchangeAppKey(params, headToken);
            case "/os/poly/appUpgrade/queryAppUpgradeVersion":
                return queryUpgrade(params);
            default:
                throw new IllegalStateException("no endpoint " + path);
        }
    }

    /**
     * Decrypts PostEntry's envelope and returns its body parameters, or null when the sign does
     * not match.
     */
    private JsonObject readParams(HttpExchange exchange) throws IOException, GeneralSecurityException {
        String raw = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(aesIv.getBytes(StandardCharsets.UTF_8)));
        // AESUtils pads with zero bytes, which trim() removes.
        String plain = new String(cipher.doFinal(Base64.getDecoder().decode(raw)), StandardCharsets.UTF_8).trim();
        JsonObject envelope = JsonParser.parseString(plain).getAsJsonObject();
        JsonObject header = envelope.getAsJsonObject("header");
        String body = envelope.get("body").getAsString();
        String sign = HMacMD5.encode(body + str(header, "timestamp") + str(header, "nonce"));
        if (sign == null || !sign.equals(str(header, "sign"))) {
            return null;
        }
        return JsonParser.parseString(body).getAsJsonObject();
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject queryAdvertising() {
        JsonArray ads = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject().deepCopy();
            ad.addProperty("advertisingImgUrl", absolute(str(ad, "advertisingImgUrl")));
            ads.add(ad);
        }
        return answer(0, "成功", "", ads);
    }

    private JsonObject getGunNo(JsonObject params) {
        JsonObject pile = find("piles", "pileName", str(params, "pileName"));
        if (pile == null) {
            return answer(1, "未找到该充电桩，请核对编号", "", new JsonObject());
        }
        JsonObject body = new JsonObject();
        body.addProperty("gunNo", str(pile, "gunNo"));
        return answer(0, "成功", "", body);
    }

    private JsonObject queryStationInfo(JsonObject params) {
        JsonObject station = find("stations", "stationId", str(params, "stationId"));
        if (station == null) {
            return answer(1, "电站不存在", "", new JsonObject());
        }
        JsonObject body = new JsonObject();
        for (String key : new String[]{"stationId", "stationName", "latitude", "longitude",
                "normalPrice", "discountPrice", "stationParingFee", "picUrl"}) {
            body.addProperty(key, str(station, key));
        }
        body.addProperty("favourable",
                Double.parseDouble(str(station, "discountPrice")) < Double.parseDouble(str(station, "normalPrice")));
        JsonArray labels = new JsonArray();
        for (JsonElement name : station.getAsJsonArray("labels")) {
            JsonObject label = new JsonObject();
            label.addProperty("labelName", name.getAsString());
            labels.add(label);
        }
        body.add("label", labels);
        // direct = DC, inter = AC; totals and idle counts come from the station's piles.
        int directSum = 0, directIdle = 0, interSum = 0, interIdle = 0;
        for (JsonElement element : data.getAsJsonArray("piles")) {
            JsonObject pile = element.getAsJsonObject();
            if (!str(station, "stationId").equals(str(pile, "stationId"))) {
                continue;
            }
            boolean idle = pile.get("idle").getAsBoolean();
            if ("DC".equals(str(pile, "type"))) {
                directSum++;
                directIdle += idle ? 1 : 0;
            } else {
                interSum++;
                interIdle += idle ? 1 : 0;
            }
        }
        body.addProperty("directSum", String.valueOf(directSum));
        body.addProperty("directIdleNum", String.valueOf(directIdle));
        body.addProperty("interSum", String.valueOf(interSum));
        body.addProperty("interIdleNum", String.valueOf(interIdle));
        return answer(0, "成功", "", body);
    }

    /**
     * Each step is a box given by two corners (startLat/startLng, endLat/endLng); a station is
     * answered once when it lies in any box.
     */
    private JsonObject queryStationsAlongRoute(JsonObject params) {
        JsonArray steps = JsonParser.parseString(str(params, "steps")).getAsJsonArray();
        JsonArray stations = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("stations")) {
            JsonObject station = element.getAsJsonObject();
            double lat = Double.parseDouble(str(station, "latitude"));
            double lng = Double.parseDouble(str(station, "longitude"));
            for (JsonElement stepElement : steps) {
                JsonObject step = stepElement.getAsJsonObject();
                double lat1 = Double.parseDouble(str(step, "startLat"));
                double lat2 = Double.parseDouble(str(step, "endLat"));
                double lng1 = Double.parseDouble(str(step, "startLng"));
                double lng2 = Double.parseDouble(str(step, "endLng"));
                if (lat >= Math.min(lat1, lat2) && lat <= Math.max(lat1, lat2)
                        && lng >= Math.min(lng1, lng2) && lng <= Math.max(lng1, lng2)) {
                    JsonObject info = new JsonObject();
                    info.addProperty("stationId", str(station, "stationId"));
                    info.addProperty("latitude", str(station, "latitude"));
                    info.addProperty("longitude", str(station, "longitude"));
                    // The idle guns; "" when none is idle (the route screen then shows the pulse icon).
                    int idle = countIdlePiles(str(station, "stationId"));
                    info.addProperty("gunCount", idle > 0 ? String.valueOf(idle) : "");
                    stations.add(info);
                    break;
                }
            }
        }
        return answer(0, "成功", "", stations);
    }

    /**
     * Code 6: no such user; code 2: the token is not the user's (LoginPresenter clears the stored
     * login on both); code 0: the user's fields with the public key for exchangeAppKey, the token
     * in the header.
     */
    private JsonObject forceLogin(JsonObject params) {
        JsonObject user = find("users", "userId", str(params, "userId"));
        if (user == null) {
            return answer(6, "用户不存在", "", new JsonObject());
        }
        if (!str(user, "token").equals(str(params, "token"))) {
            return answer(2, "登录已失效，请重新登录", "", new JsonObject());
        }
        JsonObject body = user.deepCopy();
        body.remove("token");
        body.addProperty("pubKey", Base64.getEncoder().encodeToString(rsaKeys.getPublic().getEncoded()));
        body.addProperty("lastLoginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return answer(0, "成功", str(user, "token"), body);
    }

    /**
     * HEAD-TOKEN is "userId,token"; key is the client's random key RSA-encrypted (PKCS#1) with the
     * public key of the login answer, in Base64.
     */
    private JsonObject exchangeAppKey(JsonObject params, String headToken) {
        JsonObject user = find("users", "userId", str(params, "userId"));
        if (user == null) {
            return answer(6, "用户不存在", "", new JsonObject());
        }
        if (!(str(user, "userId") + "," + str(user, "token")).equals(headToken)) {
            return answer(2, "登录已失效，请重新登录", "", new JsonObject());
        }
        String appKey;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsaKeys.getPrivate());
            appKey = new String(cipher.doFinal(Base64.getMimeDecoder().decode(str(params, "key"))),
                    StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            appKey = "";
        }
        if (appKey.isEmpty()) {
            return answer(1, "密钥交换失败", "", new JsonObject());
        }
        return answer(0, "成功", str(user, "token"), new JsonObject());
    }

    /**
     * isUpdateFlag "1" when the sent versionNo is older than the data's (an empty or missing one
     * counts as older); h5Url only when the sent h5VersionNo is older than the data's.
     */
    private JsonObject queryUpgrade(JsonObject params) {
        JsonObject app = data.getAsJsonObject("app");
        boolean appNewer = compareVersions(str(app, "versionNo"), str(params, "versionNo")) > 0;
        boolean h5Newer = parseLongOrZero(str(app, "h5VersionNo").replaceAll("\\D", ""))
                > parseLongOrZero(str(params, "h5VersionNo").replaceAll("\\D", ""));
        JsonObject body = new JsonObject();
        body.addProperty("id", str(app, "id"));
        body.addProperty("versionNo", str(app, "versionNo"));
        body.addProperty("releaseUrl", appNewer ? absolute(FILES + apkName()) : "");
        body.addProperty("updateContent", str(app, "updateContent"));
        body.addProperty("isUpdateFlag", appNewer ? "1" : "0");
        body.addProperty("isForceUpdateFlag", appNewer ? str(app, "isForceUpdateFlag") : "0");
        body.addProperty("status", str(app, "status"));
        body.addProperty("terminalType", str(params, "terminalType"));
        body.addProperty("h5VersionNo", str(app, "h5VersionNo"));
        body.addProperty("h5Url", h5Newer ? absolute(FILES + zipName()) : "");
        return answer(0, "成功", "", body);
    }

    // ---------------------------------------------------------------- files

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        if (name.equals(apkName())) {
            // The download is a line of text, not an installable package, so a package installer
            // given it rejects it; only the name and the version it names follow the data.
            String text = "placeholder APK of version " + str(data.getAsJsonObject("app"), "versionNo") + "\n";
            send(exchange, 200, "application/vnd.android.package-archive", text.getBytes(StandardCharsets.UTF_8));
        } else if (name.equals(zipName())) {
            send(exchange, 200, "application/zip", h5Zip());
        } else if (isAdImage(name)) {
            send(exchange, 200, "image/png", adImage());
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String apkName() {
        return "app-" + str(data.getAsJsonObject("app"), "versionNo") + ".apk";
    }

    private String zipName() {
        return "h5-" + str(data.getAsJsonObject("app"), "h5VersionNo") + ".zip";
    }

    /**
     * The H5 bundle: VUE-APP/index.html, a titled page naming its version.
     */
    private byte[] h5Zip() throws IOException {
        String version = str(data.getAsJsonObject("app"), "h5VersionNo");
        // The bundle holds a single title page naming its version and nothing else, so pages of
        // the app that the H5 screens try to load from it are not there.
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>轻桩</title></head>\n"
                + "<body><h1>轻桩</h1><p>H5 " + version + "</p></body></html>\n";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("VUE-APP/"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("VUE-APP/index.html"));
            zip.write(html.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private boolean isAdImage(String name) {
        for (JsonElement ad : data.getAsJsonArray("ads")) {
            if ((FILES + name).equals(str(ad.getAsJsonObject(), "advertisingImgUrl"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A plain launch-ad placeholder: one solid colour, phone-screen proportions.
     */
    private byte[] adImage() throws IOException {
        // Every ad image named in the data gets the same 360 by 640 picture in one colour,
        // whatever file name it asks for.
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(0x2E, 0x9B, 0x5F).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject answer(int code, String desc, String token, JsonElement body) {
        JsonObject header = new JsonObject();
        header.addProperty("resultCode", code);
        header.addProperty("resultDesc", desc);
        header.addProperty("token", token);
        JsonObject answer = new JsonObject();
        answer.add("header", header);
        answer.add("body", body);
        return answer;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (str(element.getAsJsonObject(), key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private int countIdlePiles(String stationId) {
        int count = 0;
        for (JsonElement element : data.getAsJsonArray("piles")) {
            JsonObject pile = element.getAsJsonObject();
            if (stationId.equals(str(pile, "stationId")) && pile.get("idle").getAsBoolean()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Compares dotted versions part by part as numbers; an empty or missing version is older than
     * any other.
     */
    private static int compareVersions(String a, String b) {
        if (a.isEmpty() || b.isEmpty()) {
            return Boolean.compare(!a.isEmpty(), !b.isEmpty());
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long na = i < pa.length ? parseLongOrZero(pa[i].replaceAll("\\D", "")) : 0;
            long nb = i < pb.length ? parseLongOrZero(pb[i].replaceAll("\\D", "")) : 0;
            if (na != nb) {
                return Long.compare(na, nb);
            }
        }
        return 0;
    }

    private static long parseLongOrZero(String s) {
        return s.isEmpty() ? 0 : Long.parseLong(s);
    }

    private String absolute(String url) {
        return url.startsWith("/") ? getBaseUrl() + url : url;
    }

    /**
     * The string value of key, "" when it is missing or null.
     */
    private static String str(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
