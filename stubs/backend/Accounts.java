/*
 * The account side of the stand-in user backend, which Users hands these routes on to: the
 * user's photo (kept and served back at the address given with the user), the wallet (created,
 * credited through a payment page, its transactions, a transfer of its refundable part to a bank
 * account; an account of the data that has one starts with an empty one), the loyalty points, the
 * deletion of an account, and the communities of a network from the "communities" data set with
 * their membership rule: a fixed code, or a code sent to an e-mail address of the community's
 * domain, then checked. What requests create is kept in memory. Not the real service.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BinaryNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static backend.Users.ok;
import static backend.Users.error;

class Accounts {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    /** The fields of a community that the app reads; its code and e-mail domain stay here. */
    private static final String[] COMMUNITY_FIELDS = {"id", "name", "imageUrl", "membershipRule"};
    /** Loyalty points earned per euro credited to the wallet. */
    private static final int POINTS_PER_EURO = 1;

    private final JsonNode data;
    private final List<ObjectNode> accounts;
    private final Map<String, Long> tokens;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> images = new HashMap<>();
    /** Wallets by account id: amount, freeAmount and transactions. */
    private final Map<Long, ObjectNode> wallets = new HashMap<>();
    /** Credits waiting for their payment page, by payment id: account id and amount. */
    private final Map<String, ObjectNode> payments = new HashMap<>();
    /** Codes sent by e-mail, by community id and address. */
    private final Map<String, String> codes = new HashMap<>();
    /** Community of each token that a checked code gave, until an account is created with it. */
    private final Map<String, String> communityTokens = new HashMap<>();

    Accounts(JsonNode data, List<ObjectNode> accounts, Map<String, Long> tokens) {
        this.data = data;
        this.accounts = accounts;
        this.tokens = tokens;
        for (ObjectNode account : accounts) {
            if (account.path("hasWallet").asBoolean()) {
                wallets.put(account.path("id").asLong(), newWallet());
            }
        }
    }

    /** The last code sent by e-mail to the address for a community, or null. */
    synchronized String codeSentTo(String email) {
        for (Map.Entry<String, String> code : codes.entrySet()) {
            if (code.getKey().endsWith("|" + email.toLowerCase(Locale.ROOT))) {
                return code.getValue();
            }
        }
        return null;
    }

    /**
     * Gives a new account the fields that existing ones have (an image address only with a photo),
     * and the community whose checked code the registration names by its token.
     */
    synchronized void created(ObjectNode account, JsonNode request) {
        ObjectNode rating = account.putObject("rating");
        rating.put("sum", 0);
        rating.put("count", 0);
        rating.put("rate", 0);
        account.putObject("preferences").put("acceptSmokers", false);
        if (account.path("imageUrl").asText().isEmpty()) {
            account.remove("imageUrl");
        }
        account.put("hasWallet", false);
        account.put("points", 0);
        ArrayNode communities = account.putArray("communityIds");
        String community = communityTokens.remove(request.path("communityToken").asText(""));
        if (community != null && community.equals(request.path("communityId").asText())) {
            communities.add(community);
        }
    }

    /** The answer named by a route's "user": the user asking (or null), the account the path names (or null). */
    synchronized Users.Answer answer(String name, ObjectNode me, ObjectNode account, Map<String, String> p, JsonNode body) {
        switch (name) {
            case "image":
                return images.containsKey(p.get("name")) ? ok(new BinaryNode(images.get(p.get("name"))))
                        : error(404, "NOT_FOUND", "No image " + p.get("name"));
            case "payment":
                return pay(p.get("payment"));
            case "communities":
                return ok(communities(p.get("key"), null));
            case "community":
                ArrayNode found = communities(null, p.get("communityId"));
                return found.size() == 0 ? error(404, "NOT_FOUND", "No community " + p.get("communityId")) : ok(found.get(0));
            case "sendCommunityCode":
                return sendCode(community(p.get("communityId")), body);
            case "checkCommunityCode":
                return checkCode(me, community(p.get("communityId")), body);
            default:
                break;
        }
        if (me == null) {
            return error(401, "UNAUTHORIZED", "No user token");
        }
        if (account == null) {
            return error(404, "NOT_FOUND", "No account for " + p.get("email"));
        }
        if (account != me) {
            return error(403, "FORBIDDEN", "Not your account");
        }
        ObjectNode wallet = wallets.get(account.path("id").asLong());
        switch (name) {
            case "saveImage":
                return saveImage(account, p);
            case "points":
                return ok(MAPPER.createObjectNode().put("points", account.path("points").asInt()));
            case "deleteUser":
                accounts.remove(account);
                tokens.values().removeIf(id -> id == account.path("id").asLong());
                wallets.remove(account.path("id").asLong());
                return ok(MAPPER.createObjectNode());
            case "wallet":
                return wallet == null ? error(404, "NOT_FOUND", "No wallet yet") : ok(balance(wallet));
            case "transactions":
                return wallet == null ? error(404, "NOT_FOUND", "No wallet yet") : ok(wallet.get("transactions"));
            case "createWallet":
                return createWallet(account, wallet);
            case "creditWallet":
                return credit(account, wallet, body, p.get("Host"));
            case "transfer":
                return transfer(wallet, body);
            default:
                throw new IllegalArgumentException("No account answer named " + name);
        }
    }

    // ---- photo ----

    /** The form's "image" is the picture in URL-safe Base64, "ext" its file extension. */
    private Users.Answer saveImage(ObjectNode account, Map<String, String> p) {
        byte[] image;
        try {
            image = Base64.getUrlDecoder().decode(p.getOrDefault("image", "").replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return error(400, "BAD_REQUEST", "No image");
        }
        String name = account.path("id").asText() + "-" + UUID.randomUUID() + p.getOrDefault("ext", "");
        images.put(name, image);
        account.put("imageUrl", "http://" + p.get("Host") + "/InstantUser/v1/images/" + name);
        return ok(Users.own(account));
    }

    // ---- wallet ----

    /** A wallet needs the postal address of its owner. */
    private Users.Answer createWallet(ObjectNode account, ObjectNode wallet) {
        if (wallet != null) {
            return ok(balance(wallet));
        }
        if (account.path("address").asText("").isEmpty() || account.path("city").asText("").isEmpty()) {
            return error(400, "BAD_REQUEST", "An address is required to create a wallet");
        }
        wallet = newWallet();
        wallets.put(account.path("id").asLong(), wallet);
        account.put("hasWallet", true);
        return ok(balance(wallet));
    }

    /** A credit of "amountInCents" waits for its payment page, whose address the answer gives. */
    private Users.Answer credit(ObjectNode account, ObjectNode wallet, JsonNode body, String host) {
        int amount = body == null ? 0 : body.path("amountInCents").asInt();
        if (wallet == null) {
            return error(404, "NOT_FOUND", "No wallet yet");
        }
        if (amount <= 0) {
            return error(400, "BAD_REQUEST", "No amount to credit");
        }
        String id = UUID.randomUUID().toString();
        ObjectNode payment = MAPPER.createObjectNode();
        payment.put("account", account.path("id").asLong());
        payment.put("amountInCents", amount);
        payments.put(id, payment);
        return ok(MAPPER.createObjectNode().put("redirectUrl", "http://" + host + "/InstantUser/v1/payments/" + id));
    }

    /** The payment page: opening it pays the credit once, into the wallet, and earns points. */
    private Users.Answer pay(String id) {
        ObjectNode payment = payments.remove(id);
        ObjectNode wallet = payment == null ? null : wallets.get(payment.path("account").asLong());
        if (wallet == null) {
            return error(404, "NOT_FOUND", "No payment " + id);
        }
        int amount = payment.path("amountInCents").asInt();
        wallet.put("amount", wallet.path("amount").asInt() + amount);
        ((ArrayNode) wallet.get("transactions")).addObject().put("label", "Credit +" + euros(amount));
        for (ObjectNode account : accounts) {
            if (account.path("id").asLong() == payment.path("account").asLong()) {
                account.put("points", account.path("points").asInt() + amount / 100 * POINTS_PER_EURO);
            }
        }
        ObjectNode paid = balance(wallet);
        paid.put("paid", amount);
        return ok(paid);
    }

    /** Sends what the wallet holds beyond its free credit to the bank account "iban", "bic". */
    private Users.Answer transfer(ObjectNode wallet, JsonNode body) {
        String iban = body == null ? "" : body.path("iban").asText("").replace(" ", "");
        String bic = body == null ? "" : body.path("bic").asText("").trim();
        if (wallet == null) {
            return error(404, "NOT_FOUND", "No wallet yet");
        }
        int refundable = wallet.path("amount").asInt() - wallet.path("freeAmount").asInt();
        if (iban.length() < 15 || bic.length() < 8 || refundable <= 0) {
            return error(400, "BAD_REQUEST", "Nothing to transfer, or no valid IBAN and BIC");
        }
        wallet.put("amount", wallet.path("amount").asInt() - refundable);
        ((ArrayNode) wallet.get("transactions")).addObject()
                .put("label", "Transfer -" + euros(refundable) + " to " + iban.substring(0, 4) + "…" + iban.substring(iban.length() - 4));
        return ok(balance(wallet));
    }

    private static ObjectNode newWallet() {
        ObjectNode wallet = MAPPER.createObjectNode();
        wallet.put("amount", 0);
        wallet.put("freeAmount", 0);
        wallet.putArray("transactions").addObject().put("label", "Wallet opened");
        return wallet;
    }

    private static ObjectNode balance(ObjectNode wallet) {
        ObjectNode balance = MAPPER.createObjectNode();
        balance.put("amount", wallet.path("amount").asInt());
        balance.put("freeAmount", wallet.path("freeAmount").asInt());
        return balance;
    }

    private static String euros(int cents) {
        return String.format(Locale.ROOT, "%d.%02d €", cents / 100, cents % 100);
    }

    // ---- communities ----

    /** The communities of the network, or the one with the id, with the fields the app reads. */
    private ArrayNode communities(String network, String id) {
        ArrayNode found = MAPPER.createArrayNode();
        for (JsonNode community : data.path("communities")) {
            if ((network == null || network.equals(community.path("networkId").asText()))
                    && (id == null || id.equals(community.path("id").asText()))) {
                ObjectNode shown = found.addObject();
                for (String field : COMMUNITY_FIELDS) {
                    if (community.has(field)) {
                        shown.set(field, community.get(field));
                    }
                }
            }
        }
        return found;
    }

    private JsonNode community(String id) {
        for (JsonNode community : data.path("communities")) {
            if (community.path("id").asText().equals(id)) {
                return community;
            }
        }
        return null;
    }

    /** Sends a code to the "email" of the body, which must be of the community's domain. */
    private Users.Answer sendCode(JsonNode community, JsonNode body) {
        String email = body == null ? "" : body.path("email").asText("").trim().toLowerCase(Locale.ROOT);
        if (community == null) {
            return error(404, "NOT_FOUND", "No such community");
        }
        if (!"EMAIL_AND_CODE".equals(community.path("membershipRule").asText()) || !email.contains("@")) {
            return error(400, "BAD_REQUEST", "This community takes no e-mail address");
        }
        if (!email.endsWith("@" + community.path("emailDomain").asText())) {
            return error(403, "FORBIDDEN", email + " is not an address of " + community.path("name").asText());
        }
        codes.put(community.path("id").asText() + "|" + email, String.format("%04d", random.nextInt(10000)));
        return ok(MAPPER.createObjectNode());
    }

    /**
     * Checks the "code" of the body: the community's own code, or the one sent to the body's
     * "email". A logged-in user joins the community at once; the token answered lets a new account
     * join it at its registration.
     */
    private Users.Answer checkCode(ObjectNode me, JsonNode community, JsonNode body) {
        if (community == null) {
            return error(404, "NOT_FOUND", "No such community");
        }
        String id = community.path("id").asText();
        String code = body == null ? "" : body.path("code").asText("");
        String expected = "CODE".equals(community.path("membershipRule").asText()) ? community.path("code").asText(null)
                : codes.get(id + "|" + (body == null ? "" : body.path("email").asText("").trim().toLowerCase(Locale.ROOT)));
        if (expected == null || !expected.equals(code)) {
            return error(400, "BAD_REQUEST", "Wrong code for " + community.path("name").asText());
        }
        if (me != null) {
            JsonNode ids = me.path("communityIds");
            ArrayNode joined = ids.isArray() ? (ArrayNode) ids : me.putArray("communityIds");
            for (Iterator<JsonNode> it = joined.iterator(); it.hasNext(); ) {
                if (id.equals(it.next().asText())) {
                    it.remove();
                }
            }
            joined.add(id);
        }
        String token = UUID.randomUUID().toString();
        communityTokens.put(token, id);
        return ok(MAPPER.createObjectNode().put("token", token));
    }
}
