/*
 * STAND-IN, not the real thing: the answers of the dispatch-server stand-in to every call the app makes (each
 * "type=" on the API base and the company lookup, the kiosk-locations and device-info addresses). Each answer is
 * built from the request and the in-memory DispatchState, in the shape the app reads.
 */
package com.ixleno.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixleno.stub.DispatchState.Driver;
import com.ixleno.stub.DispatchState.Kiosk;
import com.ixleno.stub.DispatchState.Payment;
import com.ixleno.stub.DispatchState.Report;
import com.ixleno.stub.DispatchState.Shift;
import com.ixleno.stub.DispatchState.Taxi;
import com.ixleno.stub.DispatchState.Trip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.ixleno.stub.DispatchState.money;
import static com.ixleno.stub.DispatchState.startOfToday;
import static com.ixleno.stub.DispatchState.time;

final class DispatchApi {
    private final DispatchState st;
    private final String o;

    DispatchApi(DispatchState st) {
        this.st = st;
        this.o = st.origin;
    }

    /** The answer to one call, or null when nothing is served at its path. */
    JsonObject answer(DispatchServer.Req r) {
        synchronized (st) {
            String type = r.q("type");
            st.calls.add(new DispatchState.Call(type.isEmpty() ? r.path : type, r.auth, r.body));
            switch (r.path) {
                case DispatchServer.LOOKUP_PATH:
                    return lookup(r);
                case "/queue/kiosk_locations":
                    return kioskLocations(r);
                case "/tracking/updateHistory":
                    return deviceInfo(r);
                case "/tracking/shiftCountByID":
                    return shiftReport(r);
                case DispatchServer.API_PATH:
                    return api(type, r);
                default:
                    return null;
            }
        }
    }

    private JsonObject api(String type, DispatchServer.Req r) {
        switch (type) {
            case "getcoreconfig": case "coreDetailsN": return coreConfig(r);
            case "getCompanyList": return companyList();
            case "driver_signup": return signup(r);
            case "driver_otp_verification": return verifyOtp(r);
            case "driver_resend_otp": case "driver_login": return sendOtp(r, type);
            case "driver_login_new": return login(r);
            case "check_driver_referral_code": return referral(r);
            case "unassigned_taxi_list_new": return taxiList(r);
            case "assign_taxi_to_driver": return assignTaxi(r);
            case "driver_shift": return shift(r);
            case "user_logout": return logout(r);
            case "driver_location_history": return locationHistory(r);
            case "get_kiosk_trip": return kioskTrip(r);
            case "startStreetTrip": return startStreetTrip(r);
            case "endStreetTrip": case "complete_trip": return endTrip(r, type);
            case "tripfare_update": case "update_new_card_payment": return pay(r, type);
            case "completeStreetPickUpdate": case "updateStreetNewCardPayment": return payStreet(r, type);
            case "callData": case "callData_": return tripList(r);
            case "getTripDetail": return tripDetail(r);
            case "trip_schedule": return tripSchedule(r);
            case "getEarnings": return earnings(r);
            case "shareReceiptToPassenger": case "sendPaymentMail": return mail(r, type);
            case "saveStreetTripPassengerDetails": return passengerDetails(r);
            case "queue_request": case "addOrRemoveDriverFromQueue": return queueRequest(r);
            case "driversInQueue": return driversInQueue(r);
            case "lostorfoundsubmit": return lostSubmit(r);
            case "getlostorfound": return lostList(r);
            case "upload_proof": return uploadProof(r);
            default: return status(0, "Unknown request type: " + type);
        }
    }

    // ---- helpers ----

    private static JsonObject status(Object status, String message) {
        JsonObject o = new JsonObject();
        if (status instanceof Number) o.addProperty("status", (Number) status);
        else o.addProperty("status", String.valueOf(status));
        o.addProperty("message", message);
        return o;
    }

    /** Adds key/value pairs (text, numbers, booleans or JSON) to an object. */
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v == null ? "" : String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    private Driver driver(DispatchServer.Req r, String key) {
        return st.drivers.get(r.s(key).trim());
    }

