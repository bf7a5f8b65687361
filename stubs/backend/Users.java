/*
 * The user side of the stand-in backend: accounts, the phone check, the login token, the profile,
 * and the ride-sharing ads that users publish (RideSharing answers the rest of ride sharing: the
 * ads found for a trip, requests and the user journeys that ads plan). Accounts and ads start from
 * the "users" and "ridesharingads" data sets and are kept in memory, so that an account created or
 * changed through a request is what later requests read. An account's photo, wallet, points,
 * deletion and communities are answered by Accounts. Not the real service.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Users {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The data sets whose items an ad's "TYPE|id" end may name. */
    private static final String[] PLACE_SETS = {"stopareas", "places", "parks", "parkandrides", "ridesharingparks", "bikesharingstations", "carsharingstations", "events", "airports"};
    private static final String[] PLACE_FIELDS = {"id", "type", "name", "address", "postcode", "city", "lat", "lon"};
    /** Fields of an account that only its owner reads; the others see its public part. */
    private static final String[] PUBLIC_FIELDS = {"id", "alias", "imageUrl", "rating", "preferences", "vehicle"};

    private final JsonNode data;
    final Notifications notifications;
    private final Transit transit;
    private final SecureRandom random = new SecureRandom();
    private final List<ObjectNode> accounts = new ArrayList<>();
    final List<ObjectNode> ads = new ArrayList<>();
    private final RideSharing rideSharing = new RideSharing(this);
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** The photo, wallet, points, deletion and communities of the accounts. */
    private final Accounts accountParts;

    /** An answer: its HTTP status, body and Location header (or null). */
    static final class Answer {
        final int status;
        final JsonNode body;
        final String location;

        Answer(int status, JsonNode body, String location) {
            this.status = status;
            this.body = body;
            this.location = location;
        }
    }

    Users(JsonNode data, Notifications notifications, Transit transit) {
        this.data = data;
        this.notifications = notifications;
        this.transit = transit;
        for (JsonNode account : data.path("users")) {
            accounts.add(account.deepCopy());
        }
        for (JsonNode ad : data.path("ridesharingads")) {
            ads.add(ad.deepCopy());
        }
        accountParts = new Accounts(data, accounts, tokens);
    }

    /** The email of the user whose bearer token the authorization gives, or null. */
    synchronized String emailOf(String authorization) {
        ObjectNode me = byId(tokens.get(bearer(authorization)));
        return me == null ? null : me.path("email").asText();
    }

    /** The last code sent by text message to the phone number, or null. */
    synchronized String codeSentTo(String phone) {
        return codes.get(phone);
    }

    /** The last code that a community sent by e-mail to the address, or null. */
    String communityCodeSentTo(String email) {
        return accountParts.codeSentTo(email);
    }

    /**
     * The answer named by a route's "user". The request's bearer token, when it is one that a login
     * or a registration gave, names the user who asks.
     */
    synchronized Answer answer(String name, Map<String, String> p, JsonNode body, String authorization) {
        ObjectNode me = byId(tokens.get(bearer(authorization)));
        switch (name) {
            case "saveImage":
            case "image":
            case "wallet":
            case "createWallet":
            case "creditWallet":
            case "payment":
            case "transactions":
            case "transfer":
            case "points":
            case "deleteUser":
            case "communities":
            case "community":
            case "sendCommunityCode":
            case "checkCommunityCode":
                return accountParts.answer(name, me, find(p.get("email")), p, body);
            case "sendCode":
                codes.put(p.get("phone"), String.format("%04d", random.nextInt(10000)));
                return ok(MAPPER.createObjectNode());
            case "checkCode":
                return p.get("code") != null && p.get("code").equals(codes.get(p.get("phone")))
                        ? ok(MAPPER.createObjectNode())
                        : error(400, "BAD_REQUEST", "Wrong code for " + p.get("phone"));
            case "register":
                return register(body);
            case "login":
                return login(p.get("username"), p.get("password"));
            case "me":
                return me == null ? error(401, "UNAUTHORIZED", "No user token") : ok(own(me));
            case "user":
                return user(me, find(p.get("id")));
            case "update":
                return update(me, find(p.get("id")), body);
            case "resetPassword":
                return find(p.get("id")) == null ? error(404, "NOT_FOUND", "No account for " + p.get("id")) : ok(MAPPER.createObjectNode());
            case "ads":
                return ok(object("ridesharingads", adsOf(p.get("userid"), p.get("ridesharingadid"))));
            case "manageAd":
                return "U".equals(p.get("action")) ? rideSharing.updateAd(p) : manageAd(p);
            default:
                return rideSharing.answer(name, p, body, me);
        }
    }

    // ---- accounts ----

    private Answer register(JsonNode request) {
        String email = request == null ? null : request.path("email").asText(null);
        if (email == null || email.isEmpty()) {
            return error(400, "BAD_REQUEST", "An email is required");
        }
        if (find(email) != null) {
            return error(409, "CONFLICT", "An account already exists for " + email);
        }
        ObjectNode account = MAPPER.createObjectNode();
        long id = 1;
        for (ObjectNode other : accounts) {
            id = Math.max(id, other.path("id").asLong() + 1);
        }
        account.put("id", id);
        for (String field : new String[]{"email", "password", "firstname", "lastname", "phone", "birthdate", "gender", "imageUrl"}) {
            if (request.hasNonNull(field)) {
                account.set(field, request.get(field));
            }
        }
        account.put("alias", request.path("firstname").asText(""));
        accountParts.created(account, request);
        accounts.add(account);
        return signedIn(201, account);
    }

    /** The username is the account's email or phone number. */
    private Answer login(String username, String password) {
        ObjectNode account = find(username);
        if (account == null || password == null || !password.equals(account.path("password").asText())) {
            return error(401, "UNAUTHORIZED", "Wrong username or password");
        }
        return signedIn(200, account);
    }

    private Answer signedIn(int status, ObjectNode account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.path("id").asLong());
        ObjectNode answer = MAPPER.createObjectNode();
        answer.put("access_token", token);
        answer.put("token_type", "Bearer");
        return new Answer(status, answer, "/InstantUser/v1/users/" + account.path("id").asLong());
    }

    private Answer user(ObjectNode me, ObjectNode account) {
        if (me == null) {
            return error(401, "UNAUTHORIZED", "No user token");
        }
        if (account == null) {
            return error(404, "NOT_FOUND", "No such user");
        }
        return ok(account == me ? own(account) : publicPart(account));
    }

    /** Applies the fields that the request sets, under the names the account keeps them. */
    private Answer update(ObjectNode me, ObjectNode account, JsonNode request) {
        if (me == null) {
            return error(401, "UNAUTHORIZED", "No user token");
        }
        if (account == null) {
            return error(404, "NOT_FOUND", "No such user");
        }
        if (account != me) {
            return error(403, "FORBIDDEN", "Not your account");
        }
        Iterator<Map.Entry<String, JsonNode>> fields = request == null ? new ArrayList<Map.Entry<String, JsonNode>>().iterator() : request.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            switch (field.getKey()) {
                case "postalCode":
                    account.set("postalcode", field.getValue());
                    break;
                case "acceptSmoker":
                    account.putObject("preferences").set("acceptSmokers", field.getValue());
                    break;
                case "firstname":
                case "lastname":
                case "gender":
                case "birthdate":
                case "address":
                case "city":
                case "vehicle":
                case "imageUrl":
                    account.set(field.getKey(), field.getValue());
                    break;
                default:
                    break;
            }
        }
        return ok(own(account));
    }

    /** The account named by its id, email or phone number, or null. */
    private ObjectNode find(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        for (ObjectNode account : accounts) {
            if (key.equals(account.path("id").asText()) || key.equalsIgnoreCase(account.path("email").asText())
                    || key.equals(account.path("phone").asText())) {
                return account;
            }
        }
        return null;
    }

    ObjectNode byId(Long id) {
        return id == null ? null : find(String.valueOf(id));
    }

    /** Everything but the password. */
    static ObjectNode own(ObjectNode account) {
        ObjectNode copy = account.deepCopy();
        copy.remove("password");
        copy.put("username", account.path("email").asText());
        return copy;
    }

    static ObjectNode publicPart(JsonNode account) {
        ObjectNode part = MAPPER.createObjectNode();
        for (String field : PUBLIC_FIELDS) {
            if (account.has(field)) {
                part.set(field, account.get(field));
            }
        }
        return part;
    }

    // ---- ride-sharing ads ----

    private ArrayNode adsOf(String userId, String adId) {
        ArrayNode found = MAPPER.createArrayNode();
        for (ObjectNode ad : ads) {
            if ((isEmpty(userId) || userId.equals(ad.path("userid").asText()))
                    && (isEmpty(adId) || adId.equals(ad.path("id").asText()))) {
                found.add(withUser(ad, null));
            }
        }
        return found;
    }

    /** The ad named so, or null. */
    ObjectNode ad(String id) {
        for (ObjectNode ad : ads) {
            if (ad.path("id").asText().equals(id)) {
                return ad;
            }
        }
        return null;
    }

    /** The ad with its owner and the owner's car, with the seats still free on the ad's journey given (null: its next one). */
    ObjectNode withUser(ObjectNode ad, ObjectNode journey) {
        ObjectNode copy = ad.deepCopy();
        ObjectNode owner = byId(ad.path("userid").asLong());
        copy.set("user", owner == null ? MAPPER.createObjectNode() : publicPart(owner));
        if (owner != null && owner.has("vehicle")) {
            copy.set("vehicle", owner.get("vehicle").deepCopy());
            ((ObjectNode) copy.get("vehicle")).put("availableseats", rideSharing.seats(ad, journey));
        }
        return copy;
    }

    /** Action C creates an ad of the user (RideSharing takes action U, the changes to one). */
    private Answer manageAd(Map<String, String> p) {
        ObjectNode answer = MAPPER.createObjectNode();
        if (!"C".equals(p.get("action"))) {
            return error(400, "BAD_REQUEST", "Unknown action " + p.get("action"));
        }
        ObjectNode from = place(p.get("from"));
        ObjectNode to = place(p.get("to"));
        if (byId(parseLong(p.get("userid"))) == null || from == null || to == null) {
            answer.put("errorcode", "1");
            answer.put("errormessagefr", "Unknown user or place: " + p.get("userid") + ", " + p.get("from") + ", " + p.get("to"));
            return ok(answer);
        }
        ObjectNode ad = MAPPER.createObjectNode();
        String id = "AD_" + (ads.size() + 1) + "_" + p.get("userid");
        ad.put("id", id);
        ad.put("userid", (long) parseLong(p.get("userid")));
        ad.put("type", p.get("type"));
        ad.put("triptype", p.get("triptype"));
        ad.put("disabled", 0);
        ad.set("from", from);
        ad.set("to", to);
        ad.put("outwardmindeparturedate", p.get("outmindep"));
        ad.put("outwardmaxdeparturedate", p.get("outmaxdep"));
        ad.put("returnmindeparturedate", p.get("retmindep"));
        ad.put("returnmaxdeparturedate", p.get("retmaxdep"));
        ad.put("price", BackendServer.parseInt(p.get("price"), 0));
        ad.put("currency", "EUR");
        ad.put("communityid", p.get("communityid"));
        ad.put("isprivate", isEmpty(p.get("communityid")) ? 0 : 1);
        ad.put("comment", p.get("comment"));
        ad.put("createdate", DATE_TIME.format(LocalDateTime.now()));
        RideSharing.paymentModes(ad, p.get("paymodes"));
        if (!isEmpty(p.get("calendar"))) {
            RideSharing.calendar(ad, p.get("calendar"));
        }
        ads.add(ad);
        answer.put("errorcode", "0");
        answer.put("errormessagefr", "");
        answer.put("ridesharingadid", id);
        return ok(answer);
    }

    /**
     * "TYPE|id" names an item of the data ("EXTERNALLOCATION|origin:id" a place of interest,
     * "FLIGHT|airportid|movementid" the flight's airport); "ADDRESS|lat,lon" and
     * "EXTERNALLOCATION|lat,lon" a point, named as Transit's reverse lookup names it.
     */
    ObjectNode place(String value) {
        if (isEmpty(value) || !value.contains("|")) {
            return null;
        }
        String type = value.substring(0, value.indexOf('|'));
        String key = value.substring(value.indexOf('|') + 1);
        if ("FLIGHT".equals(type)) {
            key = key.split("\\|")[0];
        } else if ("EXTERNALLOCATION".equals(type) && key.contains(":")) {
            key = key.substring(key.indexOf(':') + 1);
        } else if ("ADDRESS".equals(type) || "EXTERNALLOCATION".equals(type)) {
            String[] latLon = key.split(",");
            if (latLon.length != 2) {
                return null;
            }
            double lat = Double.parseDouble(latLon[0]);
            double lon = Double.parseDouble(latLon[1]);
            Map<String, String> at = new HashMap<>();
            at.put("lat", latLon[0]);
            at.put("lon", latLon[1]);
            JsonNode nearest = transit.compute("reverse", at, null, data.path("networks").path(0));
            ObjectNode point = nearest == null ? MAPPER.createObjectNode() : copy(nearest, MAPPER.createObjectNode());
            point.put("type", "ADDRESS");
            point.put("name", nearest == null ? key : nearest.path("address").asText());
            point.put("lat", lat);
            point.put("lon", lon);
            return point;
        }
        for (String set : PLACE_SETS) {
            for (JsonNode item : data.path(set)) {
                if (key.equals(item.path("id").asText())) {
                    return copy(item, MAPPER.createObjectNode());
                }
            }
        }
        return null;
    }

    // ---- helpers ----

    private static String bearer(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
    }

    private static ObjectNode copy(JsonNode item, ObjectNode into) {
        for (String field : PLACE_FIELDS) {
            if (item.has(field)) {
                into.set(field, item.get(field));
            }
        }
        return into;
    }

    static ObjectNode object(String name, JsonNode value) {
        ObjectNode object = MAPPER.createObjectNode();
        object.set(name, value);
        return object;
    }

    private static Long parseLong(String value) {
        try {
            return value == null ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    static Answer ok(JsonNode body) {
        return new Answer(200, body, null);
    }

    static Answer error(int status, String code, String message) {
        return new Answer(status, BackendServer.error(status, code, message), null);
    }
}
