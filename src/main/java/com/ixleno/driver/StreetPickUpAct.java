package com.ixleno.driver;

/**
 * The street-pickup screen under the name LocationUpdate (a fare the server updated) and EarningsAct's street-pickup
 * tab open: the kiosk trip screen, SupervisorTripAct.
 */
public class StreetPickUpAct extends SupervisorTripAct {
}