    private Driver byPhone(DispatchServer.Req r) {
        for (Driver d : st.drivers.values())
            if (d.phone.equals(r.s("phone").trim()) && (r.s("country_code").isEmpty() || d.countryCode.equals(r.s("country_code").replace("+", ""))))
                return d;
        return null;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "H:M:S" (or minutes) as hours. */
    private static double hours(String s) {
        String[] p = s.trim().split(":");
        if (p.length < 3) return num(p[0]) / 60;
        return num(p[0]) + num(p[1]) / 60 + num(p[2]) / 3600;
    }

    private String img(String name) {
        return o + "/static/images/" + name + ".png";
    }

    private JsonArray languages() {
        JsonArray a = new JsonArray();
        a.add(obj("language", "English.xml", "language_code", "en", "design_type", "LTR", "url", o + "/static/language/English.xml"));
        a.add(obj("language", "Arabic.xml", "language_code", "ar", "design_type", "RTL", "url", o + "/static/language/Arabic.xml"));
        return a;
    }

    // ---- company lookup and core config ----

    private JsonObject lookup(DispatchServer.Req r) {
        DispatchState.Company c = null;
        for (DispatchState.Company x : st.companies) if (x.domain.equals(r.s("company_domain"))) c = x;
        if (c == null) return status("0", "No company at the domain " + r.s("company_domain"));
        JsonObject paths = obj("static_image", o + "/static/images/", "colorcode", o + "/static/colour/driverColorCode.xml",
                "driver_language", languages(), "passenger_language", new JsonArray());
        return put(status("1", "Company " + c.name), "baseurl", o + DispatchServer.API_PATH, "apikey", st.apiKey,
                "encode", st.authKey, "auth_key", st.authKey, "androidPaths", paths);
    }

    private JsonObject coreConfig(DispatchServer.Req r) {
        if (st.forceUpdate) return status(-22, "A new version of the app is available. Please update it.");
        if (r.q("last_update_time").equals(st.configTime)) return put(status(0, "No change"), "gt_lst_time", st.configTime);
        JsonObject d = obj("api_base", o + "/mobileapi117/", "android_foursquare_status", "0", "android_foursquare_api_key", "",
                "facebook_key", "", "android_driver_version", "9.4.2", "payment_mode", "1",
                "payment_gateway_username", "stand-in-store", "payment_gateway_password", "stand-in-key",
                "payment_gateway_mode", st.paymentGatewayMode, "admin_phone", "+971 4 000 0000",
                "admin_email", "drivers@ixleno.example", "driver_registration_text", "Our team will call you to finish your registration.",
                "walkin_email", "walkin@ixleno.example", "radius_calculation_by", "1", "arrived_radius", "100",
                "start_trip_radius", "200", "max_speed_alert", "120", "pdf_link", o + "/pages/terms", "video_link", "",
                "driver_app_url", o + DispatchServer.API_PATH, "driver_terms_conditions", o + "/pages/terms",
                "driver_privacy_policy", o + "/pages/privacy", "kiosk_locations_dynamic_url", o + "/queue/kiosk_locations",
                "update_device_info_dynamic_url", o + "/tracking/updateHistory", "vehicle_assign_option", st.vehicleAssignOption,
                "is_tracking_log_enabled", 1, "android_driver_google_api_key", "stand-in-google-key",
                "admin_support_number", "97140000000", "admin_support_message", "Hello, I need help with the app",
                "utc_time", System.currentTimeMillis() / 1000, "noimage_base", o + "/static/images/",
                "site_currency", "AED", "aboutpage_description", "Drive with " + st.companies.get(0).name,
                "driver_referral_settings", "1", "metric", "KM");
        JsonArray detail = new JsonArray();
        detail.add(d);
        return put(status(1, "Core config"), "gt_lst_time", st.configTime, "detail", detail,
                "language_color_status", obj("android_driver_language", st.configTime, "android_driver_colorcode", st.configTime),
                "language_color", obj("android", obj("driver_language", languages(), "driverColorCode", o + "/static/colour/driverColorCode.xml")));
    }

    private JsonObject companyList() {
        JsonArray a = new JsonArray();
        for (DispatchState.Company c : st.companies) a.add(obj("id", c.id, "company_name", c.name));
        return put(status(1, a.size() + " companies"), "companies", a);
    }

    // ---- sign-up, codes, login ----

    private JsonObject signup(DispatchServer.Req r) {
        if (r.s("phone").trim().length() < 7) return status(0, "Enter a valid mobile number");
        if (byPhone(r) != null) return status(0, "This mobile number is already registered");
        for (Driver x : st.drivers.values())
            if (x.email.equalsIgnoreCase(r.s("email").trim())) return status(0, "This email is already registered");
        if (st.company(r.s("company_id")) == null) return status(0, "Select your company");
        Driver d = st.newDriver();
        d.name = r.s("name");
        d.phone = r.s("phone").trim();
        d.countryCode = r.s("country_code").replace("+", "");
        d.email = r.s("email").trim();
        d.carNumber = r.s("car_number");
        d.bankName = r.s("bank_name");
        d.accountNumber = r.s("account_number");
        d.companyId = r.s("company_id");
        d.referralCode = d.name.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "") + d.id;
        d.otp = st.newOtp();
        return put(status(1, "A code was sent to +" + d.countryCode + " " + d.phone), "detail",
                obj("phone", d.phone, "country_code", d.countryCode, "driver_id", d.id));
    }

    private JsonObject verifyOtp(DispatchServer.Req r) {
        Driver d = byPhone(r);
        if (d == null) return status(0, "This mobile number is not registered");
        if (d.otp.isEmpty() || !d.otp.equals(r.s("otp").trim())) return status(0, "The code is not valid");
        d.otp = "";
        d.verified = true;
        return put(status(1, "Your mobile number is verified. Upload your documents."), "company_id", d.companyId);
    }

    /** driver_resend_otp (sign-up) and driver_login (a login code for a registered driver). */
    private JsonObject sendOtp(DispatchServer.Req r, String type) {
        Driver d = byPhone(r);
        if (d == null) return status(0, "This mobile number is not registered");
        if (type.equals("driver_login") && !d.approved) return status(0, "Your account is waiting for approval");
        d.otp = st.newOtp();
        return put(status(1, "A code was sent to +" + d.countryCode + " " + d.phone), "otp", d.otp,
                "detail", obj("phone", d.phone, "country_code", d.countryCode));
    }

