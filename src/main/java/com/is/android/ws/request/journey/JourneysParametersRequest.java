/*
 * Assembles the body of a journey-planning query: origin, destination, via and excluded points,
 * excluded lines, departure or arrival time, modes, language and per-mode options. Callers fill a
 * Builder, often through tripParameter for the common fields, and then call build, which copies
 * each builder field into a request that has no setters. Dates become UTC, minute-precision
 * strings at the moment they are set, and a null date becomes an empty string. The nested option
 * types are private, so only code inside this class can create them.
 */
package com.is.android.ws.request.journey;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.gson.annotations.Expose;
import com.is.android.enumeration.Modes;
import com.is.android.model.Line;
import com.is.android.model.TripParameter;
import com.is.android.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * NON_EMPTY makes Jackson skip null fields and empty strings and collections, so unset points and
 * lists, a null maxResults and empty date strings are left out.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class JourneysParametersRequest {
	@Expose
	private JourneyFromTo from;
	@Expose
	private JourneyFromTo to;
	@Expose
	private ArrayList<JourneyFromTo> via;
	@Expose
	private ArrayList<EvictLine> evictLines;
	@Expose
	private ArrayList<JourneyFromTo> evictPoints;
	@Expose
	private String departureDateTime;
	@Expose
	private String arrivalDateTime;
	@Expose
	private List<String> modes;
	@Expose
	private String language;
	@Expose
	private Integer maxResults;
	@Expose
	private String criterion;
	@Expose
	private boolean displayFacilities;
	@Expose
	private boolean accessible;
	@Expose
	private WalkParameters walk;
	@Expose
	private BikeParameters bike;
	private CarParameters car;
	private CarRentalParameters carRental;
	private ParkParameters park;
	private RidesharingParameters ridesharing;
	@Expose
	private Debug debug;

	/**
	 * Copies builder fields by reference, not the lists' contents: a list that already exists at
	 * build time is shared, so a later via, evictLine, evictPoint or mode call on the same builder
	 * also changes this request.
	 */
	public JourneysParametersRequest(Builder builder) {
		this.from = builder.from;
		this.to = builder.to;
		this.via = builder.via;
		this.evictLines = builder.evictLines;
		this.evictPoints = builder.evictPoints;
		this.departureDateTime = builder.departureDateTime;
		this.arrivalDateTime = builder.arrivalDateTime;
		this.modes = builder.modes;
		this.language = builder.language;
		this.maxResults = builder.maxResults;
		this.criterion = builder.criterion;
		this.displayFacilities = builder.displayFacilities;
		this.accessible = builder.accessible;
		this.walk = builder.walk;
		this.bike = builder.bike;
		this.car = builder.car;
		this.carRental = builder.carRental;
		this.park = builder.park;
		this.ridesharing = builder.ridesharing;
		this.debug = builder.debug;
	}

	/**
	 * Each setter returns this for chaining; a later call for the same field overwrites the
	 * earlier value, while via, evictLine, evictPoint, mode and modes append instead.
	 */
	public static class Builder {
		private JourneyFromTo from;
		private JourneyFromTo to;
		private ArrayList<JourneyFromTo> via;
		private ArrayList<EvictLine> evictLines;
		private ArrayList<JourneyFromTo> evictPoints;
		private String departureDateTime;
		private String arrivalDateTime;
		/**
		 * Starts as an empty list, unlike via and the eviction lists, so mode and modes can append
		 * without a null check.
		 */
		private List<String> modes = new ArrayList<String>();
		private String language;
		private Integer maxResults;
		private String criterion;
		private boolean displayFacilities;
		private boolean accessible;
		private WalkParameters walk;
		private BikeParameters bike;
		private CarParameters car;
		private CarRentalParameters carRental;
		private ParkParameters park;
		private RidesharingParameters ridesharing;
		private Debug debug;

		/**
		 * Sets from, to, both dates, language, the facility and wheelchair flags, criterion, and
		 * the walk and bike speeds from one non-null TripParameter, overwriting earlier values for
		 * those fields. Modes, via points and evictions are untouched, so they can be added before
		 * or after this call. Both dates are always set, and a null one becomes an empty string.
		 */
		public Builder tripParameter(TripParameter tripParameter) {
			from(Tools.getIdPlaceForWS(tripParameter.getFrom()));
			to(Tools.getIdPlaceForWS(tripParameter.getTo()));
			departureDate(tripParameter.getDepartureTime());
			arrivalDate(tripParameter.getArrivalTime());
			language(Tools.languageApp());
			displayFacilities(tripParameter.isDisplayAccessibilities());
			accessible(tripParameter.isWheelchairBoardingRequired());
			criterion(tripParameter.getCriteria());

			// These are the only walk and bike objects built in this class; each carries just a
			// speed, so the bike-sharing stations stay null.
			walk(new WalkParameters.Builder().speed(tripParameter.getWalkSpeed()).build());
			bike(new BikeParameters.Builder().speed(tripParameter.getBikeSpeed()).build());

			return this;
		}
		
		public Builder from(JourneyFromTo from) {
			this.from = from;
			return this;
		}
		
		/**
		 * String overloads wrap the id in a new JourneyFromTo, so a null id still gives a non-null
		 * point that holds null.
		 */
		public Builder from(String fromId) {
			this.from = new JourneyFromTo(fromId);
			return this;
		}
		
		public Builder to(JourneyFromTo to) {
			this.to = to;
			return this;
		}
		
		public Builder to(String toId) {
			this.to = new JourneyFromTo(toId);
			return this;
		}

		/**
		 * Creates the list on first use, so via stays null until a point is added; points keep
		 * their insertion order and duplicates are kept.
		 */
		public Builder via(JourneyFromTo via) {
			if (this.via == null) {
				this.via = new ArrayList<JourneyFromTo>();
			}
			this.via.add(via);
			return this;
		}

		public Builder via(String viaId) {
			return via(new JourneyFromTo(viaId));
		}

		/**
		 * Copies the id, short name and mode out of the Line at call time; a null line throws a
		 * NullPointerException here.
		 */
		public Builder evictLine(Line line) {
			if (this.evictLines == null) {
				this.evictLines = new ArrayList<JourneysParametersRequest.EvictLine>();
			}
			this.evictLines.add(new EvictLine(line.getId(), line.getSname(), line.getMode()));
			return this;
		}

		/**
		 * Uses the same lazy list creation as via; each call adds one excluded point wrapping the
		 * given id.
		 */
		public Builder evictPoint(String pointExtId) {
			if (this.evictPoints == null) {
				this.evictPoints = new ArrayList<JourneysParametersRequest.JourneyFromTo>();
			}
			this.evictPoints.add(new JourneyFromTo(pointExtId));
			return this;
		}

		/**
		 * Stores the formatted string, not the Date: an instant at 07:30:45 UTC is stored as its
		 * day followed by T07:30Z, with the seconds dropped. The String overload below stores its
		 * text unchecked.
		 */
		public Builder departureDate(Date departureDate) {
			this.departureDateTime = formatDateIso8601(departureDate);
			return this;
		}

		public Builder departureDateTime(String departureDateTime) {
			this.departureDateTime = departureDateTime;
			return this;
		}

		public Builder arrivalDate(Date arrivalDate) {
			this.arrivalDateTime = formatDateIso8601(arrivalDate);
			return this;
		}

		public Builder arrivalDateTime(String arrivalDateTime) {
			this.arrivalDateTime = arrivalDateTime;
			return this;
		}

		/**
		 * Appends mode.getMode(); a null mode throws, and the same mode given twice appears twice.
		 */
		public Builder mode(Modes mode) {
			this.modes.add(mode.getMode());
			return this;
		}

		/**
		 * A null list is ignored, but a null element inside it throws; the values are appended
		 * after any modes added earlier.
		 */
		public Builder modes(List<Modes> modes) {
			if (modes != null) {
				for (Modes mode : modes) {
					this.modes.add(mode.getMode());
				}
			}
			return this;
		}

		public Builder language(String language) {
			this.language = language;
			return this;
		}

		/**
		 * Boxed, so leaving it unset keeps null, which NON_EMPTY omits; no range check is made.
		 */
		public Builder maxResults(Integer maxResults) {
			this.maxResults = maxResults;
			return this;
		}

		public Builder criterion(String criterion) {
			this.criterion = criterion;
			return this;
		}

		public Builder displayFacilities(boolean displayFacilities) {
			this.displayFacilities = displayFacilities;
			return this;
		}

		public Builder accessible(boolean accessible) {
			this.accessible = accessible;
			return this;
		}

		public Builder walk(WalkParameters walk) {
			this.walk = walk;
			return this;
		}

		public Builder bike(BikeParameters bike) {
			this.bike = bike;
			return this;
		}

		/**
		 * car, carRental, park, ridesharing and debug take private nested types, so a built value
		 * can only come from code inside this class, and other callers can only pass null.
		 */
		public Builder car(CarParameters car) {
			this.car = car;
			return this;
		}

		public Builder carRental(CarRentalParameters carRental) {
			this.carRental = carRental;
			return this;
		}

		public Builder park(ParkParameters park) {
			this.park = park;
			return this;
		}

		public Builder ridesharing(RidesharingParameters ridesharing) {
			this.ridesharing = ridesharing;
			return this;
		}

		public Builder debug(Debug debug) {
			this.debug = debug;
			return this;
		}

		/**
		 * Each call creates a new request from the builder's current state; requests built from
		 * one builder share whatever lists existed when they were built.
		 */
		public JourneysParametersRequest build() {
			return new JourneysParametersRequest(this);
		}
	}

	/**
	 * Wraps one place or point identifier and serves as origin, destination, via or excluded
	 * point, bike-sharing station and park.
	 */
	public static class JourneyFromTo {
		private String id;

		public JourneyFromTo(String id) {
			this.id = id;
		}
	}

	public static class EvictLine {
		private String id;
		private String sName;
		private String mode;

		public EvictLine(String id, String sName, String mode) {
			this.id = id;
			this.sName = sName;
			this.mode = mode;
		}
	}

	/**
	 * Speed is a primitive int, so a walk object built without a speed holds 0.
	 */
	private static class WalkParameters {
		private int speed;

		public WalkParameters(Builder builder) {
			this.speed = builder.speed;
		}

		private static class Builder {
			private int speed;

			public Builder speed(int speed) {
				this.speed = speed;
				return this;
			}

			public WalkParameters build() {
				return new WalkParameters(this);
			}
		}
	}

	/**
	 * These field-level NON_NULL rules override the class-level NON_EMPTY, so each station is left
	 * out only when it is null.
	 */
	private static class BikeParameters {
		@JsonInclude(JsonInclude.Include.NON_NULL)
		private JourneyFromTo fromBikeSharingStation;
		@JsonInclude(JsonInclude.Include.NON_NULL)
		private JourneyFromTo toBikeSharingStation;
		private int speed;

		public BikeParameters(Builder builder) {
			this.fromBikeSharingStation = builder.fromBikeSharingStation;
			this.toBikeSharingStation = builder.toBikeSharingStation;
			this.speed = builder.speed;
		}

		private static class Builder {
			private JourneyFromTo fromBikeSharingStation;
			private JourneyFromTo toBikeSharingStation;
			private int speed;

			public Builder speed(int speed) {
				this.speed = speed;
				return this;
			}

			public Builder fromBikeSharingStation(JourneyFromTo fromBikeSharingStation) {
				this.fromBikeSharingStation = fromBikeSharingStation;
				return this;
			}

			public Builder toBikeSharingStation(JourneyFromTo toBikeSharingStation) {
				this.toBikeSharingStation = toBikeSharingStation;
				return this;
			}

			public BikeParameters build() {
				return new BikeParameters(this);
			}
		}
	}

	private static class CarParameters {
		private boolean enableRoadTraffic;
		private boolean avoidTolls;
		private boolean getTollCost;
		private boolean getRoadSegments;

		private CarParameters(Builder builder) {
			this.enableRoadTraffic = builder.enableRoadTraffic;
			this.avoidTolls = builder.avoidTolls;
			this.getTollCost = builder.getTollCost;
			this.getRoadSegments = builder.getRoadSegments;
		}

		private static class Builder {
			private boolean enableRoadTraffic;
			private boolean avoidTolls;
			private boolean getTollCost;
			private boolean getRoadSegments;

			public Builder enableRoadTraffic(boolean enableRoadTraffic) {
				this.enableRoadTraffic = enableRoadTraffic;
				return this;
			}

			public Builder avoidTolls(boolean avoidTolls) {
				this.avoidTolls = avoidTolls;
				return this;
			}

			public Builder getTollCost(boolean getTollCost) {
				this.getTollCost = getTollCost;
				return this;
			}

			public Builder getRoadSegments(boolean getRoadSegments) {
				this.getRoadSegments = getRoadSegments;
				return this;
			}

			public CarParameters build() {
				return new CarParameters(this);
			}
		}
	}

	/**
	 * Distance defaults to 0; the two return times are plain strings that do not go through the
	 * UTC formatter used for the main dates.
	 */
	private static class CarRentalParameters {
		private int distance;
		private String vehicle;
		private String category;
		private String returnDepartureDateTime;
		private String returnArrivalDateTime;

		public CarRentalParameters(Builder builder) {
			this.distance = builder.distance;
			this.vehicle = builder.vehicle;
			this.category = builder.category;
			this.returnDepartureDateTime = builder.returnDepartureDateTime;
			this.returnArrivalDateTime = builder.returnArrivalDateTime;
		}

		private static class Builder {
			private int distance;
			private String vehicle;
			private String category;
			private String returnDepartureDateTime;
			private String returnArrivalDateTime;

			public Builder distance(int distance) {
				this.distance = distance;
				return this;
			}

			public Builder vehicle(String vehicle) {
				this.vehicle = vehicle;
				return this;
			}

			public Builder category(String category) {
				this.category = category;
				return this;
			}

			public Builder returnDepartureDateTime(String returnDepartureDateTime) {
				this.returnDepartureDateTime = returnDepartureDateTime;
				return this;
			}

			public Builder returnArrivalDateTime(String returnArrivalDateTime) {
				this.returnArrivalDateTime = returnArrivalDateTime;
				return this;
			}

			public CarRentalParameters build() {
				return new CarRentalParameters(this);
			}
		}
	}

	private static class ParkParameters {
		private boolean leaveCarAtPark;
		private JourneyFromTo park;

		public ParkParameters(Builder builder) {
			this.leaveCarAtPark = builder.leaveCarAtPark;
			this.park = builder.park;
		}

		private static class Builder {
			private boolean leaveCarAtPark;
			private JourneyFromTo park;

			public Builder leaveCarAtPark(boolean leaveCarAtPark) {
				this.leaveCarAtPark = leaveCarAtPark;
				return this;
			}

			public Builder park(JourneyFromTo park) {
				this.park = park;
				return this;
			}

			public ParkParameters build() {
				return new ParkParameters(this);
			}
		}
	}

	private static class RidesharingParameters {
		private String searchMode;
		private String type;

		public RidesharingParameters(Builder builder) {
			this.searchMode = builder.searchMode;
			this.type = builder.type;
		}

		private static class Builder {
			private String searchMode;
			private String type;

			public Builder searchMode(String searchMode) {
				this.searchMode = searchMode;
				return this;
			}

			public Builder type(String type) {
				this.type = type;
				return this;
			}

			public RidesharingParameters build() {
				return new RidesharingParameters(this);
			}
		}
	}

	/**
	 * Unset penalties and the threshold stay 0 and unset flags stay false; no bounds are enforced
	 * on any of them.
	 */
	private static class Debug {
		private boolean enabled;
		private int penaltyWait;
		private int penaltyChange;
		private int penaltyWalk;
		private int penaltyWalkTime;
		private int matchingThreshold;
		private boolean multimodal;

		public Debug(Builder builder) {
			this.enabled = builder.enabled;
			this.penaltyWait = builder.penaltyWait;
			this.penaltyChange = builder.penaltyChange;
			this.penaltyWalk = builder.penaltyWalk;
			this.penaltyWalkTime = builder.penaltyWalkTime;
			this.matchingThreshold = builder.matchingThreshold;
			this.multimodal = builder.multimodal;
		}

		private static class Builder {
			private boolean enabled;
			private int penaltyWait;
			private int penaltyChange;
			private int penaltyWalk;
			private int penaltyWalkTime;
			private int matchingThreshold;
			private boolean multimodal;

			public Builder enabled(boolean enabled) {
				this.enabled = enabled;
				return this;
			}

			public Builder penaltyWait(int penaltyWait) {
				this.penaltyWait = penaltyWait;
				return this;
			}

			public Builder penaltyChange(int penaltyChange) {
				this.penaltyChange = penaltyChange;
				return this;
			}

			public Builder penaltyWalk(int penaltyWalk) {
				this.penaltyWalk = penaltyWalk;
				return this;
			}

			public Builder penaltyWalkTime(int penaltyWalkTime) {
				this.penaltyWalkTime = penaltyWalkTime;
				return this;
			}

			public Builder matchingThreshold(int matchingThreshold) {
				this.matchingThreshold = matchingThreshold;
				return this;
			}

			public Builder multimodal(boolean multimodal) {
				this.multimodal = multimodal;
				return this;
			}

			public Debug build() {
				return new Debug(this);
			}
		}
	}

	/**
	 * A fresh formatter is made per call because SimpleDateFormat is not thread-safe. Locale.US
	 * keeps ASCII digits whatever the device locale, and the UTC zone makes the literal Z match
	 * the printed clock time.
	 */
	private static SimpleDateFormat getIso8601Sdf() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf;
	}

	/**
	 * A null date gives an empty string instead of throwing, and NON_EMPTY then omits it just like
	 * an unset field.
	 */
	private static String formatDateIso8601(Date date) {
		return date == null ? "" : getIso8601Sdf().format(date);
	}
}
