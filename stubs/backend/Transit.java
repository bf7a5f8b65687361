/*
 * The answers of the stand-in backend that are computed rather than picked: next departures,
 * timesheets, destinations, journeys (each one found kept by its id, for GetJourney), the vehicles
 * running now and where they are, places around a point, reverse geocoding, place checks, the
 * lines' and the roads' disruptions, the airport's flights, car journeys (straight lines at a car
 * speed, via a car park or a park and ride), the stops' elevators and the events. All of them come
 * from the data set of backend-data.json: each line lists its stop areas in order and a service
 * ("first" and "last" departure from its first stop, a "headway" in minutes and the "minutes"
 * between consecutive stops), run both ways, every day.
 * Times are the JVM's local time, relative to now or to the date that the request gives.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Transit {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ISO_MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");
    private static final DateTimeFormatter ISO_ZONED = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter READ = DateTimeFormatter.ofPattern("yyyy-MM-dd['T'][' ']HH:mm[:ss]");
    /** Public transport modes, as the app names them. */
    private static final Set<String> PT_MODES = new HashSet<>(Arrays.asList(
            "BUS", "TRAM", "METRO", "TRAIN", "RAPIDTRANSIT", "COACH", "FERRY", "FUNICULAR", "RAILSHUTTLE", "TRAIN_RAPIDTRANSIT"));
    /** Data set of each place type that the app sends as "TYPE|id". */
    private static final Map<String, String> SETS = new LinkedHashMap<>();

    static {
        SETS.put("STOPAREA", "stopareas");
        SETS.put("PARK", "parks");
        SETS.put("PARKANDRIDE", "parkandrides");
        SETS.put("RIDESHARINGPARK", "ridesharingparks");
        SETS.put("BIKESHARINGSTATION", "bikesharingstations");
        SETS.put("CARSHARINGSTATION", "carsharingstations");
        SETS.put("EVENT", "events");
    }

    /** Walking speeds in m/s, slow, normal and fast, as the request's walk speed numbers them. */
    private static final double[] WALK_SPEEDS = {0.9, 1.25, 1.6};
    private static final double WALK_SPEED = WALK_SPEEDS[1];
    /** Cycling speeds in m/s, slow, normal and fast, as the request's bike speed numbers them. */
    private static final double[] BIKE_SPEEDS = {3.3, 4.2, 5.5};
    /** A car on straight lines between places, at 30 km/h; a ride-sharing passenger pays 6 cents a kilometre. */
    private static final double CAR_SPEED = 8.3;
    private static final double CAR_COST_PER_KM = 6;
    /** Farthest a journey walks to or from a stop, and farthest a journey is walked whole. */
    private static final double WALK_RADIUS = 1200;
    private static final double WALK_ONLY = 2000;
    private static final int TRANSFER_MINUTES = 2;
    private static final int DEFAULT_RADIUS = 1000;

    private final JsonNode data;
    private final Map<String, JsonNode> lines = new LinkedHashMap<>();
    private final Map<String, JsonNode> stopAreas = new LinkedHashMap<>();
    private final Map<String, JsonNode> stopPointArea = new LinkedHashMap<>();
    private final List<Way> ways = new ArrayList<>();
    /** Each journey that a search has answered, by its id, as GetJourney gives it again. */
    private final Map<String, ObjectNode> journeysGiven = new LinkedHashMap<>();

    Transit(JsonNode data) {
        this.data = data;
        for (JsonNode stopArea : data.path("stopareas")) {
            stopAreas.put(stopArea.path("id").asText(), stopArea);
            for (JsonNode point : stopArea.path("spoints")) {
                stopPointArea.put(point.path("id").asText(), stopArea);
            }
        }
        for (JsonNode line : data.path("lines")) {
            lines.put(line.path("id").asText(), line);
            ways.add(new Way(line, 0));
            ways.add(new Way(line, 1));
        }
        // Each stop area gets the lines and modes that serve it, and whether bike stations or
        // park and rides are close by, as the app reads them.
        for (JsonNode stopArea : stopAreas.values()) {
            ArrayNode lineIds = ((ObjectNode) stopArea).putArray("lineIds");
            ArrayNode modes = ((ObjectNode) stopArea).putArray("modes");
            for (JsonNode line : lines.values()) {
                if (stopsOf(line).contains(stopArea.path("id").asText())) {
                    lineIds.add(line.path("id").asText());
                    if (!contains(modes, line.path("mode").asText())) {
                        modes.add(line.path("mode").asText());
                    }
                }
            }
            List<String> ids = new ArrayList<>();
            lineIds.forEach(id -> ids.add(id.asText()));
            ((ObjectNode) stopArea).put("llines", String.join("|", ids));
            ((ObjectNode) stopArea).put("hasbsstations", near(data.path("bikesharingstations"), stopArea, 300).isEmpty() ? 0 : 1);
            ((ObjectNode) stopArea).put("haspnrides", near(data.path("parkandrides"), stopArea, 300).isEmpty() ? 0 : 1);
        }
    }

    /** The answer named by a route's "compute", or null when the request names nothing known. */
    JsonNode compute(String name, Map<String, String> p, JsonNode body, JsonNode network) {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        switch (name) {
            case "stopAreasOfLine":
                return stopAreasOfLine(p);
            case "reverse":
                return reverse(p, network);
            case "checkPlaces":
                return checkPlaces(body, network);
            case "linesDisruptions":
                return linesDisruptions(p, now);
            case "sortedLinesDisruptions":
                return sortedLinesDisruptions(p, now);
            case "roadDisruptions":
                return roadDisruptions(now);
            case "destinations":
                return destinations(p);
            case "xStopTimetables":
                return xStopTimetables(p, now);
            case "journeyTimetable":
                return journeyTimetable(p, now);
            case "stopTimetable":
                return stopTimetable(p, now);
            case "nextDepartures":
                return nextDepartures(p, body, now);
            case "schedules":
                return schedules(p, now);
            case "timesheet":
                return timesheet(p, now);
            case "timesheetV2":
                return timesheetV2(p, now);
            case "journeys":
                return journeys(p, body, now);
            case "proximity":
                return proximity(p, now);
            case "aroundMe":
                return aroundMe(p, now);
            case "flights":
                return flights(p, now, network);
            case "carJourneys":
            case "parkJourneys":
            case "parkAndRideJourneys":
                return carJourneys(name, p, now);
            case "accessibilityInfo":
                return accessibilityInfo(p, now);
            case "events":
                return events(p);
            case "vehicleJourneys":
                return vehicleJourneys(now);
            case "journey":
                return journeysGiven.get(p.get("id"));
            default:
                throw new IllegalArgumentException("No computed answer named " + name);
        }
    }

    // ---- stop areas, places ----

    private JsonNode stopAreasOfLine(Map<String, String> p) {
        JsonNode line = lines.get(p.get("lineid"));
        String from = p.get("directfrom");
        if (line == null || (!isEmpty(from) && !stopsOf(line).contains(from))) {
            return null;
        }
        ArrayNode result = MAPPER.createArrayNode();
        for (String id : stopsOf(line)) {
            JsonNode stopArea = stopAreas.get(id);
            if (!id.equals(from) && (isEmpty(p.get("searchname")) || BackendServer.matches(stopArea.path("name"), p.get("searchname")))) {
                result.add(stopArea);
            }
        }
        return object("stopareas", result);
    }

    /** The address of the data nearest to the point, when the point lies in the network. */
    private JsonNode reverse(Map<String, String> p, JsonNode network) {
        Point point = Point.of(p.get("lat"), p.get("lon"));
        if (point == null || !inBounds(network, point.lat, point.lon)) {
            return null;
        }
        JsonNode nearest = null;
        for (JsonNode place : data.path("places")) {
            if ("ADDRESS".equals(place.path("type").asText())
                    && (nearest == null || distance(point, place) < distance(point, nearest))) {
                nearest = place;
            }
        }
        if (nearest == null) {
            return null;
        }
        return copy(nearest, MAPPER.createObjectNode(), "address", "postcode", "city", "country", "lat", "lon");
    }

    /** Keeps the posted places that lie in the network and, for typed ones, that it still has. */
    private JsonNode checkPlaces(JsonNode body, JsonNode network) {
        ArrayNode kept = MAPPER.createArrayNode();
        if (body != null) {
            for (JsonNode place : body) {
                String set = SETS.get(place.path("type").asText());
                boolean known = set == null || find(data.path(set), place.path("id").asText()) != null;
                if (known && inBounds(network, place.path("lat").asDouble(), place.path("lon").asDouble())) {
                    kept.add(place);
                }
            }
        }
        return object("places", kept);
    }

    private JsonNode proximity(Map<String, String> p, LocalDateTime now) {
        Point point = Point.of(p.get("lat"), p.get("lon"));
        if (point == null) {
            return null;
        }
        double radius = radius(p);
        String[][] kinds = {{"stopareas", "stopArea", "1"}, {"bikesharingstations", "bikeSharingStation", "2"},
                {"pointofsales", "pointOfSale", "3"}, {"parkandrides", "parkAndRide", "4"}, {"parks", "park", "5"},
                {"carsharingstations", "carSharingStation", "6"}};
        List<ObjectNode> found = new ArrayList<>();
        for (String[] kind : kinds) {
            for (ObjectNode item : near(data.path(kind[0]), point, radius)) {
                ObjectNode proximity = MAPPER.createObjectNode();
                proximity.put("distance", item.path("dist").asInt());
                proximity.set(kind[1], item);
                proximity.put("proximityType", Integer.parseInt(kind[2]));
                found.add(proximity);
            }
        }
        found.sort(Comparator.comparingInt(item -> item.path("distance").asInt()));
        ObjectNode result = MAPPER.createObjectNode();
        result.put("timestamp", DATE_TIME.format(now));
        result.putArray("proximities").addAll(found);
        return result;
    }

    private JsonNode aroundMe(Map<String, String> p, LocalDateTime now) {
        Point point = Point.of(p.get("latitude"), p.get("longitude"));
        if (point == null) {
            return null;
        }
        ObjectNode result = MAPPER.createObjectNode();
        for (String set : new String[]{"stopareas", "pointofsales", "bikesharingstations", "parkandrides", "carsharingstations", "parks"}) {
            result.putArray(set).addAll(near(data.path(set), point, radius(p)));
        }
        result.put("timestamp", DATE_TIME.format(now));
        return result;
    }

    private static double radius(Map<String, String> p) {
        double precision = parseDouble(p.get("precision"));
        return precision > 0 ? precision : DEFAULT_RADIUS;
    }

    // ---- disruptions ----

    private JsonNode linesDisruptions(Map<String, String> p, LocalDateTime now) {
        String lineId = p.get("lineid");
        if (!isEmpty(lineId) && !lines.containsKey(lineId)) {
            return null;
        }
        ArrayNode result = MAPPER.createArrayNode();
        for (JsonNode item : data.path("linedisruptions")) {
            if ((isEmpty(lineId) || contains(item.path("lineids"), lineId)) && state(item) != null) {
                result.add(disruption(item, now));
            }
        }
        ObjectNode answer = object("disruptions", result);
        answer.put("timestamp", DATE_TIME.format(now));
        return answer;
    }

    private JsonNode sortedLinesDisruptions(Map<String, String> p, LocalDateTime now) {
        String lineId = p.get("lineid");
        if (lineId != null && !lines.containsKey(lineId)) {
            return null;
        }
        ArrayNode result = MAPPER.createArrayNode();
        for (JsonNode line : lines.values()) {
            if (lineId != null && !lineId.equals(line.path("id").asText())) {
                continue;
            }
            ObjectNode sorted = MAPPER.createObjectNode();
            ArrayNode future = sorted.putArray("futureDisruptions");
            ArrayNode current = sorted.putArray("currentDisruptions");
            sorted.set("line", lineInfo(line));
            for (JsonNode item : data.path("linedisruptions")) {
                String state = state(item);
                if (state != null && contains(item.path("lineids"), line.path("id").asText())) {
                    ("current".equals(state) ? current : future).add(disruption(item, now));
                }
            }
            if (lineId != null || future.size() + current.size() > 0) {
                result.add(sorted);
            }
        }
        ObjectNode answer = object("lines", result);
        answer.put("timestamp", DATE_TIME.format(now));
        return answer;
    }

    /** "current" from its first day to its last one, "future" before, null once over. */
    private static String state(JsonNode item) {
        if (item.path("untilday").asInt() < 0) {
            return null;
        }
        return item.path("fromday").asInt() > 0 ? "future" : "current";
    }

    private ObjectNode disruption(JsonNode item, LocalDateTime now) {
        ObjectNode disruption = item.deepCopy();
        disruption.remove(Arrays.asList("lineids", "fromday", "untilday"));
        LocalDateTime start = now.toLocalDate().plusDays(item.path("fromday").asInt()).atStartOfDay();
        disruption.put("issued", DATE_TIME.format(start));
        disruption.put("updateDate", ISO_ZONED.format(start.atZone(ZoneId.systemDefault())));
        ArrayNode infos = disruption.putArray("lines");
        for (JsonNode id : item.path("lineids")) {
            if (lines.containsKey(id.asText())) {
                infos.add(lineInfo(lines.get(id.asText())));
            }
        }
        if (infos.size() > 0) {
            disruption.set("mainLine", infos.get(0));
        }
        return disruption;
    }

    /** The road disruptions, each issued at the start of its first day ("fromday" from today), as the lines' are. */
    private JsonNode roadDisruptions(LocalDateTime now) {
        ArrayNode result = MAPPER.createArrayNode();
        for (JsonNode item : data.path("roaddisruptions")) {
            ObjectNode disruption = item.deepCopy();
            disruption.remove("fromday");
            disruption.put("issued", DATE_TIME.format(now.toLocalDate().plusDays(item.path("fromday").asInt()).atStartOfDay()));
            result.add(disruption);
        }
        return object("disruptions", result);
    }

    private List<JsonNode> currentDisruptions(JsonNode line, LocalDateTime now) {
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode item : data.path("linedisruptions")) {
            if ("current".equals(state(item)) && contains(item.path("lineids"), line.path("id").asText())) {
                result.add(disruption(item, now));
            }
        }
        return result;
    }

    // ---- destinations, departures, timesheets ----

    private JsonNode destinations(Map<String, String> p) {
        String lineId = p.get("lineid");
        String stopAreaId = p.get("stopareaid");
        if ((!isEmpty(lineId) && !lines.containsKey(lineId)) || (!isEmpty(stopAreaId) && !stopAreas.containsKey(stopAreaId))) {
            return null;
        }
        ArrayNode result = MAPPER.createArrayNode();
        for (Way way : ways) {
            int at = isEmpty(stopAreaId) ? 0 : way.index(stopAreaId);
            if ((isEmpty(lineId) || lineId.equals(way.lineId())) && at >= 0 && at < way.stops.size() - 1) {
                ObjectNode destination = result.addObject();
                destination.put("id", way.lineId() + ":" + way.dir);
                destination.put("name", way.display());
                destination.put("display", way.display());
                destination.put("lineid", way.lineId());
                destination.put("color", way.line.path("coloururl").asText());
                ArrayNode points = destination.putArray("stoppoints");
                for (int i = 0; i < way.stops.size(); i++) {
                    points.add(stopPoint(way, i));
                }
                destination.set("line", publicLine(way.line));
            }
        }
        return object("destinations", result);
    }

    /** The stop area that the request's stopareaid, or else its stoppointid, names. */
    private JsonNode stopAreaOf(String stopAreaId, String stopPointId) {
        return !isEmpty(stopAreaId) ? stopAreas.get(stopAreaId) : isEmpty(stopPointId) ? null : stopPointArea.get(stopPointId);
    }

    /**
     * The next departures from a stop area, one LineDeparture per line with one destination per
     * way, nb departures each; null when the stop area or the line is unknown.
     */
    private List<ObjectNode> lineDepartures(JsonNode stopArea, String lineId, String display, int nb, boolean onward,
                                            LocalDateTime now, DateTimeFormatter format) {
        if (stopArea == null || (!isEmpty(lineId) && !lines.containsKey(lineId))) {
            return null;
        }
        Map<String, ObjectNode> result = new LinkedHashMap<>();
        for (Way way : ways) {
            int at = way.index(stopArea.path("id").asText());
            if (at < 0 || at == way.stops.size() - 1 || (!isEmpty(lineId) && !lineId.equals(way.lineId()))
                    || (!isEmpty(display) && !display.equals(way.display()))) {
                continue;
            }
            ObjectNode lineDeparture = result.get(way.lineId());
            if (lineDeparture == null) {
                lineDeparture = MAPPER.createObjectNode();
                lineDeparture.put("operatorid", way.line.path("operatorid").asText());
                lineDeparture.put("id", way.lineId());
                lineDeparture.put("sname", way.line.path("sname").asText());
                lineDeparture.put("lname", way.line.path("lname").asText());
                lineDeparture.put("mode", way.line.path("mode").asText());
                lineDeparture.put("color", way.line.path("coloururl").asText());
                lineDeparture.put("textcolor", way.line.path("textcoloururl").asText());
                lineDeparture.putArray("destinations");
                result.put(way.lineId(), lineDeparture);
            }
            ObjectNode destination = ((ArrayNode) lineDeparture.get("destinations")).addObject();
            destination.put("display", way.display());
            ArrayNode times = destination.putArray("times");
            for (LocalDateTime run : way.runsFrom(at, now, nb)) {
                times.add(departure(way, at, run, now, onward, format));
            }
        }
        return new ArrayList<>(result.values());
    }

    private ObjectNode departure(Way way, int at, LocalDateTime run, LocalDateTime now, boolean onward, DateTimeFormatter format) {
        JsonNode point = stopPoint(way, at);
        LocalDateTime time = run.plusMinutes(way.minutes[at]);
        ObjectNode departure = MAPPER.createObjectNode();
        departure.put("lineid", way.lineId());
        departure.put("linesname", way.line.path("sname").asText());
        departure.put("linelname", way.line.path("lname").asText());
        departure.put("linemode", way.line.path("mode").asText());
        departure.put("color", way.line.path("coloururl").asText());
        departure.put("textcolor", way.line.path("textcoloururl").asText());
        departure.put("operatorid", way.line.path("operatorid").asText());
        departure.put("destinationdisplay", way.display());
        departure.put("stopareaid", way.stops.get(at).path("id").asText());
        departure.put("stoppointid", point.path("id").asText());
        departure.put("stoppointname", point.path("name").asText());
        departure.put("stoppointlat", point.path("lat").asDouble());
        departure.put("stoppointlon", point.path("lon").asDouble());
        departure.put("departuredatetime", format.format(time.atZone(ZoneId.systemDefault())));
        departure.put("departurewait", Math.max(0, ChronoUnit.SECONDS.between(now, time)));
        departure.put("realtime", 0);
        departure.put("businessdate", DAY.format(run));
        departure.put("vehiclejourneyid", way.runId(run));
        departure.put("vehiclejourneyname", way.line.path("sname").asText() + " " + run.toLocalTime());
        departure.put("disruption", currentDisruptions(way.line, now).isEmpty() ? 0 : 1);
        ArrayNode calls = departure.putArray("onwardcalls");
        for (int i = at + 1; onward && i < way.stops.size(); i++) {
            JsonNode next = stopPoint(way, i);
            ObjectNode call = calls.addObject();
            call.put("mode", way.line.path("mode").asText());
            call.put("sequence", i + 1);
            call.put("stopareaid", way.stops.get(i).path("id").asText());
            call.put("stoppointid", next.path("id").asText());
            call.put("stoppointname", next.path("name").asText());
            call.put("stoppointlat", next.path("lat").asDouble());
            call.put("stoppointlon", next.path("lon").asDouble());
            call.put("departuredatetime", format.format(run.plusMinutes(way.minutes[i]).atZone(ZoneId.systemDefault())));
            call.put("departurewait", Math.max(0, ChronoUnit.SECONDS.between(now, run.plusMinutes(way.minutes[i]))));
            call.put("realtime", 0);
        }
        return departure;
    }

    private JsonNode xStopTimetables(Map<String, String> p, LocalDateTime now) {
        List<ObjectNode> found = lineDepartures(stopAreaOf(p.get("stopareaid"), p.get("stoppointid")), p.get("lineid"),
                p.get("destinationdisplay"), BackendServer.parseInt(p.get("nb"), 2), "1".equals(p.get("onwardcalls")), now, DATE_TIME);
        if (found == null) {
            return null;
        }
        ObjectNode result = MAPPER.createObjectNode();
        result.put("timestamp", DATE_TIME.format(now));
        ArrayNode groups = result.putArray("xjourneytimes");
        for (ObjectNode lineDeparture : found) {
            lineDeparture.get("destinations").forEach(destination -> groups.add(destination.get("times")));
        }
        result.putArray("lines").addAll(found);
        return result;
    }

    /** The stops and times of one run, named by the vehiclejourneyid that its departures carry. */
    private JsonNode journeyTimetable(Map<String, String> p, LocalDateTime now) {
        String id = p.get("vehiclejourneyid");
        LocalDate day;
        try {
            day = LocalDate.parse(id.substring(id.length() - 12, id.length() - 4), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
        for (Way way : ways) {
            for (LocalDateTime run : way.runsOn(day)) {
                if (!way.runId(run).equals(id)) {
                    continue;
                }
                ObjectNode journey = run(way, run, now);
                ObjectNode result = MAPPER.createObjectNode();
                result.put("timestamp", DATE_TIME.format(now));
                result.putArray("vehiclejourneys").add(journey);
                return result;
            }
        }
        return null;
    }

    /** One run of a way: its line, and its stops with the time at each. */
    private ObjectNode run(Way way, LocalDateTime run, LocalDateTime now) {
        String id = way.runId(run);
        ObjectNode journey = MAPPER.createObjectNode();
        journey.put("id", id);
        journey.put("vehiclejourneyid", id);
        journey.put("vehiclejourneyname", way.line.path("sname").asText() + " " + run.toLocalTime());
        journey.put("lineid", way.lineId());
        journey.put("linesname", way.line.path("sname").asText());
        journey.put("linelname", way.line.path("lname").asText());
        journey.put("linemode", way.line.path("mode").asText());
        journey.put("operatorid", way.line.path("operatorid").asText());
        journey.put("destinationdisplay", way.display());
        journey.put("businessdate", DAY.format(run));
        journey.put("color", way.line.path("coloururl").asText());
        journey.put("textColor", way.line.path("textcoloururl").asText());
        journey.put("maxseq", way.stops.size());
        ArrayNode timetables = journey.putArray("timetables");
        for (int i = 0; i < way.stops.size(); i++) {
            ObjectNode call = departure(way, i, run, now, false, DATE_TIME);
            ObjectNode timetable = copy(call, timetables.addObject(), "stopareaid", "stoppointid", "stoppointname",
                    "stoppointlat", "stoppointlon", "departuredatetime", "departurewait", "realtime");
            timetable.put("mode", way.line.path("mode").asText());
            timetable.put("sequence", i + 1);
        }
        return journey;
    }

    /**
     * The runs of each line under way now, one destination per way, each at the point it has
     * reached between the two stops it runs between, at the share of the minutes gone by.
     */
    private JsonNode vehicleJourneys(LocalDateTime now) {
        ArrayNode result = MAPPER.createArrayNode();
        for (JsonNode line : lines.values()) {
            ObjectNode answer = publicLine(line);
            ArrayNode destinations = answer.putArray("destinations");
            for (Way way : ways) {
                if (way.line != line) {
                    continue;
                }
                int end = way.stops.size() - 1;
                ObjectNode destination = destinations.addObject();
                destination.put("id", way.lineId() + ":" + way.dir);
                destination.put("name", way.display());
                destination.put("display", way.display());
                destination.put("lineid", way.lineId());
                destination.put("color", line.path("coloururl").asText());
                ArrayNode vehicles = destination.putArray("vehiclejourneys");
                for (LocalDateTime run : way.runsFrom(end, now, way.minutes[end] / way.headway + 2)) {
                    if (run.isAfter(now)) {
                        break;
                    }
                    double minutes = ChronoUnit.SECONDS.between(run, now) / 60.0;
                    int at = 0;
                    while (at < end - 1 && way.minutes[at + 1] <= minutes) {
                        at++;
                    }
                    double share = Math.min(1, (minutes - way.minutes[at]) / (way.minutes[at + 1] - way.minutes[at]));
                    JsonNode from = stopPoint(way, at);
                    JsonNode to = stopPoint(way, at + 1);
                    double lat = from.path("lat").asDouble() + share * (to.path("lat").asDouble() - from.path("lat").asDouble());
                    double lon = from.path("lon").asDouble() + share * (to.path("lon").asDouble() - from.path("lon").asDouble());
                    ObjectNode vehicle = run(way, run, now);
                    vehicle.put("curseq", at + 1);
                    vehicle.put("realtime", 1);
                    ObjectNode position = vehicle.putObject("position");
                    position.put("latitude", lat);
                    position.put("longitude", lon);
                    double east = (to.path("lon").asDouble() - from.path("lon").asDouble()) * Math.cos(Math.toRadians(lat));
                    position.put("bearing", (Math.toDegrees(Math.atan2(east, to.path("lat").asDouble() - from.path("lat").asDouble())) + 360) % 360);
                    position.put("dateupdate", DATE_TIME.format(now));
                    vehicles.add(vehicle);
                }
            }
            result.add(answer);
        }
        ObjectNode answer = object("lines", result);
        answer.put("timestamp", DATE_TIME.format(now));
        return answer;
    }

    private JsonNode stopTimetable(Map<String, String> p, LocalDateTime now) {
        List<ObjectNode> found = lineDepartures(stopAreaOf(p.get("stopareaid"), p.get("stoppointid")), p.get("lineid"),
                p.get("destinationdisplay"), BackendServer.parseInt(p.get("nb"), 2), "1".equals(p.get("onwardcalls")), now, DATE_TIME);
        if (found == null) {
            return null;
        }
        List<JsonNode> times = new ArrayList<>();
        for (ObjectNode lineDeparture : found) {
            lineDeparture.get("destinations").forEach(destination -> destination.get("times").forEach(times::add));
        }
        times.sort(Comparator.comparing(time -> time.path("departuredatetime").asText()));
        ObjectNode result = MAPPER.createObjectNode();
        result.put("timestamp", DATE_TIME.format(now));
        result.putArray("journeytimes").addAll(times);
        return result;
    }

    /** Departures for each posted (stop area, line, destination); unknown stop areas are left out. */
    private JsonNode nextDepartures(Map<String, String> p, JsonNode body, LocalDateTime now) {
        int nb = BackendServer.parseInt(p.get("nbnextdepartures"), 2);
        Map<String, ObjectNode> byStopArea = new LinkedHashMap<>();
        for (JsonNode wanted : body == null ? MAPPER.createArrayNode() : body) {
            JsonNode stopArea = stopAreaOf(wanted.path("stopareaid").asText(null), wanted.path("stoppointid").asText(null));
            List<ObjectNode> found = lineDepartures(stopArea, wanted.path("lineid").asText(null),
                    wanted.path("destdisplay").asText(null), nb, false, now, DATE_TIME);
            if (found == null) {
                continue;
            }
            ObjectNode entry = byStopArea.get(stopArea.path("id").asText());
            if (entry == null) {
                entry = MAPPER.createObjectNode();
                entry.put("id", stopArea.path("id").asText());
                entry.putArray("lines");
                byStopArea.put(stopArea.path("id").asText(), entry);
            }
            for (ObjectNode lineDeparture : found) {
                JsonNode same = find(entry.get("lines"), lineDeparture.path("id").asText());
                if (same == null) {
                    ((ArrayNode) entry.get("lines")).add(lineDeparture);
                } else {
                    for (JsonNode destination : lineDeparture.get("destinations")) {
                        if (!contains(same.get("destinations").findValues("display"), destination.path("display").asText())) {
                            ((ArrayNode) same.get("destinations")).add(destination);
                        }
                    }
                }
            }
        }
        if (byStopArea.isEmpty() && body != null && body.size() > 0) {
            return null;
        }
        ObjectNode result = MAPPER.createObjectNode();
        result.put("timestamp", DATE_TIME.format(now));
        result.putArray("stopareas").addAll(byStopArea.values());
        return result;
    }

    private JsonNode schedules(Map<String, String> p, LocalDateTime now) {
        JsonNode line = lines.get(p.get("lineid"));
        JsonNode from = stopAreas.get(p.get("stopareaid"));
        String toId = p.get("tostopareaid");
        JsonNode to = toId == null ? null : stopAreas.get(toId);
        if (line == null || from == null || (toId != null && to == null)) {
            return null;
        }
        ObjectNode stopArea = MAPPER.createObjectNode();
        stopArea.set("stopArea", place(from));
        if (to != null) {
            stopArea.set("toStopArea", place(to));
        }
        ObjectNode schedule = stopArea.putArray("lines").addObject();
        schedule.set("line", publicLine(line));
        ArrayNode displays = schedule.putArray("displays");
        ArrayNode all = schedule.putArray("times");
        // Only a request to a given stop area is answered with direct times; the app reads a
        // "directs" list, even an empty one, as such an answer.
        ArrayNode directs = to == null ? null : stopArea.putArray("directs");
        List<ObjectNode> found = lineDepartures(from, line.path("id").asText(), null, 4, false, now, ISO_ZONED);
        for (ObjectNode lineDeparture : found) {
            for (JsonNode destination : lineDeparture.get("destinations")) {
                Way way = way(line, destination.path("display").asText());
                if (to != null && way.index(to.path("id").asText()) <= way.index(from.path("id").asText())) {
                    continue;
                }
                displays.add(destination);
                all.addAll((ArrayNode) destination.get("times"));
                for (JsonNode time : destination.get("times")) {
                    if (to != null) {
                        ObjectNode direct = directs.addObject();
                        direct.set("line", publicLine(line));
                        direct.set("time", time);
                    }
                }
            }
        }
        ObjectNode result = MAPPER.createObjectNode();
        result.put("timestamp", DATE_TIME.format(now));
        result.putArray("stopAreas").add(stopArea);
        return result;
    }

    /** The ways of a line that leave a stop area (toward a given display, or to a given stop area). */
    private List<Way> waysAt(JsonNode line, String stopAreaId, String display, String toStopAreaId) {
        List<Way> result = new ArrayList<>();
        for (Way way : ways) {
            int at = way.index(stopAreaId);
            if (way.line == line && at >= 0 && at < way.stops.size() - 1 && (isEmpty(display) || display.equals(way.display()))
                    && (toStopAreaId == null || way.index(toStopAreaId) > at)) {
                result.add(way);
            }
        }
        return result;
    }

    private JsonNode timesheet(Map<String, String> p, LocalDateTime now) {
        JsonNode line = lines.get(p.get("lineid"));
        String stopAreaId = p.get("stopareaid");
        if (line == null || !stopAreas.containsKey(stopAreaId)) {
            return null;
        }
        List<Way> found = waysAt(line, stopAreaId, p.get("destinationdisplay"), null);
        if (found.isEmpty()) {
            return null;
        }
        List<LocalDateTime> times = new ArrayList<>();
        LocalDate day = day(p.get("day"), now);
        for (Way way : found) {
            for (LocalDateTime run : way.runsOn(day)) {
                times.add(run.plusMinutes(way.minutes[way.index(stopAreaId)]));
            }
        }
        Collections.sort(times);
        return object("hours", hours(times, day));
    }

    private JsonNode timesheetV2(Map<String, String> p, LocalDateTime now) {
        JsonNode line = lines.get(p.get("lineid"));
        String stopAreaId = p.get("stopareaid");
        String toId = p.get("tostopareaid");
        if (line == null || !stopAreas.containsKey(stopAreaId) || (toId != null && !stopAreas.containsKey(toId))) {
            return null;
        }
        List<Way> found = waysAt(line, stopAreaId, null, toId);
        if (found.isEmpty()) {
            return null;
        }
        LocalDate day = day(p.get("date"), now);
        ObjectNode result = MAPPER.createObjectNode();
        result.put("timestamp", DATE_TIME.format(now));
        result.put("type", toId == null ? "SCHEDULE" : "DIRECT");
        ArrayNode schedules = result.putArray("schedules");
        for (Way way : found) {
            List<LocalDateTime> times = new ArrayList<>();
            for (LocalDateTime run : way.runsOn(day)) {
                times.add(run.plusMinutes(way.minutes[way.index(stopAreaId)]));
            }
            ObjectNode schedule = toId == null ? schedules.addObject() : result.putObject("direct");
            schedule.put("destinationdisplay", way.display());
            schedule.set("first", hourMinute(times.get(0)));
            schedule.set("last", hourMinute(times.get(times.size() - 1)));
            if (toId == null) {
                schedule.set("hours", hours(times, day));
                continue;
            }
            ArrayNode directs = schedule.putArray("times");
            int minutes = way.minutes[way.index(toId)] - way.minutes[way.index(stopAreaId)];
            for (LocalDateTime run : way.runsOn(day)) {
                LocalDateTime departure = run.plusMinutes(way.minutes[way.index(stopAreaId)]);
                ObjectNode direct = directs.addObject();
                direct.put("departure", ISO_ZONED.format(departure.atZone(ZoneId.systemDefault())));
                direct.put("arrival", ISO_ZONED.format(departure.plusMinutes(minutes).atZone(ZoneId.systemDefault())));
                direct.put("duration", minutes);
                direct.set("line", publicLine(line));
                direct.put("vehiclejourneyname", line.path("sname").asText() + " " + run.toLocalTime());
            }
        }
        return result;
    }

    private static ArrayNode hours(List<LocalDateTime> times, LocalDate day) {
        ArrayNode hours = MAPPER.createArrayNode();
        ObjectNode hour = null;
        for (LocalDateTime time : times) {
            int value = (int) ChronoUnit.HOURS.between(day.atStartOfDay(), time);
            if (hour == null || hour.path("hour").asInt() != value) {
                hour = hours.addObject();
                hour.put("hour", value);
                hour.putArray("minutes");
            }
            ObjectNode minute = ((ArrayNode) hour.get("minutes")).addObject();
            minute.put("departure", time.getMinute());
            minute.put("realtime", 0);
        }
        return hours;
    }

    private static ObjectNode hourMinute(LocalDateTime time) {
        ObjectNode value = MAPPER.createObjectNode();
        value.put("hour", time.getHour());
        value.put("minute", time.getMinute());
        return value;
    }

    private static LocalDate day(String value, LocalDateTime now) {
        return isEmpty(value) ? now.toLocalDate() : LocalDate.parse(value.substring(0, 10), DAY);
    }

    // ---- journeys ----

    /**
     * Journeys between the from and to that the request gives (GET parameters or the POSTed
     * request), leaving at its departure date or arriving by its arrival date (now by default):
     * on one line or with one change at a shared stop area, walking to and from stops, walking
     * the whole way when it is short, and by bike or shared bike when those modes are asked, at the
     * asked walking and cycling speeds.
     */
    private JsonNode journeys(Map<String, String> p, JsonNode body, LocalDateTime now) {
        String from;
        String to;
        String departure;
        String arrival;
        int max;
        double walkSpeed;
        double bikeSpeed;
        Set<String> modes = new HashSet<>();
        Set<String> evicted = new HashSet<>();
        if (body != null) {
            from = body.path("from").path("id").asText(null);
            to = body.path("to").path("id").asText(null);
            departure = body.path("departureDateTime").asText(null);
            arrival = body.path("arrivalDateTime").asText(null);
            max = body.path("maxResults").asInt(0);
            walkSpeed = speed(WALK_SPEEDS, body.path("walk").path("speed").asText(null));
            bikeSpeed = speed(BIKE_SPEEDS, body.path("bike").path("speed").asText(null));
            body.path("modes").forEach(mode -> modes.add(mode.asText()));
            body.path("evictLines").forEach(line -> evicted.add(line.path("id").asText()));
        } else {
            from = endpoint(p, "from");
            to = endpoint(p, "to");
            departure = p.get("departure_date");
            arrival = p.get("arrival_date");
            max = BackendServer.parseInt(p.get("max_results"), 0);
            walkSpeed = speed(WALK_SPEEDS, p.get("walk_speed"));
            bikeSpeed = BIKE_SPEEDS[1];
            if (!isEmpty(p.get("authorized_mode"))) {
                modes.addAll(Arrays.asList(p.get("authorized_mode").split("\\|")));
            }
        }
        Point origin = point(from);
        Point destination = point(to);
        if (origin == null || destination == null) {
            return null;
        }
        boolean arriveBy = isEmpty(departure) && !isEmpty(arrival);
        LocalDateTime when = arriveBy ? read(arrival) : isEmpty(departure) ? now : read(departure);
        boolean publicTransport = modes.isEmpty() || !Collections.disjoint(modes, PT_MODES);

        List<ObjectNode> found = new ArrayList<>();
        if (modes.contains("BIKE")) {
            found.add(journey(new Leg[]{Leg.move("BIKE", origin, destination, bikeSpeed)}, when, arriveBy));
        }
        if (modes.contains("BIKESHARING")) {
            JsonNode take = nearest(data.path("bikesharingstations"), origin, "bikes");
            JsonNode leave = nearest(data.path("bikesharingstations"), destination, "stands");
            if (take != null && leave != null && take != leave) {
                Point start = Point.of(take);
                Point end = Point.of(leave);
                found.add(journey(new Leg[]{Leg.move("WALK", origin, start, walkSpeed), Leg.station(start, away(take, origin)),
                        Leg.move("BIKESHARING", start, end, bikeSpeed), Leg.station(end, away(leave, origin)),
                        Leg.move("WALK", end, destination, walkSpeed)}, when, arriveBy));
            }
        }
        if (publicTransport) {
            found.addAll(publicTransportJourneys(origin, destination, when, arriveBy, modes, evicted, walkSpeed));
            if (distance(origin, destination) <= WALK_ONLY) {
                found.add(journey(new Leg[]{Leg.move("WALK", origin, destination, walkSpeed)}, when, arriveBy));
            }
        }
        // Best first by the search criterion (fewer changes, or less walking, when asked), then
        // arriving earliest (or leaving latest when arriving by a time), then leaving latest
        // (arriving earliest), then with fewer changes; a journey that another one beats on all of
        // these is left out. Each journey names, as a result criterion, the criterion it answers.
        String asked = body != null ? body.path("criterion").asText("") : p.getOrDefault("criterion", "");
        String criterion = "FEWER_TRANSFERS".equals(asked) ? "CORRESPONDENCE" : "LESS_WALKING".equals(asked) ? "WALKING" : "FASTEST";
        Comparator<ObjectNode> leaving = Comparator.comparing(journey -> journey.path("realstartdatetime").asText());
        Comparator<ObjectNode> arriving = Comparator.comparing(journey -> journey.path("arrivaldatetime").asText());
        Comparator<ObjectNode> changes = Comparator.comparingInt(journey -> journey.path("changescount").asInt());
        Comparator<ObjectNode> walking = Comparator.comparingLong(journey -> journey.path("totaldistancewalker").asLong());
        Comparator<ObjectNode> first = "WALKING".equals(criterion) ? walking : "CORRESPONDENCE".equals(criterion) ? changes : (a, b) -> 0;
        Comparator<ObjectNode> order = arriveBy ? leaving.reversed().thenComparing(arriving) : arriving.thenComparing(leaving.reversed());
        found.sort(first.thenComparing(order).thenComparing(changes));
        List<ObjectNode> kept = new ArrayList<>();
        for (ObjectNode journey : found) {
            boolean beaten = false;
            for (ObjectNode other : kept) {
                beaten |= leaving.compare(other, journey) >= 0 && arriving.compare(other, journey) <= 0
                        && changes.compare(other, journey) <= 0 && first.compare(other, journey) <= 0;
            }
            if (!beaten && kept.size() < (max > 0 ? max : 3)) {
                journey.put("criterion", criterion);
                journeysGiven.put(journey.path("id").asText(), journey);
                kept.add(journey);
            }
        }

        ObjectNode result = MAPPER.createObjectNode();
        result.put("timestamp", DATE_TIME.format(now));
        result.put("journeycount", kept.size());
        result.putArray("journeys").addAll(kept);
        if (!kept.isEmpty()) {
            String firstArrival = Collections.min(kept, Comparator.comparing(j -> j.path("arrivaldatetime").asText())).path("arrivaldatetime").asText();
            String lastStart = Collections.max(kept, Comparator.comparing(j -> j.path("realstartdatetime").asText())).path("realstartdatetime").asText();
            result.put("previousdate", ISO_MINUTE.format(read(firstArrival).minusMinutes(1)));
            result.put("nextdate", ISO_MINUTE.format(read(lastStart).plusMinutes(1)));
        }
        return result;
    }

    /** The walking or cycling speed that the request numbers (0 slow, 1 normal, 2 fast), normal by default. */
    private static double speed(double[] speeds, String number) {
        return speeds[Math.max(0, Math.min(speeds.length - 1, BackendServer.parseInt(number, 1)))];
    }

    /** The GET endpoint: "from" as the app sends it ("TYPE|id" or "ADDRESS|lat,lon"), or its from_* forms. */
    private static String endpoint(Map<String, String> p, String side) {
        if (!isEmpty(p.get(side))) {
            return p.get(side);
        }
        String[][] forms = {{"_stoparea", "STOPAREA|"}, {"_address", "ADDRESS|"}, {"_extid", "EXTERNALLOCATION|"}, {"_flight", "FLIGHT|"}};
        for (String[] form : forms) {
            if (!isEmpty(p.get(side + form[0]))) {
                return form[1] + p.get(side + form[0]);
            }
        }
        return null;
    }

    /** The place that a journey end names: coordinates, or an id in the data set of its type. */
    private Point point(String value) {
        if (isEmpty(value)) {
            return null;
        }
        int bar = value.indexOf('|');
        String type = bar < 0 ? "" : value.substring(0, bar);
        String id = value.substring(bar + 1);
        if (type.equals("STOPPOINT")) {
            JsonNode stopArea = stopPointArea.get(id);
            return stopArea == null ? null : Point.of(find(stopArea.path("spoints"), id)).in(stopArea);
        }
        if (SETS.containsKey(type)) {
            JsonNode item = find(data.path(SETS.get(type)), id);
            return item == null ? null : Point.of(item);
        }
        if (type.equals("FLIGHT")) {
            // "airportid|movementid": the flight's airport.
            JsonNode airport = find(data.path("airports"), id.split("\\|")[0]);
            return airport == null ? null : Point.of(airport);
        }
        if (type.equals("EXTERNALLOCATION") && id.contains(":")) {
            // "origin:extid", as the app names a place of interest.
            for (JsonNode place : data.path("places")) {
                if (id.equals(place.path("origin").asText() + ":" + place.path("extid").asText())) {
                    return Point.of(place);
                }
            }
            return null;
        }
        String[] latLon = id.split(",");
        Point point = latLon.length == 2 ? Point.of(latLon[0], latLon[1]) : null;
        if (point != null) {
            // Named after a place of the data found at that very spot, if any.
            for (JsonNode place : data.path("places")) {
                if (distance(point, place) < 30) {
                    point.name = place.path("name").asText();
                    point.city = place.path("city").asText();
                }
            }
        }
        return point;
    }

    private List<ObjectNode> publicTransportJourneys(Point origin, Point destination, LocalDateTime when, boolean arriveBy,
                                                     Set<String> modes, Set<String> evicted, double walkSpeed) {
        List<Way> usable = new ArrayList<>();
        for (Way way : ways) {
            String mode = way.line.path("mode").asText();
            if (!evicted.contains(way.lineId()) && (Collections.disjoint(modes, PT_MODES) || modes.contains(mode))) {
                usable.add(way);
            }
        }
        // The itineraries: one line, or two lines with a change, each kept with its least walking.
        Map<String, Leg[]> itineraries = new LinkedHashMap<>();
        for (Way first : usable) {
            for (int i = 0; i < first.stops.size() - 1; i++) {
                if (distance(origin, first.stops.get(i)) > WALK_RADIUS) {
                    continue;
                }
                for (int k = i + 1; k < first.stops.size(); k++) {
                    if (distance(destination, first.stops.get(k)) <= WALK_RADIUS) {
                        keep(itineraries, origin, destination, Leg.ride(first, i, k));
                    }
                    for (Way second : usable) {
                        int change = second.index(first.stops.get(k).path("id").asText());
                        if (second.line == first.line || change < 0) {
                            continue;
                        }
                        for (int j = change + 1; j < second.stops.size(); j++) {
                            if (distance(destination, second.stops.get(j)) <= WALK_RADIUS) {
                                keep(itineraries, origin, destination, Leg.ride(first, i, k), Leg.ride(second, change, j));
                            }
                        }
                    }
                }
            }
        }
        List<ObjectNode> result = new ArrayList<>();
        for (Leg[] rides : itineraries.values()) {
            // Each itinerary on its first two runs.
            ObjectNode journey = timed(origin, destination, rides, when, arriveBy, walkSpeed);
            if (journey != null) {
                result.add(journey);
                LocalDateTime again = arriveBy ? read(journey.path("arrivaldatetime").asText()).minusMinutes(1)
                        : read(journey.path("realstartdatetime").asText()).plusMinutes(1);
                ObjectNode next = timed(origin, destination, rides, again, arriveBy, walkSpeed);
                if (next != null) {
                    result.add(next);
                }
            }
        }
        return result;
    }

    private static void keep(Map<String, Leg[]> itineraries, Point origin, Point destination, Leg... rides) {
        StringBuilder key = new StringBuilder();
        for (Leg ride : rides) {
            key.append(ride.way.lineId()).append(ride.way.dir).append('/');
        }
        Leg[] kept = itineraries.get(key.toString());
        if (kept == null || walking(origin, destination, rides) < walking(origin, destination, kept)) {
            itineraries.put(key.toString(), rides);
        }
    }

    private static double walking(Point origin, Point destination, Leg[] rides) {
        return distance(origin, rides[0].way.stops.get(rides[0].from))
                + distance(destination, rides[rides.length - 1].way.stops.get(rides[rides.length - 1].to));
    }

    /** Sets each ride on its run: the first that leaves after when, or the last arriving by it. */
    private ObjectNode timed(Point origin, Point destination, Leg[] rides, LocalDateTime when, boolean arriveBy, double walkSpeed) {
        Point first = Point.of(rides[0].way.stops.get(rides[0].from));
        Point last = Point.of(rides[rides.length - 1].way.stops.get(rides[rides.length - 1].to));
        Leg walkTo = Leg.move("WALK", origin, first, walkSpeed);
        Leg walkFrom = Leg.move("WALK", last, destination, walkSpeed);
        if (arriveBy) {
            LocalDateTime time = when.minusSeconds(walkFrom.seconds);
            for (int i = rides.length - 1; i >= 0; i--) {
                LocalDateTime run = rides[i].way.lastRunBy(rides[i].to, time);
                if (run == null) {
                    return null;
                }
                rides[i] = rides[i].on(run);
                time = run.plusMinutes(rides[i].way.minutes[rides[i].from] - TRANSFER_MINUTES);
            }
        } else {
            LocalDateTime time = when.plusSeconds(walkTo.seconds);
            for (int i = 0; i < rides.length; i++) {
                List<LocalDateTime> runs = rides[i].way.runsFrom(rides[i].from, time, 1);
                if (runs.isEmpty()) {
                    return null;
                }
                rides[i] = rides[i].on(runs.get(0));
                time = runs.get(0).plusMinutes(rides[i].way.minutes[rides[i].to] + TRANSFER_MINUTES);
            }
        }
        Leg[] legs = new Leg[rides.length + 2];
        legs[0] = walkTo;
        System.arraycopy(rides, 0, legs, 1, rides.length);
        legs[legs.length - 1] = walkFrom;
        return journey(legs, rides[0].boarding().minusSeconds(walkTo.seconds), false);
    }

    /** A journey of legs one after the other, leaving at when (or arriving by it). */
    private ObjectNode journey(Leg[] legs, LocalDateTime when, boolean arriveBy) {
        long total = 0;
        for (Leg leg : legs) {
            total += leg.seconds;
        }
        LocalDateTime time = arriveBy ? when.minusSeconds(total) : when;
        LocalDateTime start = time;
        ObjectNode journey = MAPPER.createObjectNode();
        ArrayNode paths = MAPPER.createArrayNode();
        long walkSeconds = 0;
        long walkMeters = 0;
        double ptMeters = 0;
        double carMeters = 0;
        int rides = 0;
        StringBuilder id = new StringBuilder();
        for (Leg leg : legs) {
            if (leg.way != null) {
                ObjectNode path = paths.addObject();
                path.put("waittime", Math.max(0, ChronoUnit.SECONDS.between(time, leg.boarding())));
                fillPath(path, leg, leg.boarding(), leg.arrival());
                time = leg.arrival();
                ptMeters += leg.meters;
                rides++;
                id.append(leg.way.runId(leg.run)).append('_');
                continue;
            }
            if (leg.meters < 1 && "WALK".equals(leg.mode) && legs.length > 1) {
                continue;
            }
            ObjectNode path = paths.addObject();
            path.put("waittime", 0);
            fillPath(path, leg, time, time.plusSeconds(leg.seconds));
            time = time.plusSeconds(leg.seconds);
            if ("WALK".equals(leg.mode)) {
                walkSeconds += leg.seconds;
                walkMeters += leg.meters;
            }
            if ("CAR".equals(leg.mode)) {
                carMeters += leg.meters;
            }
            id.append(leg.mode).append('_');
        }
        journey.put("id", id + DATE_TIME.format(start).replaceAll("\\D", ""));
        journey.put("realstartdatetime", DATE_TIME.format(start));
        journey.put("arrivaldatetime", DATE_TIME.format(time));
        journey.put("totaltime", ChronoUnit.SECONDS.between(start, time));
        journey.put("totaltimewalker", walkSeconds);
        journey.put("totaldistancewalker", walkMeters);
        journey.put("changescount", Math.max(0, rides - 1));
        journey.put("co2", String.valueOf(Math.round(ptMeters / 1000 * 70 + carMeters / 1000 * 200)));
        journey.put("carco2", String.valueOf(Math.round((ptMeters + walkMeters + carMeters) / 1000 * 200)));
        journey.set("paths", paths);
        return journey;
    }

    private void fillPath(ObjectNode path, Leg leg, LocalDateTime start, LocalDateTime end) {
        path.put("mode", leg.mode);
        path.set("start", leg.start.stop());
        path.set("end", leg.end.stop());
        path.put("startdatetime", DATE_TIME.format(start));
        path.put("arrivaldatetime", DATE_TIME.format(end));
        long seconds = ChronoUnit.SECONDS.between(start, end);
        path.put("duration", seconds);
        path.put("pathtime", seconds);
        path.put("distance", Math.round(leg.meters));
        path.put("pathlength", Math.round(leg.meters));
        ArrayNode indications = path.putArray("indications");
        if (leg.way != null) {
            ArrayNode points = path.putArray("stoppoints");
            for (int i = leg.from; i <= leg.to; i++) {
                points.add(stopPoint(leg.way, i));
            }
            ObjectNode vehicle = path.putObject("vehiclejourney");
            JsonNode line = leg.way.line;
            vehicle.put("id", leg.way.runId(leg.run));
            vehicle.put("vehiclejourneyid", leg.way.runId(leg.run));
            vehicle.put("vehiclejourneyname", line.path("sname").asText() + " " + leg.run.toLocalTime());
            vehicle.put("name", line.path("lname").asText());
            vehicle.put("lineid", line.path("id").asText());
            vehicle.put("linesname", line.path("sname").asText());
            vehicle.put("linelname", line.path("lname").asText());
            vehicle.put("linemode", line.path("mode").asText());
            vehicle.put("operatorid", line.path("operatorid").asText());
            vehicle.put("color", line.path("coloururl").asText());
            vehicle.put("textColor", line.path("textcoloururl").asText());
            vehicle.put("destinationdisplay", leg.way.display());
            vehicle.put("businessdate", DAY.format(leg.run));
            copy(line, vehicle, "mobilityfacility");
            ArrayNode disruptions = path.putArray("disruptions");
            for (JsonNode disruption : currentDisruptions(line, start)) {
                disruptions.add(disruption);
            }
        } else if (leg.station != null) {
            path.set("BIKESHARINGSTATION".equals(leg.mode) ? "bikesharingstation" : leg.mode.toLowerCase(), leg.station);
        } else {
            ObjectNode indication = indications.addObject();
            indication.put("instruction", ("WALK".equals(leg.mode) ? "Walk to " : "Ride to ") + leg.end.name);
            indication.put("distance", Math.round(leg.meters));
        }
    }

    // ---- car journeys ----

    /**
     * Journeys by car between the request's from and to (through its "roadwaypoints" point if any):
     * straight on; or via a car park near the destination, then on foot; or via a park and ride,
     * then the lines. With "after", the car comes last: on foot or by the lines to the car park or
     * park and ride near the origin, then the car. The car paths carry their shape and the
     * ride-sharing cost of the road.
     */
    private JsonNode carJourneys(String kind, Map<String, String> p, LocalDateTime now) {
        Point origin = point(endpoint(p, "from"));
        Point destination = point(endpoint(p, "to"));
        if (origin == null || destination == null) {
            return null;
        }
        boolean arriveBy = isEmpty(p.get("departure_date")) && !isEmpty(p.get("arrival_date"));
        LocalDateTime when = arriveBy ? read(p.get("arrival_date")) : isEmpty(p.get("departure_date")) ? now : read(p.get("departure_date"));
        boolean after = "true".equals(p.get("after"));
        List<ObjectNode> found = new ArrayList<>();
        if (kind.equals("carJourneys")) {
            Point via = isEmpty(p.get("roadwaypoints")) ? null : point("ADDRESS|" + p.get("roadwaypoints"));
            double meters = via == null ? distance(origin, destination) : distance(origin, via) + distance(via, destination);
            Leg car = new Leg("CAR", origin, destination, meters, Math.round(meters / CAR_SPEED), null, 0, 0, null, null);
            found.add(journey(new Leg[]{car}, when, arriveBy));
            ((ObjectNode) found.get(0).path("paths").get(0)).put("shape", encode(via == null
                    ? Arrays.asList(origin, destination) : Arrays.asList(origin, via, destination)));
        } else {
            boolean park = kind.equals("parkJourneys");
            Point near = after ? origin : destination;
            for (JsonNode item : data.path(park ? "parks" : "parkandrides")) {
                Point at = Point.of(item);
                if ((park && distance(near, at) > WALK_RADIUS) || (!isEmpty(p.get(park ? "park" : "parkandrideid"))
                        && !Arrays.asList(p.get(park ? "park" : "parkandrideid").split("\\|")).contains(item.path("id").asText()))) {
                    continue;
                }
                Leg car = after ? Leg.move("CAR", at, destination, CAR_SPEED) : Leg.move("CAR", origin, at, CAR_SPEED);
                Leg stop = new Leg(park ? "PARK" : "PARKANDRIDE", at, at, 0, 60, null, 0, 0, null, away(item, origin));
                Leg[] byCar = after ? new Leg[]{stop, car} : new Leg[]{car, stop};
                if (park) {
                    Leg walk = after ? Leg.move("WALK", origin, at, WALK_SPEED) : Leg.move("WALK", at, destination, WALK_SPEED);
                    found.add(journey(after ? new Leg[]{walk, stop, car} : new Leg[]{car, stop, walk}, when, arriveBy));
                    continue;
                }
                // The lines' part timed after the car's (or before it), the car's part set next to it.
                long carSeconds = car.seconds + stop.seconds;
                LocalDateTime lines = arriveBy == after ? (after ? when.minusSeconds(carSeconds) : when.plusSeconds(carSeconds)) : when;
                List<ObjectNode> rides = publicTransportJourneys(after ? origin : at, after ? at : destination, lines, arriveBy,
                        new HashSet<>(), new HashSet<>(), WALK_SPEED);
                if (rides.isEmpty()) {
                    continue;
                }
                ObjectNode ride = arriveBy ? Collections.max(rides, Comparator.comparing(j -> j.path("realstartdatetime").asText()))
                        : Collections.min(rides, Comparator.comparing(j -> j.path("arrivaldatetime").asText()));
                found.add(after ? joined(ride, journey(byCar, read(ride.path("arrivaldatetime").asText()), false))
                        : joined(journey(byCar, read(ride.path("realstartdatetime").asText()), true), ride));
            }
        }
        found.sort(Comparator.comparing(journey -> journey.path("arrivaldatetime").asText()));
        ObjectNode result = MAPPER.createObjectNode();
        result.put("timestamp", DATE_TIME.format(now));
        result.put("errorcode", 0);
        ArrayNode journeys = result.putArray("journeys");
        for (ObjectNode journey : found.subList(0, Math.min(3, found.size()))) {
            journey.put("criterion", "FASTEST");
            journeysGiven.put(journey.path("id").asText(), journey);
            for (JsonNode path : journey.path("paths")) {
                if ("CAR".equals(path.path("mode").asText())) {
                    int cost = (int) Math.max(100, Math.round(path.path("distance").asLong() / 1000.0 * CAR_COST_PER_KM / 10) * 10);
                    ObjectNode road = ((ObjectNode) path).putObject("roadinfos");
                    road.put("rscost", cost);
                    road.put("rsmincost", cost / 2);
                    road.put("rsmaxcost", cost * 3 / 2);
                    road.put("rscoststep", 10);
                    if (!path.has("shape")) {
                        ((ObjectNode) path).put("shape", encode(Arrays.asList(Point.of(path.path("start")), Point.of(path.path("end")))));
                    }
                }
            }
            journeys.add(journey);
        }
        result.put("journeycount", journeys.size());
        return result;
    }

    /** One journey made of two, the second one going on where and when the first one ends. */
    private static ObjectNode joined(ObjectNode first, ObjectNode second) {
        ObjectNode journey = second.deepCopy();
        journey.put("id", first.path("id").asText() + "_" + second.path("id").asText());
        journey.set("realstartdatetime", first.get("realstartdatetime"));
        journey.put("totaltime", ChronoUnit.SECONDS.between(read(first.path("realstartdatetime").asText()), read(second.path("arrivaldatetime").asText())));
        for (String sum : new String[]{"totaltimewalker", "totaldistancewalker"}) {
            journey.put(sum, first.path(sum).asLong() + second.path(sum).asLong());
        }
        for (String sum : new String[]{"co2", "carco2"}) {
            journey.put(sum, String.valueOf(first.path(sum).asLong() + second.path(sum).asLong()));
        }
        ArrayNode paths = journey.putArray("paths");
        paths.addAll((ArrayNode) first.get("paths"));
        paths.addAll((ArrayNode) second.get("paths"));
        return journey;
    }

    /** The points as an encoded polyline, as the app decodes a path's shape. */
    private static String encode(List<Point> points) {
        StringBuilder shape = new StringBuilder();
        long lastLat = 0;
        long lastLon = 0;
        for (Point point : points) {
            long lat = Math.round(point.lat * 1e5);
            long lon = Math.round(point.lon * 1e5);
            for (long delta : new long[]{lat - lastLat, lon - lastLon}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                for (; value >= 0x20; value >>= 5) {
                    shape.append((char) ((0x20 | (value & 0x1f)) + 63));
                }
                shape.append((char) (value + 63));
            }
            lastLat = lat;
            lastLon = lon;
        }
        return shape.toString();
    }

    // ---- accessibility ----

    /** The elevators of a stop area (or of the stop area of a stop point), as the data gives them. */
    private JsonNode accessibilityInfo(Map<String, String> p, LocalDateTime now) {
        JsonNode stopArea = stopAreaOf(p.get("stopareaid"), p.get("stoppointid"));
        if (stopArea == null) {
            return null;
        }
        ObjectNode info = MAPPER.createObjectNode();
        ObjectNode elevators = info.putObject("elevatorInfo");
        elevators.put("stopAreaId", stopArea.path("id").asText());
        elevators.put("stopAreaName", stopArea.path("name").asText());
        elevators.put("wheelchairBoarding", stopArea.path("wheelchairboarding").asText("NO_INFO"));
        elevators.put("lastupdate", DATE_TIME.format(now));
        elevators.set("elevators", stopArea.path("elevators").isArray() ? stopArea.get("elevators") : MAPPER.createArrayNode());
        return info;
    }

    // ---- helpers ----

    /** The items of a data set within radius metres of a point, nearest first, each with its "dist". */
    private static List<ObjectNode> near(JsonNode items, JsonNode point, double radius) {
        return near(items, Point.of(point), radius);
    }

    private static List<ObjectNode> near(JsonNode items, Point point, double radius) {
        List<ObjectNode> result = new ArrayList<>();
        for (JsonNode item : items) {
            double distance = distance(point, item);
            if (distance <= radius) {
                ObjectNode copy = item.deepCopy();
                copy.put("dist", Math.round(distance));
                result.add(copy);
            }
        }
        result.sort(Comparator.comparingInt(item -> item.path("dist").asInt()));
        return result;
    }

    /** A copy of a station or park with its "distance" in metres from the trip's start, as a road map step shows it. */
    private static ObjectNode away(JsonNode item, Point start) {
        return ((ObjectNode) item.deepCopy()).put("distance", Math.round(distance(start, item)));
    }

    /** The station nearest to a point, within walking distance, that has some of the given count. */
    private static JsonNode nearest(JsonNode stations, Point point, String count) {
        JsonNode best = null;
        for (JsonNode station : stations) {
            if (station.path(count).asInt() > 0 && distance(point, station) <= WALK_RADIUS
                    && (best == null || distance(point, station) < distance(point, best))) {
                best = station;
            }
        }
        return best;
    }

    private static boolean inBounds(JsonNode network, double lat, double lon) {
        JsonNode bounds = network == null ? null : network.get("bounds");
        return bounds == null || (lat <= bounds.path("northwestlat").asDouble() && lat >= bounds.path("southeastlat").asDouble()
                && lon >= bounds.path("northwestlon").asDouble() && lon <= bounds.path("southeastlon").asDouble());
    }

    private static List<String> stopsOf(JsonNode line) {
        List<String> ids = new ArrayList<>();
        line.path("stops").forEach(id -> ids.add(id.asText()));
        return ids;
    }

    private Way way(JsonNode line, String display) {
        for (Way way : ways) {
            if (way.line == line && way.display().equals(display)) {
                return way;
            }
        }
        return null;
    }

    /** The stop point of a way at a stop: the first of the stop area one way, the second the other. */
    private static JsonNode stopPoint(Way way, int at) {
        JsonNode stopArea = way.stops.get(at);
        JsonNode points = stopArea.path("spoints");
        ObjectNode point = points.get(Math.min(way.dir, points.size() - 1)).deepCopy();
        point.put("type", "STOPPOINT");
        point.put("city", stopArea.path("city").asText());
        point.put("stopareaid", stopArea.path("id").asText());
        return point;
    }

    private static ObjectNode publicLine(JsonNode line) {
        ObjectNode copy = line.deepCopy();
        copy.remove(Arrays.asList("stops", "service"));
        return copy;
    }

    private static ObjectNode lineInfo(JsonNode line) {
        ObjectNode info = MAPPER.createObjectNode();
        info.put("id", line.path("id").asText());
        info.put("sname", line.path("sname").asText());
        info.put("color", line.path("coloururl").asText());
        info.put("mode", line.path("mode").asText());
        info.put("operatorid", line.path("operatorid").asText());
        return info;
    }

    private static ObjectNode place(JsonNode item) {
        return copy(item, MAPPER.createObjectNode(), "id", "name", "city", "lat", "lon", "type");
    }

    /** Copies the fields that the item has. */
    private static ObjectNode copy(JsonNode item, ObjectNode into, String... fields) {
        for (String field : fields) {
            if (item.has(field)) {
                into.set(field, item.get(field));
            }
        }
        return into;
    }

    private static JsonNode find(JsonNode items, String id) {
        for (JsonNode item : items) {
            if (item.path("id").asText().equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static boolean contains(Iterable<JsonNode> values, String value) {
        for (JsonNode element : values) {
            if (element.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ---- flights ----

    /**
     * The data's departures or arrivals (as the request gives a departure or an arrival date,
     * today by default) on that day, at the airports of the request's network, for the flight
     * number asked if any: each one "inminutes" after now (after 08:00 on another day), and by
     * 23:59 of that day, so none has passed yet, on time (its real time is its time); a flight's
     * place is its airport's, and its other end's time is its "flightminutes" after (or before).
     */
    private JsonNode flights(Map<String, String> p, LocalDateTime now, JsonNode network) {
        String side = p.containsKey("departuredate") ? "departure" : "arrival";
        LocalDate day = day(p.get(side + "date"), now);
        LocalDateTime start = day.equals(now.toLocalDate()) ? now : day.atTime(8, 0);
        ArrayNode flights = MAPPER.createArrayNode();
        for (JsonNode flight : data.path("flights")) {
            JsonNode airport = find(data.path("airports"), flight.path("airportid").asText());
            if (side.equals(flight.path("direction").asText()) && airport != null && contains(airport.path("networkids"), network.path("id").asText())
                    && (isEmpty(p.get("airlineflight")) || BackendServer.matches(flight.path("airlineflight"), p.get("airlineflight")))) {
                LocalDateTime time = start.plusMinutes(flight.path("inminutes").asLong());
                if (!time.toLocalDate().equals(day)) {
                    time = day.atTime(23, 59);
                }
                ObjectNode answer = flight.deepCopy();
                answer.remove("direction");
                answer.remove("inminutes");
                answer.remove("flightminutes");
                answer.put(side + "date", day.format(DAY));
                answer.put(side + "time", time.format(HOUR_MINUTE));
                answer.put(side + "realtime", time.format(HOUR_MINUTE));
                long minutes = flight.path("flightminutes").asLong();
                String otherEnd = (side.equals("departure") ? time.plusMinutes(minutes) : time.minusMinutes(minutes)).format(HOUR_MINUTE);
                for (JsonNode end : answer.path(side.equals("departure") ? "destinations" : "origins")) {
                    ((ObjectNode) end).put("time", otherEnd);
                }
                // The flight's place is its airport.
                copy(airport, answer, "name", "city", "lat", "lon");
                flights.add(answer);
            }
        }
        ObjectNode answer = object(side + "s", flights);
        answer.put("timestamp", now.format(DATE_TIME));
        return answer;
    }

    // ---- events ----

    /** The public events, and the private events of the community that the request names. */
    private JsonNode events(Map<String, String> p) {
        ArrayNode events = MAPPER.createArrayNode();
        for (JsonNode event : data.path("events")) {
            if (event.path("isprivate").asInt() == 0 || event.path("communityid").asText().equals(p.get("communityid"))) {
                events.add(event);
            }
        }
        return object("events", events);
    }

    private static ObjectNode object(String name, JsonNode value) {
        ObjectNode object = MAPPER.createObjectNode();
        object.set(name, value);
        return object;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static double parseDouble(String value) {
        try {
            return isEmpty(value) ? Double.NaN : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** A local date and time as the app sends it; one ending with Z is UTC. */
    private static LocalDateTime read(String value) {
        String text = value.trim();
        if (text.endsWith("Z")) {
            return LocalDateTime.parse(text.substring(0, text.length() - 1), READ)
                    .atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
        }
        return LocalDateTime.parse(text.length() > 19 ? text.substring(0, 19) : text, READ);
    }

    private static double distance(Point point, JsonNode item) {
        return distance(point, Point.of(item));
    }

    private static double distance(Point a, Point b) {
        double lat = Math.toRadians(b.lat - a.lat);
        double lon = Math.toRadians(b.lon - a.lon);
        double h = Math.sin(lat / 2) * Math.sin(lat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(lon / 2) * Math.sin(lon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A place a journey goes from or to. */
    private static final class Point {
        final double lat;
        final double lon;
        String id = "";
        String name = "";
        String city = "";
        String type = "ADDRESS";
        String elevator = "";
        String wheelchair = "";

        Point(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }

        static Point of(String lat, String lon) {
            double latitude = parseDouble(lat);
            double longitude = parseDouble(lon);
            if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
                return null;
            }
            Point point = new Point(latitude, longitude);
            point.id = lat + "," + lon;
            point.name = point.id;
            return point;
        }

        static Point of(JsonNode item) {
            Point point = new Point(item.path("lat").asDouble(), item.path("lon").asDouble());
            point.id = item.path("id").asText();
            point.name = item.path("name").asText();
            point.city = item.path("city").asText();
            point.type = item.path("type").asText("ADDRESS");
            point.elevator = item.path("haselevator").asText("");
            point.wheelchair = item.path("wheelchairboarding").asText("");
            return point;
        }

        Point in(JsonNode stopArea) {
            city = stopArea.path("city").asText();
            type = "STOPPOINT";
            return this;
        }

        ObjectNode stop() {
            ObjectNode stop = MAPPER.createObjectNode();
            stop.put("id", id);
            stop.put("name", name);
            stop.put("city", city);
            stop.put("lat", lat);
            stop.put("lon", lon);
            stop.put("type", type);
            if (!elevator.isEmpty()) {
                stop.put("haselevator", elevator);
            }
            if (!wheelchair.isEmpty()) {
                stop.put("wheelchairboarding", wheelchair);
            }
            return stop;
        }
    }

    /** One part of a journey: a ride on a way between two of its stops, or a move between points. */
    private static final class Leg {
        final String mode;
        final Point start;
        final Point end;
        final double meters;
        final long seconds;
        final Way way;
        final int from;
        final int to;
        final LocalDateTime run;
        final JsonNode station;

        private Leg(String mode, Point start, Point end, double meters, long seconds, Way way, int from, int to,
                    LocalDateTime run, JsonNode station) {
            this.mode = mode;
            this.start = start;
            this.end = end;
            this.meters = meters;
            this.seconds = seconds;
            this.way = way;
            this.from = from;
            this.to = to;
            this.run = run;
            this.station = station;
        }

        static Leg move(String mode, Point start, Point end, double speed) {
            double meters = distance(start, end);
            return new Leg(mode, start, end, meters, Math.round(meters / speed), null, 0, 0, null, null);
        }

        /** Taking or leaving a bike at a station, a minute. */
        static Leg station(Point at, JsonNode station) {
            return new Leg("BIKESHARINGSTATION", at, at, 0, 60, null, 0, 0, null, station);
        }

        static Leg ride(Way way, int from, int to) {
            double meters = 0;
            for (int i = from; i < to; i++) {
                meters += distance(Point.of(way.stops.get(i)), way.stops.get(i + 1));
            }
            return new Leg(way.line.path("mode").asText(), Point.of(way.stops.get(from)), Point.of(way.stops.get(to)),
                    meters, 60L * (way.minutes[to] - way.minutes[from]), way, from, to, null, null);
        }

        Leg on(LocalDateTime run) {
            return new Leg(mode, start, end, meters, seconds, way, from, to, run, station);
        }

        LocalDateTime boarding() {
            return run.plusMinutes(way.minutes[from]);
        }

        LocalDateTime arrival() {
            return run.plusMinutes(way.minutes[to]);
        }
    }

    /** A line run one way: its stop areas in order and the minutes from its first stop to each. */
    private final class Way {
        final JsonNode line;
        final int dir;
        final List<JsonNode> stops = new ArrayList<>();
        final int[] minutes;
        final int first;
        final int last;
        final int headway;

        Way(JsonNode line, int dir) {
            this.line = line;
            this.dir = dir;
            List<String> ids = stopsOf(line);
            List<Integer> between = new ArrayList<>();
            line.path("service").path("minutes").forEach(value -> between.add(value.asInt()));
            if (dir == 1) {
                Collections.reverse(ids);
                Collections.reverse(between);
            }
            for (String id : ids) {
                if (!stopAreas.containsKey(id)) {
                    throw new IllegalStateException("Line " + line.path("id").asText() + " stops at unknown " + id);
                }
                stops.add(stopAreas.get(id));
            }
            minutes = new int[stops.size()];
            for (int i = 1; i < stops.size(); i++) {
                minutes[i] = minutes[i - 1] + between.get(i - 1);
            }
            first = LocalTime.parse(line.path("service").path("first").asText()).toSecondOfDay() / 60;
            last = LocalTime.parse(line.path("service").path("last").asText()).toSecondOfDay() / 60;
            headway = line.path("service").path("headway").asInt();
        }

        String lineId() {
            return line.path("id").asText();
        }

        /** The name of the stop area where this way ends, as the app shows the destination. */
        String display() {
            return stops.get(stops.size() - 1).path("name").asText();
        }

        int index(String stopAreaId) {
            for (int i = 0; i < stops.size(); i++) {
                if (stops.get(i).path("id").asText().equals(stopAreaId)) {
                    return i;
                }
            }
            return -1;
        }

        String runId(LocalDateTime run) {
            return lineId() + "-" + dir + "-" + run.toString().replaceAll("\\D", "");
        }

        /** The starts (at the first stop) of every run of a day. */
        List<LocalDateTime> runsOn(LocalDate day) {
            List<LocalDateTime> runs = new ArrayList<>();
            for (int start = first; start <= last; start += headway) {
                runs.add(day.atStartOfDay().plusMinutes(start));
            }
            return runs;
        }

        /** The starts of the next count runs that pass at stop at or after the given time. */
        List<LocalDateTime> runsFrom(int at, LocalDateTime after, int count) {
            List<LocalDateTime> runs = new ArrayList<>();
            for (LocalDate day = after.toLocalDate().minusDays(1); runs.size() < count && day.isBefore(after.toLocalDate().plusDays(8)); day = day.plusDays(1)) {
                for (LocalDateTime run : runsOn(day)) {
                    if (runs.size() < count && !run.plusMinutes(minutes[at]).isBefore(after)) {
                        runs.add(run);
                    }
                }
            }
            return runs;
        }

        /** The start of the last run that passes at stop at or before the given time. */
        LocalDateTime lastRunBy(int at, LocalDateTime before) {
            for (LocalDate day = before.toLocalDate(); day.isAfter(before.toLocalDate().minusDays(8)); day = day.minusDays(1)) {
                List<LocalDateTime> runs = runsOn(day);
                for (int i = runs.size() - 1; i >= 0; i--) {
                    if (!runs.get(i).plusMinutes(minutes[at]).isAfter(before)) {
                        return runs.get(i);
                    }
                }
            }
            return null;
        }
    }
}