    private JsonObject login(DispatchServer.Req r) {
        Driver d = byPhone(r);
        if (d == null) return status(-1, "This mobile number is not registered");
        if (d.otp.isEmpty() || !d.otp.equals(r.s("otp").trim())) return status(-1, "The code is not valid");
        if (!d.approved) return status(-1, "Your account is waiting for approval");
        String device = r.s("device_id");
        if (d.deviceId != null && !d.deviceId.equals(device) && !r.s("force_login").equals("true"))
            return status(0, "You are logged in on another device. Log in on this one?");
        d.otp = "";
        d.deviceId = device;
        d.deviceToken = r.s("device_token");
        d.userKey = Long.toHexString(Double.doubleToLongBits(Math.random()));
        DispatchState.Company c = st.company(d.companyId);
        Taxi taxi = st.taxis.get(d.taxiId);
        JsonObject dd = obj("company_logo", img("company_" + d.companyId), "email", d.email, "userid", d.id,
                "lastname", d.lastname, "name", d.name, "bankname", d.bankName, "bankaccount_no", d.accountNumber,
                "salutation", "Mr", "taxi_id", d.taxiId, "model_id", taxi == null ? "" : taxi.modelId,
                "company_id", d.companyId, "driver_status", d.status, "shiftupdate_id", d.shiftUpdateId,
                "profile_picture", img("driver_" + d.id), "driver_first_login", d.firstLogin ? "1" : "0",
                "driver_statistics", st.statistics(d), "companyName", c == null ? "" : c.name, "uniqueId", "DRV" + d.id);
        Trip t = st.activeTrip(d.id);
        if (t == null)
            for (Trip x : st.trips.values()) if (x.driverId.equals(d.id) && x.travelStatus.equals("9") && x.bookby.equals("1")) t = x;
        if (t != null) put(dd, "trip_id", String.valueOf(t.id), "travel_status", t.travelStatus);
        d.firstLogin = false;
        JsonArray details = new JsonArray();
        details.add(dd);
        return put(status(1, "Welcome, " + d.name), "detail", obj("driver_details", details),
                "taxi_list", freeTaxis(d), "user_key", d.userKey);
    }

    private JsonObject referral(DispatchServer.Req r) {
        Driver d = driver(r, "driver_id");
        if (d == null) return status(0, "Driver not found");
        if (!d.referredBy.isEmpty()) return status(0, "A referral code was already applied");
        for (Driver x : st.drivers.values())
            if (x != d && x.referralCode.equalsIgnoreCase(r.s("referral_code").trim())) {
                d.referredBy = x.id;
                return status(1, "Referral code of " + x.name + " applied");
            }
        return status(0, "The referral code is not valid");
    }

    // ---- taxis, shift, logout ----

    private JsonArray freeTaxis(Driver d) {
        JsonArray a = new JsonArray();
        for (Taxi t : st.taxis.values())
            if (t.companyId.equals(d.companyId) && t.driverId == null)
                a.add(obj("taxi_id", t.id, "taxi_no", t.no, "taxi_model_name", t.modelName, "model_id", t.modelId));
        return a;
    }

    private JsonObject taxiList(DispatchServer.Req r) {
        Driver d = driver(r, "driver_id");
        if (d == null) return put(status(0, "Driver not found"), "taxi_list", new JsonArray());
        JsonArray a = freeTaxis(d);
        return put(status(a.size() == 0 ? 0 : 1, a.size() == 0 ? "No taxi is free" : a.size() + " taxis free"), "taxi_list", a);
    }

    private JsonObject assignTaxi(DispatchServer.Req r) {
        Driver d = driver(r, "driver_id");
        Taxi t = st.taxis.get(r.s("taxi_id"));
        if (d == null || t == null || !t.companyId.equals(d.companyId)) return status(0, "Taxi not found");
        if (t.driverId != null && !t.driverId.equals(d.id)) return status(0, "Taxi " + t.no + " is taken by another driver");
        Taxi old = st.taxis.get(d.taxiId);
        if (old != null) old.driverId = null;
        t.driverId = d.id;
        d.taxiId = t.id;
        return put(status(1, "Taxi " + t.no + " is yours"), "detail",
                obj("mapping_taxiid", t.id, "model_id", t.modelId, "taxi_no", t.no, "model_name", t.modelName));
    }

    private JsonObject shift(DispatchServer.Req r) {
        Driver d = driver(r, "driver_id");
        if (d == null) return status(0, "Driver not found");
        if (r.s("shiftstatus").equals("IN")) {
            if (!d.shift.equals("IN")) {
                Shift s = new Shift(d.id, d.taxiId, System.currentTimeMillis());
                st.shifts.add(s);
                d.shiftUpdateId = st.nextShiftId();
            }
            d.shift = "IN";
            return put(status(1, "You are online"), "shiftupdate_id", d.shiftUpdateId);
        }
        if (st.activeTrip(d.id) != null) return status(-1, "Finish your trip before going offline");
        endShift(d);
        return status(2, "You are offline");
    }

    private void endShift(Driver d) {
        Shift s = st.openShift(d.id);
        if (s != null) s.end = System.currentTimeMillis();
        d.shift = "OUT";
        st.leaveQueue(d.id);
    }

    private JsonObject logout(DispatchServer.Req r) {
        Driver d = driver(r, "driver_id");
        if (d == null) return status(0, "Driver not found");
        if (st.activeTrip(d.id) != null) return status(-1, "Finish your trip before logging out");
        endShift(d);
        d.deviceId = null;
        d.userKey = "";
        return status(1, "You are logged out");
    }

    // ---- location history ----

