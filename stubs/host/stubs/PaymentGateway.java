/*
 * Stand-in for the payment gateway (the XML API at https://secure.3gdirectpay.com/API/v5/, a billing
 * service): an HTTPS server on this machine, with the self-signed certificate build/prepare.sh makes,
 * that stubs/hosts points the host name at. It creates transaction tokens, lists the mobile-money
 * options for the transaction's currency (stubs/data/gateway.json), takes mobile payments as
 * pending, and answers unpaid: cards are declined and payments are never verified as paid (a
 * transaction past the payment time limit, PTL hours, that createToken gave is reported so).
 */
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PaymentGateway {
    private static HttpsServer server;
    private static PaymentGateway current;
    /** The transactions created, by token: their currency, amount and payment time limit (ms since 1970). */
    public static final Map<String, String[]> transactions = new ConcurrentHashMap<>();
    private JSONObject data;
    private static int created;

    /** Starts the server once per JVM on port 443; this instance answers from now on. */
    public static synchronized PaymentGateway start(PaymentGateway gateway) throws Exception {
        gateway.data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/gateway.json")), StandardCharsets.UTF_8));
        current = gateway;
        if (server == null) {
            KeyStore keys = KeyStore.getInstance("JKS");
            try (FileInputStream in = new FileInputStream("target/gateway.jks")) {
                keys.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(factory.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/API/v5/", exchange -> {
                String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                byte[] reply;
                try {
                    reply = current.answer(request).getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                exchange.getResponseHeaders().add("Content-Type", "application/xml");
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            });
            server.start();
        }
        return gateway;
    }

    /** Whether the transaction has been paid. The gateway stand-in answers unpaid. */
    protected boolean paid(String token) {
        return false;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    private static String reply(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><API3G>" + body + "</API3G>";
    }

    public synchronized String answer(String request) throws JSONException {
        String token = tag(request, "TransactionToken");
        String[] transaction = transactions.get(token);
        switch (tag(request, "Request")) {
            case "createToken": {
                String amount = tag(request, "PaymentAmount");
                String currency = tag(request, "PaymentCurrency");
                if (!amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0 || currency.isEmpty()) {
                    return reply("<Result>904</Result><ResultExplanation>Invalid amount or currency</ResultExplanation>");
                }
                String newToken = String.format("%08X-%04X", currency.hashCode() & 0x7fffffff, ++created);
                String hours = tag(request, "PTL");
                long limit = hours.matches("\\d+") ? System.currentTimeMillis() + Long.parseLong(hours) * 3600000L : Long.MAX_VALUE;
                transactions.put(newToken, new String[]{currency, amount, String.valueOf(limit)});
                return reply("<Result>000</Result><ResultExplanation>Transaction created</ResultExplanation><TransToken>" + newToken
                        + "</TransToken><TransRef>R" + created + "</TransRef>");
            }
            case "chargeTokenCreditCard":
                if (transaction == null) {
                    return reply("<Result>804</Result><ResultExplanation>Transaction token not found</ResultExplanation>");
                }
                return paid(token) ? reply("<Result>000</Result><ResultExplanation>Transaction charged</ResultExplanation>")
                        : reply("<Result>999</Result><ResultExplanation>Transaction Declined</ResultExplanation>");
            case "GetMobilePaymentOptions": {
                JSONArray options = transaction == null ? null : data.getJSONObject("options").optJSONArray(transaction[0]);
                if (options == null) {
                    return reply("<Result>950</Result><ResultExplanation>No mobile payment option</ResultExplanation>");
                }
                StringBuilder list = new StringBuilder("<Result>000</Result><paymentoptions>");
                for (int i = 0; i < options.length(); i++) {
                    JSONObject option = options.getJSONObject(i);
                    list.append("<mobileoption>");
                    for (String field : new String[]{"country", "countryCode", "paymentname", "celluarprefix", "instructions"}) {
                        list.append('<').append(field).append('>').append(option.getString(field)).append("</").append(field).append('>');
                    }
                    list.append("<amount>").append(transaction[1]).append("</amount><currency>").append(transaction[0]).append("</currency></mobileoption>");
                }
                return reply(list.append("</paymentoptions>").toString());
            }
            case "ChargeTokenMobile": {
                if (transaction == null) {
                    return reply("<Result>804</Result><ResultExplanation>Transaction token not found</ResultExplanation>");
                }
                JSONArray options = data.getJSONObject("options").optJSONArray(transaction[0]);
                String instructions = "";
                for (int i = 0; options != null && i < options.length(); i++) {
                    if (options.getJSONObject(i).getString("paymentname").equalsIgnoreCase(tag(request, "PaymentName"))) {
                        instructions = options.getJSONObject(i).getString("instructions");
                    }
                }
                return reply("<StatusCode>0130</StatusCode><ResultExplanation>New invoice, waiting for the payment</ResultExplanation><instructions>"
                        + instructions + "</instructions>");
            }
            case "verifyToken":
                if (transaction == null) {
                    return reply("<Result>904</Result><ResultExplanation>Transaction token not found</ResultExplanation>");
                }
                if (paid(token)) {
                    return reply("<Result>000</Result><ResultExplanation>Transaction paid</ResultExplanation><TransactionCurrency>" + transaction[0]
                            + "</TransactionCurrency><TransactionAmount>" + transaction[1] + "</TransactionAmount>");
                }
                return System.currentTimeMillis() >= Long.parseLong(transaction[2])
                        ? reply("<Result>903</Result><ResultExplanation>The transaction passed its payment time limit</ResultExplanation>")
                        : reply("<Result>900</Result><ResultExplanation>Transaction not paid yet</ResultExplanation>");
            default:
                return reply("<Result>999</Result><ResultExplanation>Unknown request</ResultExplanation>");
        }
    }
}
