/*
 * Part of the server stand-in (see StandInServer): the NFC pay server (ServerConfig.baseUrl).
 * Its paths are not in the code; these plain ones are PayStartActivity's. Each is a POST whose
 * form field "data" is a JSON object RSA-enciphered with ServerConfig.publicKey (PKCS#1 blocks,
 * base-64), and each reply is {"code", "msg", "data"} with code "0" for success:
 *   token.nfc  data = the pay server's order JSON ("amount" in cents)  -> data {token}
 *   order.nfc  data = {token}  -> data {outOrderId, totalAmount (cents), transTime (yyyyMMddHHmmss)}
 *   pay.nfc    data = {token, orderId, track, icData, pin (the keypad's RSA cipher)}  -> data {orderId}
 * It makes its own key pair; the host gives the code its public half (publicKey()) as ServerConfig.publicKey.
 */
package server;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAKey;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public final class NfcApi {
    private static final KeyPair keyPair = newKeyPair();
    private static final Map<String, Long> amounts = new HashMap<String, Long>();   // token -> amount
    private static final Map<String, String> orders = new HashMap<String, String>(); // unpaid order -> token

    private NfcApi() {
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public half of its key (X.509, base-64), the form ServerConfig.publicKey takes. */
    public static String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    static void register(StandInServer server) {
        server.route("token.nfc", request -> {
            long amount = read(request.param("data")).optLong("amount");
            if (amount <= 0) {
                return reply("101", "订单金额错误", null);
            }
            String token = UUID.randomUUID().toString();
            synchronized (orders) {
                amounts.put(token, amount);
            }
            return reply("0", "ok", new JSONObject().put("token", token));
        });
        server.route("order.nfc", request -> {
            String token = read(request.param("data")).optString("token");
            String orderId = "N" + System.currentTimeMillis() + (int) (Math.random() * 1000);
            synchronized (orders) {
                if (!amounts.containsKey(token)) {
                    return reply("102", "token无效", null);
                }
                orders.put(orderId, token);
                return reply("0", "ok", new JSONObject().put("outOrderId", orderId)
                        .put("totalAmount", amounts.get(token))
                        .put("transTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
            }
        });
        server.route("pay.nfc", request -> {
            JSONObject pay = read(request.param("data"));
            String orderId = pay.optString("orderId");
            synchronized (orders) {
                if (!pay.optString("token").equals(orders.get(orderId))) {
                    return reply("103", "订单无效", null);
                }
                if (pay.optString("track").isEmpty() || pay.optString("icData").isEmpty()
                        || !decrypt(pay.optString("pin")).matches("[0-9]{6}")) {
                    return reply("104", "卡片数据或密码错误", null);
                }
                orders.remove(orderId);
            }
            return reply("0", "支付成功", new JSONObject().put("orderId", orderId));
        });
    }

    private static JSONObject read(String data) throws Exception {
        return new JSONObject(decrypt(data));
    }

    // RsaEncryptor's cipher: RSA blocks of the key's size back to back, in base-64.
    private static String decrypt(String base64) throws Exception {
        byte[] data = Base64.getDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        int block = ((RSAKey) keyPair.getPrivate()).getModulus().bitLength() / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, block));
        }
        return out.toString("UTF-8");
    }

    private static String reply(String code, String msg, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).putOpt("data", data).toString();
    }
}