    private JsonObject locationHistory(DispatchServer.Req r) {
        Driver d = driver(r, "driver_id");
        if (d == null) return put(status(-4, "Driver not found"), "show_queue_position", 0,
                "queue_details", obj("driver_position", 0, "queue_limit", "0", "driverInMainQueue", "0"));
        if (!r.s("status").isEmpty()) d.status = r.s("status");
        Trip trip = st.trip(r.s("trip_id"));
        if (trip != null && !trip.driverId.equals(d.id)) trip = null;
        for (String p : r.s("locations").split("\\|")) {
            String[] ll = p.split(",");
            if (ll.length < 2 || num(ll[0]) == 0) continue;
            double lat = num(ll[0]), lng = num(ll[1]);
            if (trip != null && trip.travelStatus.equals("2")) {
                if (trip.lastLat != 0) trip.distanceKm += Google.km(trip.lastLat, trip.lastLng, lat, lng);
                trip.lastLat = lat;
                trip.lastLng = lng;
            }
            d.lat = lat;
            d.lng = lng;
        }
        JsonObject a;
        java.util.ArrayDeque<JsonObject> queued = st.locationReplies.get(d.id);
        if (queued != null && !queued.isEmpty()) a = queuedReply(d, queued.poll());
        else if (trip != null && trip.travelStatus.equals("2")) {
            JsonObject f = st.quote(trip, hours(r.s("driver_waiting_time")));
            a = put(status(1, "Trip " + trip.id + " running"), "trip_fare", f.get("subtotal_fare"), "distance", money(trip.distanceKm));
        } else a = status(1, "Location updated");
        Kiosk k = st.queueKioskOf(d.id);
        return put(a, "shift_status", d.shift, "show_queue_position", k == null ? 0 : 1, "queue_details",
                obj("driver_position", k == null ? 0 : k.queue.indexOf(d.id) + 1, "queue_limit", k == null ? "0" : String.valueOf(k.queueLimit),
                        "driverInMainQueue", k == null ? "0" : "1"));
    }

    /** A queued reply, filled in from the state by its status code. */
    private JsonObject queuedReply(Driver d, JsonObject q) {
        int code = q.get("status").getAsInt();
        Trip t = q.has("trip_id") ? st.trip(q.get("trip_id").getAsString()) : st.activeTrip(d.id);
        String msg;
        switch (code) {
            case 5: case 8: case 9: case 12: case 13:
                msg = t == null ? "You have a new message" : "New trip request from " + t.passengerName;
                if (t != null) q.add("detail", obj("trip_id", String.valueOf(t.id), "passenger_name", t.passengerName,
                        "passenger_phone", t.passengerPhone, "pickup_location", t.pickup, "pickup_latitude", t.pickupLat,
                        "pickup_longitude", t.pickupLng, "drop_location", t.drop, "drop_latitude", t.dropLat,
                        "drop_longitude", t.dropLng, "pickup_time", time(t.pickupTime), "notes", t.notes,
                        "notification_time", 15, "estimated_fare", money(st.baseFare + Google.km(t.pickupLat, t.pickupLng, t.dropLat, t.dropLng) * st.belowKm)));
                break;
            case 7: case 10: case 16:
                msg = t == null ? "The trip was cancelled" : "Trip " + t.id + " was cancelled by the passenger";
                if (t != null) t.travelStatus = "4";
                d.status = "F";
                break;
            case 6:
                double toll = 5;
                if (t != null) t.tollFare += toll;
                put(q, "toll_fare", money(toll));
                msg = "A toll of AED " + money(toll) + " was added to the trip";
                break;
            case 11:
                msg = t == null ? "Your trip was updated" : "Trip " + t.id + " was updated by the dispatcher";
                break;
            case 15:
                msg = "You were logged in on another device";
                d.deviceId = null;
                break;
            case 20: case 21:
                msg = "Your wallet balance is low. Please top up.";
                break;
            default:
                msg = "Location updated";
        }
        if (!q.has("message")) q.addProperty("message", msg);
        return q;
    }

    // ---- kiosk and street trips ----

    private JsonObject kioskTrip(DispatchServer.Req r) {
        Trip t = st.trip(r.s("trip_id"));
        if (t == null && !r.s("trip_id").trim().isEmpty()) return status(0, "Trip " + r.s("trip_id") + " not found");
        Kiosk k = t == null ? st.kiosks.get(0) : st.kiosk(t.kioskId);
        if (k == null) k = st.kiosks.get(0);
        JsonObject fare = put(tariff(), "model_id", t == null ? "1" : t.modelId);
        JsonObject d = obj("trip_id", t == null ? "" : String.valueOf(t.id), "kiosk_id", k.id, "kiosk_address", k.address,
                "travel_status", t == null ? "0" : t.travelStatus, "model_waiting_fare_minute", money(st.waitingPerHour / 60),
                "taxi_min_speed", "5", "model_fare", fare, "default_unit", "KM",
                "kiosk_fare_type", k.fixedFare.isEmpty() ? "0" : "1", "kiosk_fare", k.fixedFare.isEmpty() ? "0" : k.fixedFare,
                "zone_fare_applied", 0, "approx_fare", 0, "emirate_id", t == null ? "" : t.emiratesId,
                "drop_location", t == null ? "" : t.drop);
        if (t != null && !t.drop.isEmpty()) put(d, "drop_latitude", t.dropLat, "drop_longitude", t.dropLng);
        if (t != null && !t.pickup.isEmpty()) put(d, "current_location", t.pickup, "pickup_latitude", t.pickupLat, "pickup_longitude", t.pickupLng);
        if (t != null && t.travelStatus.equals("9"))
            put(d, "supervisor_trip_assigned_message", "Trip " + t.id + " at " + k.address + ": pick up " + t.passengerName);
        return put(status(1, "Kiosk " + k.address), "details", d);
    }

