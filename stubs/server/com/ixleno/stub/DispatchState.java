/*
 * STAND-IN, not the real thing: the in-memory state of the dispatch-server stand-in (companies, drivers, codes,
 * taxis, shifts, kiosks and queues, trips and fares, payments, mails, reports, socket emits), with the hooks that
 * tests and the launch use to read it or to queue what the server says next.
 */
package com.ixleno.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class DispatchState {

    public static final class Company {
        public final String id, name, domain;

        Company(String id, String name, String domain) {
            this.id = id;
            this.name = name;
            this.domain = domain;
        }
    }

    public static final class Driver {
        public String id, name, lastname = "", email, phone, countryCode, companyId, carNumber = "", bankName = "",
                accountNumber = "", referralCode, referredBy = "", otp = "", deviceId = null, deviceToken = "",
                userKey = "", taxiId = "", shift = "OUT", shiftUpdateId = "", status = "F";
        public boolean verified, approved, firstLogin = true;
        public double lat, lng;
        public final List<Upload> proofs = new ArrayList<>();
        public JsonObject deviceInfo;
    }

    public static final class Taxi {
        public final String id, no, modelId, modelName, companyId;
        public String driverId;

        Taxi(String id, String no, String modelId, String modelName, String companyId) {
            this.id = id;
            this.no = no;
            this.modelId = modelId;
            this.modelName = modelName;
            this.companyId = companyId;
        }
    }

    public static final class Kiosk {
        public final String id, address;
        public final double lat, lng;
        public double radiusMeters = 500;
        public int queueLimit = 10;
        public String fixedFare = "";
        /** Driver ids in queue order. */
        public final List<String> queue = new ArrayList<>();

        Kiosk(String id, String address, double lat, double lng) {
            this.id = id;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static final class Trip {
        public final int id;
        public String driverId, kioskId = "", modelId = "1", bookby = "1", travelStatus = "9", pickup = "", drop = "",
                passengerName = "", passengerEmail = "", passengerPhone = "", emiratesId = "", notes = "";
        public double pickupLat, pickupLng, dropLat, dropLng, distanceKm, waitingHours, tollFare;
        public long pickupTime = System.currentTimeMillis(), startTime, endTime;
        public boolean street;
        public int rating;
        /** The passenger's pay mode (2: the card on file, which the billing side declines at the fare update). */
        public String paymentSetting = "1";
        /** Set when the trip ends: the fare keys the app reads. */
        public JsonObject fare;
        public Payment payment;
        /** Location-history points while the trip runs, for its distance. */
        double lastLat, lastLng;

        Trip(int id) {
            this.id = id;
        }
    }

    public static final class Payment {
        /** The request type that recorded it (tripfare_update, update_new_card_payment, ...). */
        public final String kind;
        public final int tripId;
        public final String payModId, amount, tips, cardLast4, transRef;
        public final JsonObject request;

        Payment(String kind, int tripId, String payModId, String amount, String tips, String cardLast4, String transRef, JsonObject request) {
            this.kind = kind;
            this.tripId = tripId;
            this.payModId = payModId;
            this.amount = amount;
            this.tips = tips;
            this.cardLast4 = cardLast4;
            this.transRef = transRef;
            this.request = request;
        }
    }

    public static final class Upload {
        public final String field, fileName;
        public final int size;

        Upload(String field, String fileName, int size) {
            this.field = field;
            this.fileName = fileName;
            this.size = size;
        }
    }

    public static final class Emit {
        public final String event;
        public final JsonArray args;

        Emit(String event, JsonArray args) {
            this.event = event;
            this.args = args;
        }
    }

    /** One API call as received: its type (or, when it has none, its path), auth key and body. */
    public static final class Call {
        public final String type, authKey;
        public final JsonObject body;

        Call(String type, String authKey, JsonObject body) {
            this.type = type;
            this.authKey = authKey;
            this.body = body;
        }
    }

    public static final class Mail {
        public final int tripId;
        public final String to, kind;

        Mail(int tripId, String to, String kind) {
            this.tripId = tripId;
            this.to = to;
            this.kind = kind;
        }
    }

    public static final class Report {
        public final int id, tripId;
        public final String driverId, comments, createdAt;
        public int status;

        Report(int id, String driverId, int tripId, String comments, String createdAt) {
            this.id = id;
            this.driverId = driverId;
            this.tripId = tripId;
            this.comments = comments;
            this.createdAt = createdAt;
        }
    }

    public static final class Shift {
        public final String driverId, taxiId;
        public final long start;
        public long end;
        public int hits;

        Shift(String driverId, String taxiId, long start) {
            this.driverId = driverId;
            this.taxiId = taxiId;
            this.start = start;
        }
    }

    // The tariff every fare is computed with (currency AED, distances in KM).
    public double baseFare = 10, minFare = 12, belowAboveKm = 10, belowKm = 2.5, aboveKm = 2, waitingPerHour = 30,
            farePerMinute = 0.25, taxPercent = 5;
    /** "1": card payments go to the Telr page; anything else: to the app's own card form (PayuncardAct). */
    public String paymentGatewayMode = "2";
    /** "1": the login leads to the car choice; "2": straight home. */
    public String vehicleAssignOption = "1";
    /** When set, core config answers -22 (a newer version must be installed). */
    public boolean forceUpdate;
    public final String configTime = String.valueOf(System.currentTimeMillis() / 1000);
    public final String authKey = "stand-in-auth-key", apiKey = "stand-in-api-key";

    public final String origin;
    public final List<Company> companies = new ArrayList<>();
    public final Map<String, Driver> drivers = new LinkedHashMap<>();
    public final Map<String, Taxi> taxis = new LinkedHashMap<>();
    public final List<Kiosk> kiosks = new ArrayList<>();
    public final Map<Integer, Trip> trips = new LinkedHashMap<>();
    public final List<Payment> payments = new ArrayList<>();
    public final List<Mail> mails = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Shift> shifts = new ArrayList<>();
    public final List<Emit> emits = new ArrayList<>();
    public final List<Call> calls = new ArrayList<>();
    /** Replies queued per driver id for driver_location_history, sent one per request before the normal answer. */
    public final Map<String, ArrayDeque<JsonObject>> locationReplies = new LinkedHashMap<>();
    /** Language and colour files by file name: resource name → value. */
    public final Map<String, Map<String, String>> resourceFiles = new LinkedHashMap<>();

    private final Random random = new Random();
    private int nextDriver = 102, nextTrip = 1001, nextReport = 1, nextShift = 1;

    DispatchState(String origin) {
        this.origin = origin;
        companies.add(new Company("1", "Ixleno Taxi", "democompany"));
        companies.add(new Company("2", "City Cabs", "citycabs"));
        Driver d = new Driver();
        d.id = "101";
        d.name = "Ahmed";
        d.lastname = "Karim";
        d.email = "ahmed.karim@example.com";
        d.phone = "501234567";
        d.countryCode = "971";
        d.companyId = "1";
        d.referralCode = "AHMED101";
        d.verified = d.approved = true;
        drivers.put(d.id, d);
        taxis.put("11", new Taxi("11", "DXB 1234", "1", "Sedan", "1"));
        taxis.put("12", new Taxi("12", "DXB 5678", "2", "SUV", "1"));
        taxis.put("13", new Taxi("13", "DXB 9012", "1", "Sedan", "1"));
        taxis.put("21", new Taxi("21", "SHJ 4321", "1", "Sedan", "2"));
        kiosks.add(new Kiosk("1", "Dubai Mall Taxi Kiosk, Financial Centre Road", 25.1972, 55.2796));
        kiosks.add(new Kiosk("2", "Dubai Marina Walk Kiosk", 25.0805, 55.1403));
        kiosks.add(new Kiosk("3", "DXB Terminal 3 Arrivals Kiosk", 25.2528, 55.3644));
        long day = 24 * 3600_000L;
        seedTrip(d.id, "Sara Ali", "sara.ali@example.com", 6.4, 0.1, System.currentTimeMillis() - day, "1");
        seedTrip(d.id, "John Smith", "", 14.2, 0.05, System.currentTimeMillis() - 3 * day, "2");
        Trip scheduled = newTrip(d.id);
        scheduled.bookby = "2";
        scheduled.passengerName = "Mona Hassan";
        scheduled.pickup = "Jumeirah Beach Hotel";
        scheduled.drop = kiosks.get(2).address;
        scheduled.pickupLat = 25.1412;
        scheduled.pickupLng = 55.1853;
        scheduled.dropLat = 25.2528;
        scheduled.dropLng = 55.3644;
        scheduled.pickupTime = System.currentTimeMillis() + 2 * day;
        Map<String, String> en = new LinkedHashMap<>(), ar = new LinkedHashMap<>(), colours = new LinkedHashMap<>();
        String[][] texts = {{"ok", "OK", "موافق"}, {"cancel", "Cancel", "إلغاء"}, {"message", "Message", "رسالة"},
                {"yes", "Yes", "نعم"}, {"no", "No", "لا"}, {"online", "Online", "متصل"}, {"offline", "Offline", "غير متصل"},
                {"trip_id", "Trip ID", "رقم الرحلة"}, {"server_error", "Server error, please try again", "خطأ في الخادم"},
                {"check_net_connection", "Check your internet connection", "تحقق من اتصالك بالإنترنت"}};
        for (String[] t : texts) {
            en.put(t[0], t[1]);
            ar.put(t[0], t[2]);
        }
        resourceFiles.put("English.xml", en);
        resourceFiles.put("Arabic.xml", ar);
        colours.put("pressBack", "#1A237E");
        colours.put("button_accept", "#2E7D32");
        colours.put("black", "#000000");
        colours.put("white", "#FFFFFF");
        resourceFiles.put("driverColorCode.xml", colours);
    }

    private void seedTrip(String driverId, String passenger, String email, double km, double waitingHours, long when, String payMod) {
        Trip t = newTrip(driverId);
        t.passengerName = passenger;
        t.passengerEmail = email;
        t.kioskId = pickupAtFirstKiosk(t).id;
        t.street = true;
        t.drop = Google.address(25.2048, 55.2708);
        t.dropLat = 25.2048;
        t.dropLng = 55.2708;
        t.pickupTime = t.startTime = when;
        t.endTime = when + 25 * 60_000L;
        t.distanceKm = km;
        t.waitingHours = waitingHours;
        t.rating = 5;
        fare(t);
        t.travelStatus = "1";
        t.payment = new Payment("seed", t.id, payMod, t.fare.get("total_fare").getAsString(), "0", payMod.equals("2") ? "4242" : "", "", new JsonObject());
    }

    /** Sets the trip's pickup to the first kiosk, and returns that kiosk. */
    private Kiosk pickupAtFirstKiosk(Trip t) {
        Kiosk k = kiosks.get(0);
        t.pickup = k.address;
        t.pickupLat = k.lat;
        t.pickupLng = k.lng;
        return k;
    }

    // ---- hooks for tests and the launch ----

    /** The code last sent to this phone number (sign-up, resend or login), "" when none is pending. */
    public synchronized String otpFor(String phone) {
        Driver d = driverByPhone(phone);
        return d == null ? "" : d.otp;
    }

    public synchronized Driver driver(String id) {
        return drivers.get(id);
    }

    public synchronized Driver driverByPhone(String phone) {
        for (Driver d : drivers.values()) if (d.phone.equals(phone)) return d;
        return null;
    }

    /** Adds an approved driver of company 1 who can log in at once. */
    public synchronized Driver addDriver(String name, String countryCode, String phone) {
        Driver d = newDriver();
        d.name = name;
        d.email = name.toLowerCase(Locale.ROOT).replace(' ', '.') + "@example.com";
        d.countryCode = countryCode;
        d.phone = phone;
        d.companyId = "1";
        d.referralCode = name.toUpperCase(Locale.ROOT).replace(" ", "") + d.id;
        d.verified = d.approved = true;
        return d;
    }

    /**
     * Queues a reply for the driver's next driver_location_history: the status code the app acts on (1 trip fare,
     * 5/8/9/12/13 notification, 6 toll, 7/10 trip cancelled, 11 trip update, 15 forced logout, 16 trip cancelled and
     * tracking stopped, 20/21 low wallet, -3/-4 position re-sent). Its message and fields come from the state.
     */
    public synchronized void queueLocationReply(String driverId, int status) {
        queueLocationReply(driverId, status, null);
    }

    public synchronized void queueLocationReply(String driverId, int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) o.addProperty("message", message);
        queueReply(driverId, o);
    }

    /** Queues this reply, as it is, for the driver's next driver_location_history. */
    public synchronized void queueReply(String driverId, JsonObject reply) {
        locationReplies.computeIfAbsent(driverId, k -> new ArrayDeque<>()).add(reply);
    }

    /** A passenger's trip request for the driver, delivered by the next location history reply (status 5). */
    public synchronized Trip queueTripRequest(String driverId) {
        Trip t = newTrip(driverId);
        t.passengerName = "Layla Noor";
        t.passengerPhone = "971509876543";
        t.passengerEmail = "layla.noor@example.com";
        pickupAtFirstKiosk(t);
        t.drop = Google.address(25.2285, 55.2870);
        t.dropLat = 25.2285;
        t.dropLng = 55.2870;
        JsonObject o = new JsonObject();
        o.addProperty("status", 5);
        o.addProperty("trip_id", String.valueOf(t.id));
        queueReply(driverId, o);
        return t;
    }

    /** A trip given to the driver in the given travel status ("9" assigned, "2" started, ...). */
    public synchronized Trip assignTrip(String driverId, String travelStatus) {
        Trip t = newTrip(driverId);
        t.passengerName = "Omar Said";
        t.passengerEmail = "omar.said@example.com";
        pickupAtFirstKiosk(t);
        t.lastLat = t.pickupLat;
        t.lastLng = t.pickupLng;
        t.travelStatus = travelStatus;
        if (!travelStatus.equals("9")) {
            t.startTime = System.currentTimeMillis();
            drivers.get(driverId).status = "A";
        }
        return t;
    }

    public synchronized Trip trip(String id) {
        try {
            return trips.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The socket events the app emitted under this name, each as its argument list. */
    public synchronized List<JsonArray> emits(String event) {
        List<JsonArray> l = new ArrayList<>();
        for (Emit e : emits) if (e.event.equals(event)) l.add(e.args);
        return l;
    }

    public synchronized List<Payment> payments() {
        return new ArrayList<>(payments);
    }

    public synchronized List<Mail> mails() {
        return new ArrayList<>(mails);
    }

    /** The bodies of the calls received with this type (or, for calls with none, at this path), oldest first. */
    public synchronized List<JsonObject> calls(String type) {
        List<JsonObject> l = new ArrayList<>();
        for (Call c : calls) if (c.type.equals(type)) l.add(c.body);
        return l;
    }

    public synchronized List<String> queueOf(String kioskId) {
        Kiosk k = kiosk(kioskId);
        return k == null ? new ArrayList<>() : new ArrayList<>(k.queue);
    }

    // ---- used by the answers ----

    synchronized void record(Emit e) {
        emits.add(e);
    }

    Trip newTrip(String driverId) {
        Trip t = new Trip(nextTrip++);
        t.driverId = driverId;
        trips.put(t.id, t);
        return t;
    }

    Driver newDriver() {
        Driver d = new Driver();
        d.id = String.valueOf(nextDriver++);
        drivers.put(d.id, d);
        return d;
    }

    int nextReportId() {
        return nextReport++;
    }

    String nextShiftId() {
        return String.valueOf(nextShift++);
    }

    String newOtp() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    Company company(String id) {
        for (Company c : companies) if (c.id.equals(id)) return c;
        return null;
    }

    Kiosk kiosk(String id) {
        for (Kiosk k : kiosks) if (k.id.equals(id)) return k;
        return null;
    }

    Kiosk queueKioskOf(String driverId) {
        for (Kiosk k : kiosks) if (k.queue.contains(driverId)) return k;
        return null;
    }

    /** Takes the driver out of the kiosk queue they are in, if any. */
    void leaveQueue(String driverId) {
        Kiosk k = queueKioskOf(driverId);
        if (k != null) k.queue.remove(driverId);
    }

    Trip activeTrip(String driverId) {
        for (Trip t : trips.values())
            if (t.driverId.equals(driverId) && (t.travelStatus.equals("2") || t.travelStatus.equals("3") || t.travelStatus.equals("5")))
                return t;
        return null;
    }

    Shift openShift(String driverId) {
        for (Shift s : shifts) if (s.driverId.equals(driverId) && s.end == 0) return s;
        return null;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** Local midnight at the start of today. */
    static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    /** Computes the fare from the trip's distance and waiting time with the tariff, and keeps it on the trip. */
    JsonObject fare(Trip t) {
        t.fare = quote(t, t.waitingHours);
        return t.fare;
    }

    /** The fare of the trip so far, for a waiting time in hours. */
    JsonObject quote(Trip t, double waitingHours) {
        double km = t.distanceKm;
        double distanceFare = Math.min(km, belowAboveKm) * belowKm + Math.max(0, km - belowAboveKm) * aboveKm;
        double tripFare = Math.max(minFare, baseFare + distanceFare);
        double waiting = waitingHours * waitingPerHour;
        long minutes = t.endTime > t.startTime && t.startTime > 0 ? (t.endTime - t.startTime) / 60_000 : 0;
        double minutesFare = minutes * farePerMinute;
        double sub = tripFare + waiting + minutesFare + t.tollFare;
        double tax = sub * taxPercent / 100;
        double total = sub + tax;
        Taxi taxi = taxis.get(drivers.containsKey(t.driverId) ? drivers.get(t.driverId).taxiId : "");
        JsonObject f = new JsonObject();
        String[][] kv = {{"trip_id", String.valueOf(t.id)}, {"distance", money(km)}, {"metric", "KM"},
                {"base_fare", money(baseFare)}, {"distance_fare", money(distanceFare)}, {"trip_fare", money(tripFare)},
                {"waiting_time", money(waitingHours)}, {"waiting_cost", money(waiting)},
                {"minutes_traveled", String.valueOf(minutes)}, {"minutes_fare", money(minutesFare)},
                {"toll_fare", money(t.tollFare)}, {"tax_amount", money(tax)}, {"company_tax", money(taxPercent)},
                {"subtotal_fare", money(total)}, {"total_fare", money(total)}, {"customer_payable_amount", money(total)},
                {"admin_discount_fare", "0.00"}, {"wallet_amount_used", "0.00"}, {"promodiscount_amount", "0.00"},
                {"promo_discount_per", "0"}, {"passenger_discount", "0"}, {"nightfare_applicable", "0"},
                {"nightfare", "0.00"}, {"eveningfare_applicable", "0"}, {"eveningfare", "0.00"},
                {"past_trips_cancellation_fare", "0"}, {"additional_fare", "0"}, {"waiting_distance", "0"},
                {"credit_card_status", "0"}, {"fare_calculation_type", "1"}, {"roundtrip", "0"},
                {"pickup", t.pickup}, {"drop", t.drop}, {"passenger_email", t.passengerEmail},
                {"passenger_first_name", t.passengerName.split(" ")[0]},
                {"passenger_last_name", t.passengerName.contains(" ") ? t.passengerName.substring(t.passengerName.indexOf(' ') + 1) : ""},
                {"passenger_payment_setting", t.paymentSetting}, {"payment_type_label", t.paymentSetting.equals("2") ? "Card" : "Cash"}, {"is_approver_trip", "0"},
                {"model_name", taxi == null ? "Sedan" : taxi.modelName}};
        for (String[] p : kv) f.addProperty(p[0], p[1]);
        JsonArray gateways = new JsonArray();
        String[][] modes = {{"1", "Cash", "1"}, {"2", "Card", "0"}, {"3", "Card (manual)", "0"}};
        for (String[] m : modes) {
            JsonObject g = new JsonObject();
            g.addProperty("pay_mod_id", m[0]);
            g.addProperty("pay_mod_name", m[1]);
            g.addProperty("pay_mod_default", m[2]);
            g.addProperty("is_highlight", m[2]);
            gateways.add(g);
        }
        f.add("gateway_details", gateways);
        return f;
    }

    /** The driver's figures the app keeps after a paid trip. */
    JsonObject statistics(Driver d) {
        int today = 0, all = 0;
        double earned = 0;
        long dayStart = startOfToday();
        for (Trip t : trips.values()) {
            if (!t.driverId.equals(d.id) || t.payment == null) continue;
            all++;
            if (t.endTime >= dayStart) {
                today++;
                earned += Double.parseDouble(t.payment.amount);
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("total_trips", String.valueOf(all));
        s.addProperty("today_trips", String.valueOf(today));
        s.addProperty("today_earnings", money(earned));
        s.addProperty("shift_status", d.shift);
        return s;
    }

    /** A language or colour file in the Android resource format the app parses. */
    synchronized String resourceXml(String file) {
        Map<String, String> m = resourceFiles.get(file);
        if (m == null) return null;
        String tag = file.equals("driverColorCode.xml") ? "color" : "string";
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        m.forEach((k, v) -> b.append("    <").append(tag).append(" name=\"").append(k).append("\">")
                .append(v.replace("&", "&amp;").replace("<", "&lt;")).append("</").append(tag).append(">\n"));
        return b.append("</resources>\n").toString();
    }

    /** The terms, privacy and receipt pages. */
    synchronized String page(String name) {
        if (name.equals("terms") || name.equals("privacy"))
            return "<html><body><h1>" + (name.equals("terms") ? "Terms and conditions" : "Privacy policy")
                    + "</h1><p>" + companies.get(0).name + " drivers (stand-in page).</p></body></html>";
        if (name.startsWith("receipt/")) {
            Trip t = trip(name.substring(8));
            if (t == null || t.fare == null) return null;
            return "<html><body><h1>Receipt, trip " + t.id + "</h1><p>" + t.pickup + " to " + t.drop + "</p><p>"
                    + t.fare.get("distance").getAsString() + " KM, total AED " + t.fare.get("total_fare").getAsString()
                    + "</p></body></html>";
        }
        return null;
    }
}
