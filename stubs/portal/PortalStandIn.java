// Stand-in for the portal, which can't be had here: a small JSON-RPC 2.0 server on this machine
// that speaks the app's protocol. It makes its own auth codes (printed on its console in place of
// the SMS), tokens, upload ids and RSA key pair; takes encrypted uploads at presigned URLs; and on
// finalize unwraps the key and IV, decrypts the upload and checks its SHA-256 before keeping it.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import org.json.JSONObject;

public final class PortalStandIn {
    /** One upload: who may finalize it, the URL key it takes bytes at, what arrived and what was kept. */
    public static final class Upload {
        final String token;
        volatile String urlKey;
        public volatile byte[] encrypted;
        public volatile byte[] wav;
        public volatile boolean complete;
        public volatile JSONObject metadata;

        Upload(String token) {
            this.token = token;
        }
    }

    private static HttpServer server;
    private static int port;
    private static final SecureRandom random = new SecureRandom();
    private static final AtomicInteger nextUploadId = new AtomicInteger(1);
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    public static final Map<Integer, Upload> uploads = new ConcurrentHashMap<>();
    private static KeyPair keys;

    /** Listens on localhost at [port] until stop(); calling it again while running does nothing. */
    public static synchronized void start(int port) throws Exception {
        if (server != null) return;
        keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        PortalStandIn.port = port;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/rpc", PortalStandIn::rpc);
        server.createContext("/upload/", PortalStandIn::upload);
        server.start();
        System.out.println("[portal] listening on http://localhost:" + port);
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The last code sent to [number], as the user reads it from the SMS. */
    public static String authCodeFor(String number) {
        return codes.get(number);
    }

    private static void rpc(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"))
                    .put("result", call(request.getString("method"), request.optJSONObject("params"))).toString();
        } catch (Exception e) {
            status = 400;
            reply = "{\"jsonrpc\":\"2.0\",\"error\":{\"code\":-32000,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}}";
        }
        send(exchange, status, reply.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject call(String method, JSONObject params) throws Exception {
        switch (method) {
            case "Qvn/ActivateRecorder": {
                String number = params.getString("qvnVirtualNumber");
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(number, code);
                System.out.println("[portal] SMS to " + number + ": your code is " + code);
                return new JSONObject();
            }
            case "Qvn/AuthenticateRecorder": {
                String number = params.getString("qvnVirtualNumber");
                if (!params.getString("authCode").equals(codes.get(number))) throw new Exception("Invalid auth code");
                codes.remove(number);
                String token = UUID.randomUUID().toString();
                tokens.put(token, number);
                return new JSONObject().put("authToken", token);
            }
            case "Qvn/PrepareAudioRecorderUpload": {
                String token = knownToken(params);
                int id = params.has("lastId") ? params.getInt("lastId") : nextUploadId.getAndIncrement();
                Upload upload = params.has("lastId") ? owned(id, token) : new Upload(token);
                upload.urlKey = UUID.randomUUID().toString();
                uploads.put(id, upload);
                String pem = "-----BEGIN PUBLIC KEY-----\n"
                        + Base64.getMimeEncoder().encodeToString(keys.getPublic().getEncoded())
                        + "\n-----END PUBLIC KEY-----\n";
                return new JSONObject()
                        .put("uploadId", id)
                        .put("presignedUrl", "http://localhost:" + port + "/upload/" + upload.urlKey)
                        .put("uploadPublicKey", Base64.getEncoder().encodeToString(pem.getBytes(StandardCharsets.UTF_8)));
            }
            case "Qvn/FinalizeAudioRecording": {
                Upload upload = owned(params.getInt("uploadId"), knownToken(params));
                if (upload.encrypted == null) throw new Exception("Nothing was uploaded");
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.UNWRAP_MODE, keys.getPrivate());
                SecretKey key = (SecretKey) rsa.unwrap(Base64.getMimeDecoder().decode(params.getString("wrappedSymmetricKey")), "AES", Cipher.SECRET_KEY);
                rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
                byte[] iv = rsa.doFinal(Base64.getMimeDecoder().decode(params.getString("wrappedSymmetricIv")));
                Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                byte[] wav = aes.doFinal(upload.encrypted);
                StringBuilder hash = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(wav)) hash.append(String.format("%02x", b));
                if (!hash.toString().equals(params.getString("fileHash"))) throw new Exception("File hash does not match");
                upload.wav = wav;
                upload.metadata = params;
                upload.complete = true;
                return new JSONObject();
            }
            case "Qvn/GetAudioRecordingUploadStatus": {
                Upload upload = owned(params.getInt("uploadId"), knownToken(params));
                return new JSONObject().put("complete", upload.complete);
            }
            default:
                throw new Exception("Unknown method " + method);
        }
    }

    private static String knownToken(JSONObject params) throws Exception {
        String token = params.optString("token");
        if (!tokens.containsKey(token)) throw new Exception("Unknown token");
        return token;
    }

    private static Upload owned(int id, String token) throws Exception {
        Upload upload = uploads.get(id);
        if (upload == null || !upload.token.equals(token)) throw new Exception("Unknown upload " + id);
        return upload;
    }

    private static void upload(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring("/upload/".length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        for (Upload upload : uploads.values()) {
            if ("PUT".equals(exchange.getRequestMethod()) && key.equals(upload.urlKey)) {
                upload.encrypted = body;
                send(exchange, 200, new byte[0]);
                return;
            }
        }
        send(exchange, 403, new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