    private JsonObject startStreetTrip(DispatchServer.Req r) {
        Driver d = driver(r, "driver_id");
        if (d == null) return status(0, "Driver not found");
        Trip t = st.trip(r.s("trip_id"));
        Trip active = st.activeTrip(d.id);
        if (active != null && active != t) return status(0, "Trip " + active.id + " is still running");
        if (t == null || !t.driverId.equals(d.id) || !t.travelStatus.equals("9")) t = st.newTrip(d.id);
        t.street = true;
        t.kioskId = r.s("kiosk_id");
        if (!r.s("motor_model").isEmpty()) t.modelId = r.s("motor_model");
        t.pickup = r.s("pickup_location");
        t.pickupLat = t.lastLat = num(r.s("pickup_latitude"));
        t.pickupLng = t.lastLng = num(r.s("pickup_longitude"));
        t.drop = r.s("drop_location");
        t.dropLat = num(r.s("drop_latitude"));
        t.dropLng = num(r.s("drop_longitude"));
        t.travelStatus = "2";
        t.pickupTime = t.startTime = System.currentTimeMillis();
        d.status = "A";
        st.leaveQueue(d.id);
        return put(status(1, "Trip " + t.id + " started"), "detail", put(tariff(), "metric", "KM", "driver_tripid", t.id));
    }

    /** The tariff keys of kiosk and street trips. */
    private JsonObject tariff() {
        return obj("min_fare", money(st.minFare), "base_fare", money(st.baseFare), "below_above_km", String.valueOf((int) st.belowAboveKm),
                "below_km", money(st.belowKm), "above_km", money(st.aboveKm));
    }

    /** endStreetTrip and complete_trip: the fare from the distance and waiting time sent. */
    private JsonObject endTrip(DispatchServer.Req r, String type) {
        boolean street = type.equals("endStreetTrip");
        Trip t = st.trip(r.s("trip_id"));
        if (t == null && street && r.s("trip_id").trim().isEmpty())
            for (Trip x : st.trips.values()) if (x.street && x.travelStatus.equals("2")) t = x;
        if (t == null) return street ? status("0", "Trip not found") : status(0, "Trip not found");
        if (t.fare != null && !t.travelStatus.equals("2") && !t.travelStatus.equals("3") && !t.travelStatus.equals("9"))
            return put(street ? status("4", "Trip " + t.id + " already ended") : status(1, "Trip " + t.id + " already ended"), "detail", t.fare);
        double km = num(r.s("actual_distance"));
        if (km <= 0) km = num(r.s("distance"));
        t.distanceKm = km > 0 ? km : t.distanceKm;
        t.waitingHours = num(r.s("waiting_hour"));
        if (!r.s("drop_location").isEmpty()) t.drop = r.s("drop_location");
        if (num(r.s("drop_latitude")) != 0) {
            t.dropLat = num(r.s("drop_latitude"));
            t.dropLng = num(r.s("drop_longitude"));
        }
        if (t.startTime == 0) t.startTime = t.pickupTime;
        t.endTime = System.currentTimeMillis();
        t.travelStatus = "5";
        return put(street ? status("1", "Trip " + t.id + " ended") : status(4, "Trip " + t.id + " ended"), "detail", st.fare(t));
    }

    /** tripfare_update and update_new_card_payment. */
    private JsonObject pay(DispatchServer.Req r, String type) {
        Trip t = st.trip(r.s("trip_id"));
        if (t == null) return status(0, "Trip not found");
        Driver d = st.drivers.get(t.driverId);
        if (t.payment != null && !(type.equals("update_new_card_payment") && t.payment.payModId.equals("1")))
            return put(status(-1, "Trip " + t.id + " is already paid"), "driver_statistics", st.statistics(d));
        if (t.fare == null) return status(0, "Trip " + t.id + " has not ended");
        if (type.equals("tripfare_update") && r.s("pay_mod_id").equals("2")) return status(0, "The card payment was declined");
        String card = r.s("creditcard_no").replace(" ", ""), last4 = r.s("creditcard_last4no");
        if (type.equals("update_new_card_payment") && last4.isEmpty()) {
            if (!card.matches("\\d{9,16}")) return status(0, "The card number is not valid");
            if (!r.s("creditcard_cvv").matches("\\d{3,4}")) return status(0, "The CVV is not valid");
            Calendar now = Calendar.getInstance();
            int y = (int) num(r.s("expyear")), m = (int) num(r.s("expmonth"));
            if (y < now.get(Calendar.YEAR) || y == now.get(Calendar.YEAR) && m < now.get(Calendar.MONTH) + 1)
                return status(0, "The card has expired");
            last4 = card.substring(card.length() - 4);
        }
        String mod = type.equals("update_new_card_payment") && r.s("pay_mod_id").isEmpty() ? "3" : r.s("pay_mod_id");
        recordPayment(t, r, type, mod, last4, t.fare.get("total_fare").getAsString());
        String how = mod.equals("1") ? "in cash" : mod.equals("5") ? "from the wallet" : "by card" + (last4.isEmpty() ? "" : " ending " + last4);
        JsonObject detail = t.fare.deepCopy();
        put(detail, "amount_paid", t.payment.amount, "tips", r.s("tips"), "payment_type", how);
        return put(status(1, "Trip " + t.id + " paid " + how), "fare_update_message", "AED " + t.payment.amount + " paid " + how,
                "driver_statistics", d == null ? new JsonObject() : st.statistics(d), "detail", detail);
    }

    /** completeStreetPickUpdate and updateStreetNewCardPayment. */
    private JsonObject payStreet(DispatchServer.Req r, String type) {
        Trip t = st.trip(r.s("trip_id"));
        if (t == null) return status("0", "Trip not found");
        boolean card = type.equals("updateStreetNewCardPayment");
        if (t.payment != null && !(card && t.payment.payModId.equals("1"))) return status("-1", "Trip " + t.id + " is already paid");
        if (t.fare == null) return status("0", "Trip " + t.id + " has not ended");
        recordPayment(t, r, type, card ? "2" : r.s("pay_mod_id"), r.s("creditcard_last4no"), "");
        String how = card ? "by card" : "in cash";
        return put(status("1", "Trip " + t.id + " completed"), "detail", obj("trip_id", String.valueOf(t.id), "pickup", t.pickup,
                "fare", t.payment.amount, "fare_update_message", "AED " + t.payment.amount + " paid " + how));
    }

