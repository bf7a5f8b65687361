/*
 * The notifications side of the stand-in backend: each user's notifications (read or not, deleted
 * on request) and their unread count, the device tokens that the app registers for pushes, and
 * the pushes sent to those tokens. Notifications start from the "notifications" data set (created
 * "minutesago" before the server starts) and are kept in memory; the other parts of the stand-in
 * call add() when something happens to a user, which also sends the notification's data as a push
 * to each token that the user registered. Not the real service: a push is only kept, for the host
 * to deliver to the app (see pushesSent).
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Users.isEmpty;
import static backend.Users.ok;
import static backend.Users.error;

final class Notifications {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final List<ObjectNode> notifications = new ArrayList<>();
    /** The email of the user that registered each device token. */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final List<Map<String, String>> pushes = new ArrayList<>();
    private int added;

    Notifications(JsonNode data) {
        long now = System.currentTimeMillis();
        for (JsonNode item : data.path("notifications")) {
            ObjectNode notification = item.deepCopy();
            notification.remove("minutesago");
            notification.put("created", now - item.path("minutesago").asLong() * 60000);
            notifications.add(notification);
        }
    }

    /**
     * Keeps a new unread notification for the user, from the sender (an account's public part),
     * with the data that the app reads ("type", "from", "to", ids), and pushes that data to the
     * user's device tokens.
     */
    synchronized void add(String email, JsonNode sender, Map<String, String> data) {
        ObjectNode notification = MAPPER.createObjectNode();
        notification.put("id", "N_ADDED_" + (++added));
        notification.put("email", email);
        notification.put("read", false);
        notification.put("created", System.currentTimeMillis());
        notification.set("sender", sender);
        notification.set("data", MAPPER.valueToTree(data));
        notifications.add(notification);
        for (Map.Entry<String, String> token : tokens.entrySet()) {
            if (token.getValue().equalsIgnoreCase(email)) {
                Map<String, String> push = new LinkedHashMap<>(data);
                push.put("to", token.getKey());
                pushes.add(push);
            }
        }
    }

    /**
     * A ride-sharing event that the sender, with the other journey, made on the user's journey: a
     * request received, accepted or refused, a new journey, a ride started. The data is what the app
     * reads: "type", the "from" and "to" names of the places (the request's, or the journey's), the
     * user's id and journey ("userid", "userjourneyid", "rstype", and "journeyid", "ridesharingtype"
     * that the navigation reads), the sender's journey and alias ("userjourneyidfrom", "useralias")
     * and, once tracked, the last position of the sender's journey ("newlat", "newlon", "newbearing").
     */
    void rideSharing(String type, JsonNode user, JsonNode sender, JsonNode journey, JsonNode other, JsonNode places, JsonNode position) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("type", type);
        data.put("from", places.path("from").path("name").asText());
        data.put("to", places.path("to").path("name").asText());
        data.put("userjourneyid", journey.path("id").asText());
        data.put("rstype", journey.path("ridesharingtype").asText());
        data.put("journeyid", journey.path("id").asText());
        data.put("ridesharingtype", journey.path("ridesharingtype").asText());
        data.put("userjourneyidfrom", other.path("id").asText());
        data.put("userid", user.path("id").asText());
        data.put("useralias", sender.path("alias").asText());
        if (position != null) {
            data.put("newlat", position.path("latitude").asText());
            data.put("newlon", position.path("longitude").asText());
            data.put("newbearing", position.path("bearing").asText());
        }
        add(user.path("email").asText(), Users.publicPart(sender), data);
    }

    /** The pushes sent since the last call, in order, each with the device token under "to". */
    synchronized List<Map<String, String>> pushesSent() {
        List<Map<String, String>> sent = new ArrayList<>(pushes);
        pushes.clear();
        return sent;
    }

    /**
     * The answer named by a route's "notifications", for the user with that email (null: none
     * logged in); the list comes newest first.
     */
    synchronized Users.Answer answer(String name, Map<String, String> p, String email) {
        switch (name) {
            case "registerToken":
                if (isEmpty(p.get("token")) || isEmpty(p.get("userid"))) {
                    return error(400, "BAD_REQUEST", "A token and a userid are required");
                }
                tokens.put(p.get("token"), p.get("userid"));
                return ok(MAPPER.createObjectNode().put("token", p.get("token")));
            case "unregisterToken":
                return tokens.remove(p.get("token")) == null ? error(404, "NOT_FOUND", "No such token")
                        : ok(MAPPER.createObjectNode());
            default:
                break;
        }
        if (email == null) {
            return error(401, "UNAUTHORIZED", "No user token");
        }
        switch (name) {
            case "list":
                List<JsonNode> list = new ArrayList<>();
                for (ObjectNode notification : notifications) {
                    if (email.equalsIgnoreCase(notification.path("email").asText())) {
                        list.add(notification.deepCopy().without("email"));
                    }
                }
                list.sort(Comparator.comparingLong((JsonNode notification) -> notification.path("created").asLong()).reversed());
                return ok(MAPPER.createArrayNode().addAll(list));
            case "countUnread":
                int count = 0;
                for (ObjectNode notification : notifications) {
                    if (email.equalsIgnoreCase(notification.path("email").asText()) && !notification.path("read").asBoolean()) {
                        count++;
                    }
                }
                return ok(MAPPER.createObjectNode().put("count", count));
            case "read":
            case "archive":
                for (Iterator<ObjectNode> it = notifications.iterator(); it.hasNext(); ) {
                    ObjectNode notification = it.next();
                    if (notification.path("id").asText().equals(p.get("id")) && email.equalsIgnoreCase(notification.path("email").asText())) {
                        if (name.equals("read")) {
                            notification.put("read", true);
                        } else {
                            it.remove();
                        }
                        return ok(MAPPER.createObjectNode());
                    }
                }
                return error(404, "NOT_FOUND", "No notification " + p.get("id"));
            default:
                throw new IllegalArgumentException("No notifications answer named " + name);
        }
    }
}
