/*
 * The ride-sharing side of the stand-in backend, on the ads and accounts that Users keeps: the ads
 * found for a trip (matched to its places and time, with their match steps and price), an ad's
 * calendar and price, replies and manual requests to an ad, the user journeys that ads plan (a
 * round trip's two legs, a regular ad's legs on its days), the proposals for a journey, requests
 * between journeys and their answers, the positions that the tracking sends, refund and rating.
 * The requests, the journeys that replies and searches create, and each journey's status and last
 * position are kept in memory. A request received, accepted or refused, a new journey that is
 * proposed to a user, and a ride started by the other party, are told to that user through
 * Notifications. Not the real service.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Users.object;
import static backend.Users.isEmpty;
import static backend.Users.ok;
import static backend.Users.error;

class RideSharing {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private static final String OUT = "OUT";
    private static final String RET = "RET";
    /** How far (metres) an ad's or a journey's ends may lie from the trip's, and its departure (minutes) from the trip's. */
    private static final double NEAR = 1000;
    private static final long LATE = 180;
    /** The days, from today, for which a regular ad's journeys and calendar are given. */
    private static final int DAYS_AHEAD = 14;
    /** The request statuses of a request that is over. */
    private static final List<String> OVER = java.util.Arrays.asList("REFUSED", "REFUSED_FIRST", "CANCELED", "EXPIRED", "COMPLETED");
    /** The payment modes that an ad may accept. */
    private static final List<String> PAYMENT_MODES = java.util.Arrays.asList("CASH", "ONLINE_MANGOPAY");

    private final Users users;
    private final List<ObjectNode> requests = new ArrayList<>();
    private final List<ObjectNode> manualRequests = new ArrayList<>();
    /** The journeys that replies, searches and ManageUserJourney created, by id. */
    private final Map<String, ObjectNode> created = new LinkedHashMap<>();
    private final Map<String, Integer> statuses = new LinkedHashMap<>();
    private final Map<String, ObjectNode> positions = new LinkedHashMap<>();
    /** "journey id>proposal id" of the proposals that a user refused. */
    private final Set<String> refused = new HashSet<>();

    RideSharing(Users users) {
        this.users = users;
    }

    /** The answer named by a route's "user"; me is the user who asks, or null. */
    Users.Answer answer(String name, Map<String, String> p, JsonNode body, ObjectNode me) {
        switch (name) {
            case "rideSharingJourneys":
                return "DYN".equals(p.get("rssearchmode")) ? ok(proposals(find(p.get("userjourneyid")))) : adsForTrip(p);
            case "adCalendar":
                return adCalendar(users.ad(p.get("ridesharingadid")));
            case "price":
                return price(users.ad(p.get("ridesharingadid")), point(p.get("from")), point(p.get("to")));
            case "reply":
                return reply(me, users.ad(p.get("ridesharingadid")), body);
            case "manualRequest":
                return manualRequest(me, users.ad(p.get("ridesharingadid")), body);
            case "deleteAd":
                return deleteAds(me, p.get("ridesharingadid"));
            case "deleteAds":
                return deleteAds(me, null);
            case "userJourneys":
                return ok(object("userjourneys", views(journeys(p.get("userid"), p.get("userjourneyid"), me))));
            case "upcoming":
                return ok(object("userjourneys", views(upcoming(p.get("userid")))));
            case "manageUserJourney":
                return manageUserJourney(me, p);
            case "createUserJourney":
                return createUserJourney(me, body == null ? null : find(body.path("journeyid").asText().replaceFirst("^(RS|DYN)_", "")));
            case "cancelUserJourney":
                return cancelUserJourney(me, find(p.get("userJourneyId")));
            case "sendRequest":
                return requestAction(me, p.get("action"), p.get("fromujid"), p.get("toujid"), p.get("from_address"), p.get("to_address"));
            case "postRequest":
                return body == null ? error(400, "BAD_REQUEST", "No request") : requestAction(me, p.get("action"),
                        body.path("fromUserJourneyId").asText(), body.path("toUserJourneyId").asText(), body.path("from").asText(), body.path("to").asText());
            case "acceptJourney":
            case "refuseJourney":
                return answerProposal(me, "acceptJourney".equals(name), body);
            case "updateRide":
                return updateRide(p);
            case "refund":
                return refund(me, find(p.get("userJourneyId")));
            case "rate":
                return rate(me, p.get("userJourneyId"), p.get("rideSharingRequestId"), body);
            default:
                throw new IllegalArgumentException("No user answer named " + name);
        }
    }

    /** Action U of ManageRideSharingAd.json: the owner's changes to the ad's dates, calendar, price, payment, community and comment. */
    Users.Answer updateAd(Map<String, String> p) {
        ObjectNode ad = users.ad(p.get("ridesharingadid"));
        if (!"U".equals(p.get("action"))) {
            return error(400, "BAD_REQUEST", "Unknown action " + p.get("action"));
        }
        ObjectNode answer = MAPPER.createObjectNode();
        if (ad == null || !ad.path("userid").asText().equals(p.get("userid"))) {
            answer.put("errorcode", "1");
            answer.put("errormessagefr", "No ad " + p.get("ridesharingadid") + " of user " + p.get("userid"));
            return ok(answer);
        }
        String[][] fields = {{"outmindep", "outwardmindeparturedate"}, {"outmaxdep", "outwardmaxdeparturedate"},
                {"retmindep", "returnmindeparturedate"}, {"retmaxdep", "returnmaxdeparturedate"},
                {"communityid", "communityid"}, {"comment", "comment"}};
        for (String[] field : fields) {
            if (p.containsKey(field[0])) {
                ad.put(field[1], p.get(field[0]));
            }
        }
        if (p.containsKey("price")) {
            ad.put("price", BackendServer.parseInt(p.get("price"), 0));
        }
        if (p.containsKey("paymodes")) {
            paymentModes(ad, p.get("paymodes"));
        }
        if (p.get("calendar") != null && !p.get("calendar").isEmpty()) {
            calendar(ad, p.get("calendar"));
        }
        answer.put("errorcode", "0");
        answer.put("errormessagefr", "");
        answer.put("ridesharingadid", ad.path("id").asText());
        return ok(answer);
    }

    /** Sets the ad's payment modes from their ids joined by "|", keeping those that exist. */
    static void paymentModes(ObjectNode ad, String ids) {
        ArrayNode modes = ad.putArray("paymentmodes");
        for (String mode : isEmpty(ids) ? new String[0] : ids.split("\\|")) {
            if (PAYMENT_MODES.contains(mode)) {
                modes.addObject().put("id", mode);
            }
        }
    }

    /** Sets the ad's calendar: "day;outward min;outward max;return min;return max" entries joined by "|". */
    static void calendar(ObjectNode ad, String calendar) {
        ad.put("calendar", calendar);
        ArrayNode calendars = ad.putArray("calendars");
        for (String day : calendar.split("\\|")) {
            String[] hours = day.split(";");
            if (hours.length == 5) {
                ObjectNode entry = calendars.addObject();
                entry.put("day", BackendServer.parseInt(hours[0], 0));
                entry.put("outwardminhour", hours[1]);
                entry.put("outwardmaxhour", hours[2]);
                entry.put("returnminhour", hours[3]);
                entry.put("returnmaxhour", hours[4]);
            }
        }
    }

    // ---- ads found for a trip ----

    /**
     * The ads of the wanted type (a passenger looks for drivers, a driver for passengers, anyone
     * else for both) whose outward or return leg goes from and to near the trip's ends, on its
     * run nearest the trip's time among those from three hours before that time to a day after it
     * (for an arrival time: from a day before to three hours after it). Each is a journey of one
     * ride-sharing path that carries the ad with the leg that matches as its steps.
     */
    private Users.Answer adsForTrip(Map<String, String> p) {
        JsonNode from = point(p.get("from"));
        JsonNode to = point(p.get("to"));
        boolean byArrival = isEmpty(p.get("departure_date"));
        LocalDateTime when = parse(byArrival ? p.get("arrival_date") : p.get("departure_date"));
        if (from == null || to == null || when == null) {
            return error(400, "BAD_REQUEST", "A trip needs from, to and a date: " + p);
        }
        String wanted = "PASSENGER".equals(p.get("ridesharingtype")) ? "DRIVER" : "DRIVER".equals(p.get("ridesharingtype")) ? "PASSENGER" : null;
        ArrayNode found = MAPPER.createArrayNode();
        for (ObjectNode ad : users.ads) {
            for (String leg : new String[]{OUT, RET}) {
                ObjectNode journey = null;
                for (int day = -1; day <= 1; day++) {
                    ObjectNode each = adJourney(ad, when.toLocalDate().plusDays(day), leg);
                    long minutes = each == null ? 0 : Duration.between(when, parse(each.path(byArrival ? "arrival" : "departure").asText())).toMinutes();
                    if (each != null && (byArrival ? -minutes : minutes) >= -LATE && Math.abs(minutes) < 24 * 60
                            && (journey == null || Math.abs(minutes) < Math.abs(Duration.between(when, parse(journey.path(byArrival ? "arrival" : "departure").asText())).toMinutes()))) {
                        journey = each;
                    }
                }
                if (journey == null || (wanted != null && !wanted.equals(ad.path("type").asText()))
                        || distance(journey.get("from"), from) > NEAR || distance(journey.get("to"), to) > NEAR) {
                    continue;
                }
                ObjectNode result = users.withUser(ad, journey);
                result.putArray(OUT.equals(leg) ? "outwardsteps" : "returnsteps").add(journey.get("steps").get(0));
                result.putArray(OUT.equals(leg) ? "returnsteps" : "outwardsteps");
                ObjectNode path = path(journey, "ridesharingads", result);
                path.putObject("score").put("value", (int) Math.max(0, 100 - (distance(journey.get("from"), from) + distance(journey.get("to"), to)) / 20));
                found.add(journeyOf("RS_" + journey.path("id").asText(), journey, path));
            }
        }
        return ok(journeys(found));
    }

    /** The journeys of other users, of the other type, that ride near the journey's ends at its time, with none of its requests yet. */
    private ObjectNode proposals(ObjectNode mine) {
        ArrayNode found = MAPPER.createArrayNode();
        if (mine != null) {
            String wanted = "DRIVER".equals(mine.path("ridesharingtype").asText()) ? "PASSENGER" : "DRIVER";
            LocalDateTime departure = parse(mine.path("departure").asText());
            List<ObjectNode> candidates = new ArrayList<>();
            for (ObjectNode ad : users.ads) {
                for (String leg : new String[]{OUT, RET}) {
                    ObjectNode journey = adJourney(ad, departure.toLocalDate(), leg);
                    if (journey != null) {
                        candidates.add(journey);
                    }
                }
            }
            candidates.addAll(created.values());
            for (ObjectNode other : candidates) {
                String id = other.path("id").asText();
                if (other.path("userid").asLong() == mine.path("userid").asLong() || !wanted.equals(other.path("ridesharingtype").asText())
                        || status(other) >= 2 || distance(other.get("from"), mine.get("from")) > NEAR || distance(other.get("to"), mine.get("to")) > NEAR
                        || Math.abs(Duration.between(departure, parse(other.path("departure").asText())).toMinutes()) > LATE
                        || between(mine.path("id").asText(), id) != null || refused.contains(mine.path("id").asText() + ">" + id)) {
                    continue;
                }
                found.add(journeyOf("DYN_" + id, other, path(other, "userjourneys", view(other))));
            }
        }
        return journeys(found);
    }

    private static ObjectNode path(ObjectNode journey, String field, ObjectNode item) {
        JsonNode step = journey.get("steps").get(0);
        ObjectNode path = MAPPER.createObjectNode();
        path.put("mode", "RIDESHARING");
        path.set("start", journey.get("from"));
        path.set("end", journey.get("to"));
        path.put("startdatetime", journey.path("departure").asText());
        path.put("arrivaldatetime", journey.path("arrival").asText());
        path.put("duration", step.path("duration").asLong());
        path.put("distance", step.path("distance").asLong());
        path.put("shape", step.path("encodedshape").asText());
        path.putArray(field).add(item);
        return path;
    }

    private static ObjectNode journeyOf(String id, ObjectNode journey, ObjectNode path) {
        ObjectNode result = MAPPER.createObjectNode();
        result.put("id", id);
        result.put("realstartdatetime", journey.path("departure").asText());
        result.put("arrivaldatetime", journey.path("arrival").asText());
        result.put("totaltime", path.path("duration").asLong());
        result.putArray("paths").add(path);
        return result;
    }

    private static ObjectNode journeys(ArrayNode journeys) {
        ObjectNode answer = MAPPER.createObjectNode();
        answer.put("errorcode", 0);
        answer.put("journeycount", journeys.size());
        answer.set("journeys", journeys);
        return answer;
    }

    // ---- an ad: calendar, price, replies, manual requests, deletion ----

    /** The days from today on which the ad runs, each leg yet to leave with its hours and the seats still free. */
    private Users.Answer adCalendar(ObjectNode ad) {
        if (ad == null) {
            return error(404, "NOT_FOUND", "No such ad");
        }
        ArrayNode days = MAPPER.createArrayNode();
        for (int i = 0; i < DAYS_AHEAD; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            ObjectNode entry = MAPPER.createObjectNode();
            entry.put("day", day.toString());
            for (String leg : new String[]{OUT, RET}) {
                ObjectNode journey = adJourney(ad, day, leg);
                if (journey != null && parse(journey.path("departure").asText()).isAfter(LocalDateTime.now())) {
                    LocalDateTime[] window = window(ad, day, leg);
                    ObjectNode hours = entry.putObject(OUT.equals(leg) ? "outward" : "return");
                    hours.put("minhour", window[0].toLocalTime().toString());
                    hours.put("maxhour", window[1].toLocalTime().toString());
                    hours.put("availableseats", seats(ad, journey));
                }
            }
            if (entry.size() > 1) {
                days.add(entry);
            }
        }
        return ok(days);
    }

    /**
     * The seats still free on the ad's journey, or on its next one yet to leave when none is given:
     * its owner's car's seats (a passenger's ad: one) less one for each live request of the journey.
     */
    int seats(JsonNode ad, ObjectNode journey) {
        if (journey == null) {
            for (ObjectNode each : journeys(ad.path("userid").asText(), null, null)) {
                if (each.path("id").asText().startsWith("UJ_" + ad.path("id").asText() + "_")
                        && parse(each.path("departure").asText()).isAfter(LocalDateTime.now())) {
                    journey = each;
                    break;
                }
            }
        }
        int taken = 0;
        for (ObjectNode request : journey == null ? new ArrayList<ObjectNode>() : requestsOf(journey.path("id").asText())) {
            taken += OVER.contains(request.path("status").asText()) ? 0 : 1;
        }
        ObjectNode owner = users.byId(ad.path("userid").asLong());
        return Math.max(0, ("DRIVER".equals(ad.path("type").asText()) ? owner == null ? 0 : owner.path("vehicle").path("nbSeats").asInt() : 1) - taken);
    }

    /** The ad's price for the share of its route between the two points. */
    private Users.Answer price(ObjectNode ad, JsonNode from, JsonNode to) {
        if (ad == null || from == null || to == null) {
            return error(404, "NOT_FOUND", "No such ad or place");
        }
        ObjectNode answer = MAPPER.createObjectNode();
        answer.put("price", share(ad.path("price").asInt(), ad.get("from"), ad.get("to"), from, to));
        return ok(answer);
    }

    private static int share(int price, JsonNode adFrom, JsonNode adTo, JsonNode from, JsonNode to) {
        double whole = distance(adFrom, adTo);
        return whole <= 0 ? price : (int) Math.round(price * Math.min(1, distance(from, to) / whole));
    }

    /**
     * A reply to an ad: for each day and leg chosen, the user gets a journey of the other type
     * between the points chosen, and a request from it to the ad's journey of that day.
     */
    private Users.Answer reply(ObjectNode me, ObjectNode ad, JsonNode body) {
        if (me == null) {
            return error(401, "UNAUTHORIZED", "No user token");
        }
        JsonNode from = body == null ? null : point(body.path("from").asText());
        JsonNode to = body == null ? null : point(body.path("to").asText());
        if (ad == null || from == null || to == null) {
            return error(404, "NOT_FOUND", "No such ad or place");
        }
        String type = "DRIVER".equals(ad.path("type").asText()) ? "PASSENGER" : "DRIVER";
        ArrayNode made = MAPPER.createArrayNode();
        for (JsonNode choice : body.path("choices")) {
            LocalDate day;
            try {
                day = LocalDate.parse(choice.path("day").asText());
            } catch (DateTimeParseException e) {
                return error(400, "BAD_REQUEST", "Wrong day " + choice.path("day").asText());
            }
            for (String leg : new String[]{OUT, RET}) {
                ObjectNode theirs = adJourney(ad, day, leg);
                if (theirs == null || !choice.path(OUT.equals(leg) ? "choseOutward" : "choseReturn").asBoolean()) {
                    continue;
                }
                boolean forward = distance(from, theirs.get("from")) + distance(to, theirs.get("to")) <= distance(to, theirs.get("from")) + distance(from, theirs.get("to"));
                ObjectNode mine = journeyCreated(journey("UJ_" + (created.size() + 1) + "_" + me.path("id").asText(), me.path("id").asLong(), type,
                        forward ? from : to, forward ? to : from, parse(theirs.path("departure").asText()), body.path("payment").path("price").asDouble(), ad.path("currency").asText("EUR")));
                requestCreated(request(mine, theirs, mine.get("from"), mine.get("to"), body.path("payment").path("paymentmode").asText(null)));
                made.add(view(mine));
            }
        }
        return made.size() == 0 ? error(400, "BAD_REQUEST", "The ad runs on none of the days chosen") : new Users.Answer(201, object("userjourneys", made), null);
    }

    /** A message to the ad's owner, kept with the ad. */
    private Users.Answer manualRequest(ObjectNode me, ObjectNode ad, JsonNode body) {
        if (me == null) {
            return error(401, "UNAUTHORIZED", "No user token");
        }
        if (ad == null) {
            return error(404, "NOT_FOUND", "No such ad");
        }
        ObjectNode request = MAPPER.createObjectNode();
        request.put("id", "MR_" + (manualRequests.size() + 1));
        request.put("ridesharingadid", ad.path("id").asText());
        request.put("fromuserid", me.path("id").asLong());
        request.put("touserid", ad.path("userid").asLong());
        request.put("message", body == null ? "" : body.path("message").asText());
        request.put("createdate", DATE_TIME.format(LocalDateTime.now()));
        manualRequestCreated(request);
        return new Users.Answer(201, request, null);
    }

    /** Deletes the user's ad so named, or all the user's ads when none is named. */
    private Users.Answer deleteAds(ObjectNode me, String adId) {
        if (me == null) {
            return error(401, "UNAUTHORIZED", "No user token");
        }
        ObjectNode ad = adId == null ? null : users.ad(adId);
        if (adId != null && (ad == null || ad.path("userid").asLong() != me.path("id").asLong())) {
            return ad == null ? error(404, "NOT_FOUND", "No such ad") : error(403, "FORBIDDEN", "Not your ad");
        }
        for (Iterator<ObjectNode> it = users.ads.iterator(); it.hasNext(); ) {
            ObjectNode each = it.next();
            if (adId == null ? each.path("userid").asLong() == me.path("id").asLong() : each == ad) {
                it.remove();
            }
        }
        return ok(MAPPER.createObjectNode());
    }

    // ---- user journeys ----

    /**
     * The journey so named; or the user's journeys (the user named, else the one who asks): the
     * legs of the user's ads (a regular ad's on its days of the next two weeks), the journeys
     * created for the user, and those of the user's that requests or the tracking touched, by
     * departure.
     */
    private List<ObjectNode> journeys(String userId, String journeyId, ObjectNode me) {
        List<ObjectNode> found = new ArrayList<>();
        if (!isEmpty(journeyId)) {
            if (find(journeyId) != null) {
                found.add(find(journeyId));
            }
            return found;
        }
        long user = !isEmpty(userId) ? BackendServer.parseInt(userId, -1) : me == null ? -1 : me.path("id").asLong();
        Set<String> ids = new HashSet<>();
        for (ObjectNode ad : users.ads) {
            if (ad.path("userid").asLong() != user) {
                continue;
            }
            List<LocalDate> days = new ArrayList<>();
            if ("REGULAR".equals(ad.path("triptype").asText())) {
                for (int i = 0; i < DAYS_AHEAD; i++) {
                    days.add(LocalDate.now().plusDays(i));
                }
            } else {
                for (String date : new String[]{"outwardmindeparturedate", "returnmindeparturedate"}) {
                    LocalDateTime time = parse(ad.path(date).asText());
                    if (time != null && !days.contains(time.toLocalDate())) {
                        days.add(time.toLocalDate());
                    }
                }
            }
            for (LocalDate day : days) {
                for (String leg : new String[]{OUT, RET}) {
                    add(found, ids, adJourney(ad, day, leg), user);
                }
            }
        }
        for (ObjectNode journey : created.values()) {
            add(found, ids, journey, user);
        }
        Set<String> touched = new HashSet<>(statuses.keySet());
        for (ObjectNode request : requests) {
            touched.add(request.path("fromuserjourneyid").asText());
            touched.add(request.path("touserjourneyid").asText());
        }
        for (String id : touched) {
            add(found, ids, find(id), user);
        }
        found.sort(Comparator.comparing((ObjectNode journey) -> journey.path("departure").asText()));
        return found;
    }

    private static void add(List<ObjectNode> found, Set<String> ids, ObjectNode journey, long user) {
        if (journey != null && journey.path("userid").asLong() == user && ids.add(journey.path("id").asText())) {
            found.add(journey);
        }
    }

    /** The user's journeys planned or under way that have not arrived yet, by departure. */
    private List<ObjectNode> upcoming(String userId) {
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode journey : journeys(userId, null, null)) {
            if (status(journey) < 2 && !parse(journey.path("arrival").asText()).isBefore(LocalDateTime.now())) {
                found.add(journey);
            }
        }
        return found;
    }

    /** Action C: a journey of the user of the type given, between the places given, at the date given. */
    private Users.Answer manageUserJourney(ObjectNode me, Map<String, String> p) {
        ObjectNode user = users.byId((long) BackendServer.parseInt(p.get("userid"), -1));
        JsonNode from = point(p.get("from"));
        JsonNode to = point(p.get("to"));
        LocalDateTime departure = parse(p.get("departure_date"));
        if (!"C".equals(p.get("action"))) {
            return error(400, "BAD_REQUEST", "Unknown action " + p.get("action"));
        }
        if (user == null || user != me) {
            return error(403, "FORBIDDEN", "Not your account");
        }
        if (from == null || to == null || departure == null) {
            return error(400, "BAD_REQUEST", "A journey needs from, to and a date: " + p);
        }
        return ok(view(journeyCreated(journey("UJ_" + (created.size() + 1) + "_" + user.path("id").asText(), user.path("id").asLong(),
                p.get("type"), from, to, departure, 0, "EUR"))));
    }

    /** A journey of the user that rides with the one found in a search, and a request to it. */
    private Users.Answer createUserJourney(ObjectNode me, ObjectNode theirs) {
        if (me == null) {
            return error(401, "UNAUTHORIZED", "No user token");
        }
        if (theirs == null) {
            return error(404, "NOT_FOUND", "No such journey");
        }
        ObjectNode mine = journeyCreated(journey("UJ_" + (created.size() + 1) + "_" + me.path("id").asText(), me.path("id").asLong(),
                "DRIVER".equals(theirs.path("ridesharingtype").asText()) ? "PASSENGER" : "DRIVER", theirs.get("from"), theirs.get("to"),
                parse(theirs.path("departure").asText()), theirs.path("price").asDouble(), theirs.path("currency").asText("EUR")));
        requestCreated(request(mine, theirs, mine.get("from"), mine.get("to"), null));
        return new Users.Answer(201, view(mine), null);
    }

    /** The journey is canceled, and so are its requests still alive. */
    private Users.Answer cancelUserJourney(ObjectNode me, ObjectNode journey) {
        if (journey == null) {
            return error(404, "NOT_FOUND", "No such journey");
        }
        if (me == null || journey.path("userid").asLong() != me.path("id").asLong()) {
            return error(403, "FORBIDDEN", "Not your journey");
        }
        statuses.put(journey.path("id").asText(), 3);
        for (ObjectNode request : requestsOf(journey.path("id").asText())) {
            if (!OVER.contains(request.path("status").asText())) {
                request.put("status", "CANCELED");
            }
        }
        return ok(MAPPER.createObjectNode());
    }

    /**
     * The tracking's status ("0" planned, "1" under way, "2" arrived) and position, kept on the
     * ride; its first position starts the ride, which the other parties of its requests under way
     * hear of; an arrival completes those requests and the other parties' journeys.
     */
    private Users.Answer updateRide(Map<String, String> p) {
        ObjectNode journey = find(p.get("userjourneyid"));
        JsonNode at = point(p.get("position"));
        if (journey == null) {
            return error(404, "NOT_FOUND", "No such journey");
        }
        String id = journey.path("id").asText();
        int status = BackendServer.parseInt(p.get("action"), 1);
        statuses.put(id, status);
        boolean started = false;
        if (at != null) {
            ObjectNode position = MAPPER.createObjectNode();
            position.put("latitude", at.path("lat").asDouble());
            position.put("longitude", at.path("lon").asDouble());
            position.put("bearing", Double.parseDouble(p.getOrDefault("bearing", "0")));
            position.put("dateupdate", p.getOrDefault("updatedate", DATE_TIME.format(LocalDateTime.now())));
            started = positions.put(id, position) == null;
        }
        for (ObjectNode request : requestsOf(id)) {
            if (!OVER.contains(request.path("status").asText()) && !"PENDING".equals(request.path("status").asText())) {
                String other = request.path(id.equals(request.path("fromuserjourneyid").asText()) ? "touserjourneyid" : "fromuserjourneyid").asText();
                if (started) {
                    tell("DRIVER".equals(journey.path("ridesharingtype").asText()) ? "DRIVERSTARTED" : "PASSENGERSTARTED", find(other), journey, request);
                }
                if (status == 2) {
                    request.put("status", "COMPLETED");
                    statuses.put(other, 2);
                }
            }
        }
        return ok(view(journey));
    }

    // ---- requests ----

    private ObjectNode request(ObjectNode fromJourney, ObjectNode toJourney, JsonNode from, JsonNode to, String paymentMode) {
        ObjectNode driver = "DRIVER".equals(toJourney.path("ridesharingtype").asText()) ? toJourney : fromJourney;
        ObjectNode request = MAPPER.createObjectNode();
        request.put("id", "RQ_" + (requests.size() + 1));
        request.put("status", "PENDING");
        request.put("fromuserjourneyid", fromJourney.path("id").asText());
        request.put("touserjourneyid", toJourney.path("id").asText());
        request.set("from", from == null ? fromJourney.get("from") : from);
        request.set("to", to == null ? fromJourney.get("to") : to);
        request.put("departure", driver.path("departure").asText());
        request.put("price", share(driver.path("price").asInt(), driver.get("from"), driver.get("to"), request.get("from"), request.get("to")));
        request.put("currency", driver.path("currency").asText("EUR"));
        request.put("paymentmode", paymentMode);
        request.put("refunded", false);
        request.putObject("ratings");
        return request;
    }

    /**
     * An action on the request between the two journeys: CREATE sends one from the first to the
     * second; the other actions answer or follow the live request between them.
     */
    private Users.Answer requestAction(ObjectNode me, String action, String fromId, String toId, String fromPlace, String toPlace) {
        ObjectNode fromJourney = find(fromId);
        ObjectNode toJourney = find(toId);
        if (me == null) {
            return error(401, "UNAUTHORIZED", "No user token");
        }
        if (fromJourney == null || toJourney == null) {
            return error(404, "NOT_FOUND", "No journey " + (fromJourney == null ? fromId : toId));
        }
        long user = me.path("id").asLong();
        boolean mineFrom = fromJourney.path("userid").asLong() == user;
        boolean mineTo = toJourney.path("userid").asLong() == user;
        if ("CREATE".equals(action)) {
            if (!mineFrom || mineTo) {
                return error(403, "FORBIDDEN", "A request goes from one's own journey to another user's");
            }
            ObjectNode request = request(fromJourney, toJourney, point(fromPlace), point(toPlace), null);
            requestCreated(request);
            return ok(requestView(request, fromId));
        }
        ObjectNode request = between(fromId, toId);
        if (request == null) {
            return error(404, "NOT_FOUND", "No live request from " + fromId + " to " + toId);
        }
        if (!mineFrom && !mineTo || ("ACCEPT".equals(action) || "REFUSE".equals(action)) && !mineTo) {
            return error(403, "FORBIDDEN", "Not your request to answer");
        }
        boolean driver = "DRIVER".equals((mineFrom ? fromJourney : toJourney).path("ridesharingtype").asText());
        switch (action == null ? "" : action) {
            case "ACCEPT":
                requestAccepted(request);
                break;
            case "REFUSE":
                requestRefused(request);
                break;
            case "CANCEL":
                request.put("status", "CANCELED");
                break;
            case "PICKUP":
                String other = driver ? "PASSENGER_PICKED_UP" : "DRIVER_PICKED_UP";
                request.put("status", other.equals(request.path("status").asText()) ? "BOTH_PICKED_UP" : driver ? "DRIVER_PICKED_UP" : "PASSENGER_PICKED_UP");
                break;
            case "COMPLETE":
                request.put("status", "COMPLETED");
                break;
            default:
                return error(400, "BAD_REQUEST", "Unknown action " + action);
        }
        return ok(requestView(request, mineFrom ? fromId : toId));
    }

    /** AcceptJourney and RefuseJourney: the user rides with the journey of a proposal, or wants it proposed no more. */
    private Users.Answer answerProposal(ObjectNode me, boolean accept, JsonNode body) {
        String mine = body == null ? null : body.path("userjourneyid").asText();
        String theirs = body == null ? null : body.path("journeyid").asText().replaceFirst("^(RS|DYN)_", "");
        if (find(mine) == null || find(theirs) == null) {
            return error(404, "NOT_FOUND", "No such journey");
        }
        if (!accept) {
            refused.add(mine + ">" + theirs);
            return ok(MAPPER.createObjectNode());
        }
        return requestAction(me, "CREATE", mine, theirs, null, null);
    }

    /** The live request between the two journeys, whichever sent it, or null. */
    private ObjectNode between(String one, String other) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            ObjectNode request = requests.get(i);
            String from = request.path("fromuserjourneyid").asText();
            String to = request.path("touserjourneyid").asText();
            if ((from.equals(one) && to.equals(other) || from.equals(other) && to.equals(one)) && !OVER.contains(request.path("status").asText())) {
                return request;
            }
        }
        return null;
    }

    private List<ObjectNode> requestsOf(String journeyId) {
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode request : requests) {
            if (journeyId.equals(request.path("fromuserjourneyid").asText()) || journeyId.equals(request.path("touserjourneyid").asText())) {
                found.add(request);
            }
        }
        return found;
    }

    /** Marks the paid requests of the journey refunded. */
    private Users.Answer refund(ObjectNode me, ObjectNode journey) {
        if (journey == null) {
            return error(404, "NOT_FOUND", "No such journey");
        }
        if (me == null || journey.path("userid").asLong() != me.path("id").asLong()) {
            return error(403, "FORBIDDEN", "Not your journey");
        }
        for (ObjectNode request : requestsOf(journey.path("id").asText())) {
            if (request.path("price").asInt() > 0) {
                request.put("refunded", true);
            }
        }
        return ok(view(journey));
    }

    /** The user's rating of the other party of a finished ride, added to that user's rating. */
    private Users.Answer rate(ObjectNode me, String journeyId, String requestId, JsonNode body) {
        ObjectNode journey = find(journeyId);
        ObjectNode request = null;
        for (ObjectNode each : journey == null ? new ArrayList<ObjectNode>() : requestsOf(journeyId)) {
            request = each.path("id").asText().equals(requestId) ? each : request;
        }
        if (request == null) {
            return error(404, "NOT_FOUND", "No request " + requestId + " on " + journeyId);
        }
        if (me == null || journey.path("userid").asLong() != me.path("id").asLong()) {
            return error(403, "FORBIDDEN", "Not your journey");
        }
        int rating = body == null ? 0 : body.path("rating").asInt();
        if (!"COMPLETED".equals(request.path("status").asText()) && status(journey) != 2 || rating < 1 || rating > 5 || request.path("ratings").has(journeyId)) {
            return error(400, "BAD_REQUEST", "Only a finished ride is rated, once, from 1 to 5");
        }
        ((ObjectNode) request.get("ratings")).put(journeyId, rating);
        ObjectNode other = find(journeyId.equals(request.path("fromuserjourneyid").asText())
                ? request.path("touserjourneyid").asText() : request.path("fromuserjourneyid").asText());
        ObjectNode account = other == null ? null : users.byId(other.path("userid").asLong());
        if (account != null) {
            ObjectNode sum = account.with("rating");
            sum.put("sum", sum.path("sum").asInt() + rating);
            sum.put("count", sum.path("count").asInt() + 1);
            sum.put("rate", sum.path("sum").asDouble() / sum.path("count").asInt());
        }
        return ok(MAPPER.createObjectNode());
    }

    // ---- events: each change that the other party hears of ----

    private void requestCreated(ObjectNode request) {
        requests.add(request);
        tell("NEWREQUEST", find(request.path("touserjourneyid").asText()), find(request.path("fromuserjourneyid").asText()), request);
    }

    private void requestAccepted(ObjectNode request) {
        request.put("status", "ACCEPTED");
        tell("USERACCEPTED", find(request.path("fromuserjourneyid").asText()), find(request.path("touserjourneyid").asText()), request);
    }

    private void requestRefused(ObjectNode request) {
        request.put("status", "REFUSED");
        tell("USERREFUSED", find(request.path("fromuserjourneyid").asText()), find(request.path("touserjourneyid").asText()), request);
    }

    /** The new journey is told to each user whose journey it is now proposed to. */
    private ObjectNode journeyCreated(ObjectNode journey) {
        created.put(journey.path("id").asText(), journey);
        for (JsonNode proposal : proposals(journey).path("journeys")) {
            ObjectNode theirs = find(proposal.path("paths").path(0).path("userjourneys").path(0).path("id").asText());
            if (theirs != null) {
                tell("NEWJOURNEY", theirs, journey, journey);
            }
        }
        return journey;
    }

    /** Notifications (and pushes) to the user of the journey, of what the other journey's user did, with its last position. */
    private void tell(String type, ObjectNode journey, ObjectNode other, JsonNode places) {
        ObjectNode user = journey == null ? null : users.byId(journey.path("userid").asLong());
        ObjectNode sender = other == null ? null : users.byId(other.path("userid").asLong());
        if (user != null && sender != null) {
            users.notifications.rideSharing(type, user, sender, journey, other, places, positions.get(other.path("id").asText()));
        }
    }

    private void manualRequestCreated(ObjectNode request) {
        manualRequests.add(request);
    }

    // ---- journeys of ads ----

    /**
     * The ad's journey on the day for the leg (OUT from its start to its end, RET back), or null
     * when the ad does not run then. Its id "UJ_{ad id}_{yyyyMMdd}_{leg}" finds it again.
     */
    private ObjectNode adJourney(JsonNode ad, LocalDate day, String leg) {
        LocalDateTime[] window = window(ad, day, leg);
        if (window == null) {
            return null;
        }
        return journey("UJ_" + ad.path("id").asText() + "_" + DAY.format(day) + "_" + leg, ad.path("userid").asLong(), ad.path("type").asText(),
                ad.get(OUT.equals(leg) ? "from" : "to"), ad.get(OUT.equals(leg) ? "to" : "from"), window[0], ad.path("price").asDouble(), ad.path("currency").asText("EUR"));
    }

    /** The departure window of the ad's leg on the day: a one-off ad's dates, a regular ad's hours of that weekday (1 Monday). */
    private static LocalDateTime[] window(JsonNode ad, LocalDate day, String leg) {
        if (ad.path("disabled").asInt() != 0) {
            return null;
        }
        String tripType = ad.path("triptype").asText();
        if ("REGULAR".equals(tripType)) {
            for (JsonNode calendar : ad.path("calendars")) {
                String min = calendar.path(OUT.equals(leg) ? "outwardminhour" : "returnminhour").asText().trim();
                String max = calendar.path(OUT.equals(leg) ? "outwardmaxhour" : "returnmaxhour").asText().trim();
                if (calendar.path("day").asInt() == day.getDayOfWeek().getValue() && !min.isEmpty()) {
                    LocalTime start = LocalTime.parse(min);
                    return new LocalDateTime[]{day.atTime(start), day.atTime(max.isEmpty() ? start : LocalTime.parse(max))};
                }
            }
            return null;
        }
        if (RET.equals(leg) && !"ROUNDTRIP".equals(tripType)) {
            return null;
        }
        String prefix = OUT.equals(leg) ? "outward" : "return";
        LocalDateTime min = parse(ad.path(prefix + "mindeparturedate").asText());
        LocalDateTime max = parse(ad.path(prefix + "maxdeparturedate").asText());
        return min == null || !min.toLocalDate().equals(day) ? null : new LocalDateTime[]{min, max == null ? min : max};
    }

    /** A journey by car between the two places, at 30 km/h on a road a third longer than the straight line. */
    private static ObjectNode journey(String id, long userId, String type, JsonNode from, JsonNode to, LocalDateTime departure, double price, String currency) {
        long metres = Math.round(distance(from, to) * 1.3);
        long seconds = Math.max(60, Math.round(metres / (30 / 3.6) / 60) * 60);
        LocalDateTime arrival = departure.plusSeconds(seconds);
        ObjectNode journey = MAPPER.createObjectNode();
        journey.put("id", id);
        journey.put("userid", userId);
        journey.put("status", 0);
        journey.put("ridesharingtype", type);
        journey.put("departure", DATE_TIME.format(departure));
        journey.put("arrival", DATE_TIME.format(arrival));
        journey.set("from", from);
        journey.set("to", to);
        ObjectNode step = journey.putArray("steps").addObject();
        step.put("mode", "CAR");
        step.set("from", from);
        step.set("to", to);
        step.put("departure", DATE_TIME.format(departure));
        step.put("arrival", DATE_TIME.format(arrival));
        step.put("duration", seconds);
        step.put("distance", metres);
        step.put("encodedshape", shape(from, to));
        journey.put("price", price);
        journey.put("currency", currency);
        return journey;
    }

    /** The journey named: one created, or a leg of an ad on a day. */
    private ObjectNode find(String id) {
        if (isEmpty(id)) {
            return null;
        }
        if (created.containsKey(id)) {
            return created.get(id);
        }
        String[] parts = id.split("_");
        if (!id.startsWith("UJ_") || parts.length < 4) {
            return null;
        }
        String leg = parts[parts.length - 1];
        String day = parts[parts.length - 2];
        ObjectNode ad = users.ad(id.substring(3, id.length() - leg.length() - day.length() - 2));
        try {
            return ad == null ? null : adJourney(ad, LocalDate.parse(day, DAY), leg);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private int status(ObjectNode journey) {
        Integer status = statuses.get(journey.path("id").asText());
        return status != null ? status : parse(journey.path("arrival").asText()).isBefore(LocalDateTime.now()) ? 2 : 0;
    }

    /** The journey as its owner reads it: its status, owner and requests. */
    private ObjectNode view(ObjectNode journey) {
        ObjectNode view = journey.deepCopy();
        String id = journey.path("id").asText();
        view.put("status", status(journey));
        ObjectNode owner = users.byId(journey.path("userid").asLong());
        view.set("user", owner == null ? MAPPER.createObjectNode() : Users.publicPart(owner));
        ArrayNode list = view.putArray("requests");
        for (ObjectNode request : requestsOf(id)) {
            list.add(requestView(request, id));
        }
        return view;
    }

    private ArrayNode views(List<ObjectNode> journeys) {
        ArrayNode views = MAPPER.createArrayNode();
        for (ObjectNode journey : journeys) {
            views.add(view(journey));
        }
        return views;
    }

    /** The request as the owner of the journey named reads it. */
    private ObjectNode requestView(ObjectNode request, String journeyId) {
        boolean mine = journeyId.equals(request.path("fromuserjourneyid").asText());
        String other = request.path(mine ? "touserjourneyid" : "fromuserjourneyid").asText();
        ObjectNode otherJourney = find(other);
        ObjectNode otherUser = otherJourney == null ? null : users.byId(otherJourney.path("userid").asLong());
        ObjectNode view = MAPPER.createObjectNode();
        view.put("id", request.path("id").asText());
        view.put("status", request.path("status").asText());
        view.put("otheruserjourneyid", other);
        view.put("createdbyme", mine);
        view.put("hasrated", request.path("ratings").has(journeyId));
        view.put("otheruserhasrated", request.path("ratings").has(other));
        view.put("fromuserjourneyid", request.path("fromuserjourneyid").asText());
        view.put("touserjourneyid", request.path("touserjourneyid").asText());
        view.put("departuredatetime", ISO.format(parse(request.path("departure").asText()).atZone(ZoneId.systemDefault())));
        view.set("otheruser", otherUser == null ? MAPPER.createObjectNode() : Users.publicPart(otherUser));
        view.set("from", request.get("from"));
        view.set("to", request.get("to"));
        if (positions.containsKey(other)) {
            view.set("otheruserposition", positions.get(other));
        }
        ObjectNode payment = view.putObject("payment");
        payment.put("currency", request.path("currency").asText());
        payment.put("price", request.path("price").asInt());
        payment.put("refunded", request.path("refunded").asBoolean());
        if (!request.path("paymentmode").isNull()) {
            payment.putObject("paymentmode").put("id", request.path("paymentmode").asText());
        }
        return view;
    }

    // ---- helpers ----

    /** A place "TYPE|id" or "TYPE|lat,lon" as Users reads it, or a bare "lat,lon". */
    private JsonNode point(String value) {
        if (isEmpty(value)) {
            return null;
        }
        try {
            return users.place(value.contains("|") ? value : "ADDRESS|" + value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static LocalDateTime parse(String value) {
        try {
            return isEmpty(value) ? null : LocalDateTime.parse(value.trim(), DATE_TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static double distance(JsonNode a, JsonNode b) {
        double dLat = Math.toRadians(b.path("lat").asDouble() - a.path("lat").asDouble());
        double dLon = Math.toRadians(b.path("lon").asDouble() - a.path("lon").asDouble()) * Math.cos(Math.toRadians(a.path("lat").asDouble()));
        return 6371000 * Math.sqrt(dLat * dLat + dLon * dLon);
    }

    /** The straight line between the two places in the encoded polyline format that the app decodes. */
    private static String shape(JsonNode from, JsonNode to) {
        StringBuilder shape = new StringBuilder();
        long lastLat = 0;
        long lastLon = 0;
        for (JsonNode point : new JsonNode[]{from, to}) {
            long lat = Math.round(point.path("lat").asDouble() * 1e5);
            long lon = Math.round(point.path("lon").asDouble() * 1e5);
            for (long delta : new long[]{lat - lastLat, lon - lastLon}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    shape.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                shape.append((char) (value + 63));
            }
            lastLat = lat;
            lastLon = lon;
        }
        return shape.toString();
    }
}