    /**
     * Records the trip's payment of actual_amount, else fare, else {@code otherwise} ("" counts as 0.00), then marks the
     * trip paid and its driver free.
     */
    private void recordPayment(Trip t, DispatchServer.Req r, String type, String payModId, String last4, String otherwise) {
        String amount = r.s("actual_amount").isEmpty() ? r.s("fare") : r.s("actual_amount");
        if (amount.isEmpty()) amount = otherwise;
        t.payment = new Payment(type, t.id, payModId, money(num(amount)), r.s("tips"), last4, r.s("trans_refno"), r.body);
        st.payments.add(t.payment);
        t.travelStatus = "1";
        Driver d = st.drivers.get(t.driverId);
        if (d != null) d.status = "F";
    }

    // ---- trip lists, detail, schedule, earnings ----

    private JsonObject booking(Trip t) {
        Driver d = st.drivers.get(t.driverId);
        Taxi taxi = d == null ? null : st.taxis.get(d.taxiId);
        String amt = t.payment != null ? t.payment.amount : t.fare != null ? t.fare.get("total_fare").getAsString() : "0.00";
        return obj("trip_id", String.valueOf(t.id), "passengers_log_id", String.valueOf(t.id), "passenger_name", t.passengerName,
                "profile_image", img("passenger_" + t.id), "fare", amt, "amt", amt, "pickup_time", time(t.pickupTime),
                "drop_time", t.endTime == 0 ? "" : time(t.endTime), "trip_duration", t.endTime == 0 ? "" : (t.endTime - t.startTime) / 60_000 + " mins",
                "driver_id", t.driverId, "driver_name", d == null ? "" : d.name, "travel_status", t.travelStatus,
                "taxi_no", taxi == null ? "" : taxi.no, "model_name", taxi == null ? "Sedan" : taxi.modelName,
                "pickup_location", t.pickup, "pickup_latitude", String.valueOf(t.pickupLat), "pickup_longitude", String.valueOf(t.pickupLng),
                "drop_location", t.drop, "drop_latitude", String.valueOf(t.dropLat), "drop_longitude", String.valueOf(t.dropLng),
                "payment_type", t.payment == null ? "" : t.payment.payModId, "map_image", img("map_" + t.id), "bookby", t.bookby,
                "driver_waiting_cost", money(t.waitingHours * st.waitingPerHour), "waiting_fare", money(st.waitingPerHour),
                "notes_driver", t.notes);
    }

    private JsonObject tripList(DispatchServer.Req r) {
        String id = r.s("id"), kind = r.s("request_type");
        int start = (int) num(r.s("start")), limit = r.s("limit").isEmpty() ? 10 : (int) num(r.s("limit"));
        List<Trip> l = new ArrayList<>();
        for (Trip t : st.trips.values()) {
            if (!t.driverId.equals(id)) continue;
            boolean past = t.travelStatus.equals("1") || t.travelStatus.equals("4");
            boolean scheduled = t.bookby.equals("2") && t.travelStatus.equals("9");
            if (kind.equals("2") ? past : kind.equals("3") ? scheduled : !past && !scheduled) l.add(t);
        }
        l.sort((a, b) -> kind.equals("2") ? Long.compare(b.pickupTime, a.pickupTime) : Long.compare(a.pickupTime, b.pickupTime));
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(l.size(), start + limit); i++) page.add(booking(l.get(i)));
        JsonObject detail = new JsonObject();
        detail.add(kind.equals("2") ? "past_booking" : "pending_booking", page);
        return put(status(1, page.size() == 0 ? "No trips" : page.size() + " trips"), "detail", detail);
    }

    private JsonObject tripDetail(DispatchServer.Req r) {
        Trip t = st.trip(r.s("trip_id"));
        if (t == null) return status(0, "Trip not found");
        Kiosk k = st.kiosk(t.kioskId);
        JsonObject f = t.fare != null ? t.fare : st.quote(t, t.waitingHours), d = f.deepCopy();
        String payMod = t.payment == null ? "1" : t.payment.payModId;
        double total = num(f.get("total_fare").getAsString());
        JsonArray info = new JsonArray();
        if (k != null) info.add(obj("key", "Kiosk", "value", k.address));
        if (!t.passengerPhone.isEmpty()) info.add(obj("key", "Passenger phone", "value", t.passengerPhone));
        put(d, "passenger_name", t.passengerName, "passenger_image", img("passenger_" + t.id), "driver_image", img("driver_" + t.driverId),
                "map_image", img("map_" + t.id), "amt", f.get("total_fare"), "drop_location", t.drop, "current_location", t.pickup,
                "distance_fare_metric", money(st.belowKm), "trip_minutes", f.get("minutes_traveled"),
                "fare_per_minute", money(st.farePerMinute), "waiting_fare_hour", money(st.waitingPerHour), "waiting_fare", f.get("waiting_cost"),
                "subtotal", f.get("total_fare"), "payment_id_image", "", "tax_fare", f.get("tax_amount"), "tax_percentage", f.get("company_tax"),
                "promocode_fare", "0", "used_wallet_amount", "0", "actual_paid_amount", t.payment == null ? money(total) : t.payment.amount,
                "rating", String.valueOf(t.rating), "receiptUrl", o + "/pages/receipt/" + t.id, "payment_type", (int) num(payMod),
                "payment_type_label", payMod.equals("1") ? "Cash" : payMod.equals("5") ? "Wallet" : "Card",
                "street_pickup_trip", t.street ? 1 : 0, "supervisor_kiosk_trip", k != null ? 1 : 0,
                "additional_information", info, "toll_details", new JsonArray());
        return put(status(1, "Trip " + t.id), "detail", d);
    }

    private JsonObject tripSchedule(DispatchServer.Req r) {
        Trip t = st.trip(r.s("trip_id"));
        if (t == null) return status(0, "Trip not found");
        Trip active = st.activeTrip(t.driverId);
        if (active != null && active != t) return status(-5, "Finish trip " + active.id + " before starting this one");
        long wait = t.pickupTime - System.currentTimeMillis();
        if (wait > 3600_000L) return status(-5, "This trip can be started from " + time(t.pickupTime - 3600_000L));
        return status(5, "Trip " + t.id + " can be started");
    }

    private JsonObject earnings(DispatchServer.Req r) {
        Driver d = driver(r, "driver_id");
        if (d == null) return status(0, "Driver not found");
        long today = startOfToday(), day = 24 * 3600_000L;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(today);
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        long weekStart = c.getTimeInMillis();
        SimpleDateFormat dayName = new SimpleDateFormat("EEE", Locale.US), date = new SimpleDateFormat("dd MMM", Locale.US);
        JsonArray weeks = new JsonArray();
        double todayAmount = 0;
        int todayTrips = 0;
        for (int w = 0; w < 4; w++) {
            long from = weekStart - w * 7 * day;
            double[] amounts = new double[7];
            for (Trip t : st.trips.values()) {
                if (!t.driverId.equals(d.id) || t.payment == null) continue;
                long at = t.endTime;
                if (at >= from && at < from + 7 * day) amounts[(int) ((at - from) / day)] += num(t.payment.amount);
                if (w == 0 && at >= today && at < today + day) {
                    todayAmount += num(t.payment.amount);
                    todayTrips++;
                }
            }
            JsonArray amountList = new JsonArray(), days = new JsonArray();
            double sum = 0;
            for (int i = 0; i < 7; i++) {
                amountList.add((float) amounts[i]);
                days.add(dayName.format(new Date(from + i * day)));
                sum += amounts[i];
            }
            weeks.add(obj("date_text", date.format(new Date(from)) + " - " + date.format(new Date(from + 6 * day)),
                    "this_week_earnings", money(sum), "trip_amount", amountList, "day_list", days));
        }
        JsonArray todayList = new JsonArray();
        todayList.add(obj("total_amount", money(todayAmount), "total_trips", String.valueOf(todayTrips)));
        return put(status(1, "Earnings of " + d.name), "today_earnings", todayList, "weekly_earnings", weeks);
    }

    // ---- receipts, passenger details ----

    /** shareReceiptToPassenger (2 when the passenger's email is missing) and sendPaymentMail. */
    private JsonObject mail(DispatchServer.Req r, String type) {
        Trip t = st.trip(r.s("trip_id"));
        if (t == null) return status(0, "Trip not found");
        boolean receipt = type.equals("shareReceiptToPassenger");
        if (t.passengerEmail.isEmpty())
            return status(receipt ? 2 : 0, "Add the passenger's email to send the " + (receipt ? "receipt" : "payment mail"));
        st.mails.add(new DispatchState.Mail(t.id, t.passengerEmail, receipt ? "receipt" : "payment"));
        return status(1, (receipt ? "Receipt" : "Payment mail") + " sent to " + t.passengerEmail);
    }

    private JsonObject passengerDetails(DispatchServer.Req r) {
        Trip t = st.trip(r.s("trip_id"));
        if (t == null) return status(0, "Trip not found");
        // The payment-id page of the form sends no name (its name fields are hidden); a name sent must be a name.
        if (!r.s("passenger_name").trim().isEmpty() && r.s("passenger_name").trim().length() < 2) return status(0, "Enter the passenger's name");
        if (!r.s("passenger_name").trim().isEmpty()) t.passengerName = r.s("passenger_name").trim();
        if (!r.s("passenger_emirates_id").isEmpty()) t.emiratesId = r.s("passenger_emirates_id");
        if (!r.s("passenger_email").isEmpty()) t.passengerEmail = r.s("passenger_email");
        if (!r.s("passenger_phone").isEmpty()) t.passengerPhone = r.s("country_code") + r.s("passenger_phone");
        return status(1, "Details of " + t.passengerName + " saved for trip " + t.id);
    }

    // ---- queues ----

    private JsonObject kioskLocations(DispatchServer.Req r) {
        Driver d = driver(r, "driver_id");
        if (d == null) return status("0", "Driver not found");
        double lat = num(r.s("latitude")), lng = num(r.s("longitude"));
        JsonArray a = new JsonArray();
        for (Kiosk k : st.kiosks)
            a.add(obj("Kiosk_id", k.id, "Address", k.address, "Queue_limit", String.valueOf(k.queueLimit),
                    "Count_of_queue", String.valueOf(k.queue.size()), "Is_in_queue", k.queue.contains(d.id) ? "1" : "0",
                    "Is_in_polygon", Google.km(lat, lng, k.lat, k.lng) * 1000 <= k.radiusMeters));
        return put(status("1", a.size() + " kiosks"), "queue_details", a, "show_queue_position", st.queueKioskOf(d.id) == null ? "0" : "1");
    }

    private JsonObject queueRequest(DispatchServer.Req r) {
        Driver d = driver(r, "driver_id");
        Kiosk k = st.kiosk(r.s("kiosk_id"));
        if (d == null || k == null) return status(0, d == null ? "Driver not found" : "Kiosk not found");
        if (r.s("request_type").equals("0")) {
            k.queue.remove(d.id);
            return put(status(1, "You left the queue at " + k.address), "driver_position", "0",
                    "queue_limit", String.valueOf(k.queueLimit), "kiosk_id", k.id, "model_id", r.s("model_id"));
        }
        if (Google.km(num(r.s("latitude")), num(r.s("longitude")), k.lat, k.lng) * 1000 > k.radiusMeters)
            return status(0, "You are not at " + k.address);
        if (!k.queue.contains(d.id)) {
            if (k.queue.size() >= k.queueLimit) return status(0, "The queue at " + k.address + " is full");
            st.leaveQueue(d.id);
            k.queue.add(d.id);
        }
        return put(status(1, "You joined the queue at " + k.address), "driver_position", String.valueOf(k.queue.indexOf(d.id) + 1),
                "queue_limit", String.valueOf(k.queueLimit), "kiosk_id", k.id, "model_id", r.s("model_id"));
    }

    private JsonObject driversInQueue(DispatchServer.Req r) {
        Kiosk k = st.kiosk(r.s("kiosk_id"));
        if (k == null) return status(0, "Kiosk not found");
        JsonArray a = new JsonArray();
        for (String id : k.queue) {
            Driver d = st.drivers.get(id);
            Taxi t = st.taxis.get(d.taxiId);
            a.add(obj("name", d.name + (d.lastname.isEmpty() ? "" : " " + d.lastname), "profile_picture", img("driver_" + id),
                    "driver_id", id, "car_plate_no", t == null ? "" : t.no));
        }
        return put(status(1, a.size() == 0 ? "No driver is in the queue" : a.size() + " drivers in the queue"),
                "details", obj("driver_details", a));
    }

    // ---- lost and found ----

    private JsonObject lostSubmit(DispatchServer.Req r) {
        Driver d = driver(r, "driver_id");
        if (d == null) return status(0, "Driver not found");
        String trip = r.s("trip_id").trim();
        if (!trip.isEmpty() && !trip.matches("\\d+")) return status(0, "The trip id is not valid");
        if (r.s("comments").trim().isEmpty()) return status(0, "Enter your comments");
        Report rep = new Report(st.nextReportId(), d.id, trip.isEmpty() ? 0 : Integer.parseInt(trip), r.s("comments").trim(),
                time(System.currentTimeMillis()));
        st.reports.add(rep);
        return status(1, "Report " + rep.id + " submitted");
    }

    private JsonObject lostList(DispatchServer.Req r) {
        String id = r.s("driver_id");
        int start = (int) num(r.s("start")), limit = r.s("limit").isEmpty() ? 10 : (int) num(r.s("limit"));
        List<Report> mine = new ArrayList<>();
        for (Report x : st.reports) if (x.driverId.equals(id)) mine.add(0, x);
        JsonArray a = new JsonArray();
        for (int i = start; i < Math.min(mine.size(), start + limit); i++) {
            Report x = mine.get(i);
            a.add(obj("id", x.id, "trip_id", x.tripId, "comments", x.comments, "status", x.status, "created_at", x.createdAt));
        }
        return put(status(1, a.size() == 0 ? "No reports" : a.size() + " reports"), "detail", a);
    }

    // ---- device info, shift report, proof upload ----

    private JsonObject deviceInfo(DispatchServer.Req r) {
        Driver d = st.drivers.get(r.s("driverId"));
        if (d == null) return put(status("0", "Driver not found"), "updated_time", 0);
        d.deviceInfo = r.body;
        Shift s = st.openShift(d.id);
        if (s != null) s.hits++;
        return put(status("1", "Device info saved"), "updated_time", System.currentTimeMillis());
    }

    private JsonObject shiftReport(DispatchServer.Req r) {
        Driver d = driver(r, "userID");
        if (d == null) return status(0, "Driver not found");
        DispatchState.Company c = st.company(d.companyId);
        JsonArray a = new JsonArray();
        for (Shift s : st.shifts) {
            if (!s.driverId.equals(d.id)) continue;
            long end = s.end == 0 ? System.currentTimeMillis() : s.end, secs = (end - s.start) / 1000;
            Taxi t = st.taxis.get(s.taxiId);
            a.add(obj("userID", Integer.parseInt(d.id), "hitCount", s.hits, "activeSec", secs, "model", t == null ? "" : t.modelName,
                    "deviceType", "Android", "shiftHrs", secs / 3600.0, "shiftHrsTxt", String.format(Locale.US, "%d h %02d min", secs / 3600, secs / 60 % 60),
                    "shiftDateTxt", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(s.start)), "inMoveSec", 0, "idleSec", secs,
                    "driverName", d.name, "vehicleNo", t == null ? "" : t.no, "companyId", (int) num(d.companyId),
                    "companyName", c == null ? "" : c.name, "uniqueId", "DRV" + d.id, "shiftDate", s.start));
        }
        return put(status(a.size() == 0 ? 0 : 1, a.size() == 0 ? "No shift yet" : a.size() + " shifts"), "detail", a);
    }

    private JsonObject uploadProof(DispatchServer.Req r) {
        Driver d = driver(r, "driver_id");
        if (d == null) return status(0, "Driver not found");
        if (r.files.isEmpty()) return status(0, "No document was sent");
        d.proofs.addAll(r.files);
        if (d.verified) d.approved = true;
        JsonArray names = new JsonArray();
        for (DispatchState.Upload u : r.files) names.add(u.fileName);
        return put(status(1, r.files.size() + " documents received"), "detail", obj("driver_id", d.id, "files", names));
    }

}
