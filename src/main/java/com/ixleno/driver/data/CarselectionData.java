/*
 * Holds strings only, exactly as set and null until set, with no logic beyond plain getters and
 * setters. The car fields serve the car list and the queue fields serve the kiosk queue, so a row
 * fills only one group.
 */
package com.ixleno.driver.data;

/** One row of the car list (CarSelectionActivity, the OTP login) or of the kiosk queue list (QueueActivity). */
public class CarselectionData {
    private String Carname, Carid, ModelName, TaxiNo;
    private String queue_limit, is_in_polygon, count_of_queue, address, is_in_queue;
    /**
     * Unlike the other fields it is public, so callers can read it directly or through
     * getKiosk_id.
     */
    public String kiosk_id;

    public String getCarname() { return Carname; }
    public void setCarname(String carname) { Carname = carname; }
    public String getCarid() { return Carid; }
    public void setCarid(String carid) { Carid = carid; }
    public String getModelName() { return ModelName; }
    public void setModelName(String modelName) { ModelName = modelName; }
    public String getTaxiNo() { return TaxiNo; }
    public void setTaxiNo(String taxiNo) { TaxiNo = taxiNo; }

    /**
     * There is no getter, so queue_limit cannot be read from outside this class.
     */
    public void setQueue_limit(String queue_limit) { this.queue_limit = queue_limit; }
    public String getKiosk_id() { return kiosk_id; }
    public void setKiosk_id(String kiosk_id) { this.kiosk_id = kiosk_id; }
    public String getIs_in_polygon() { return is_in_polygon; }
    public void setIs_in_polygon(String is_in_polygon) { this.is_in_polygon = is_in_polygon; }
    public String getCount_of_queue() { return count_of_queue; }
    public void setCount_of_queue(String count_of_queue) { this.count_of_queue = count_of_queue; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getIs_in_queue() { return is_in_queue; }
    public void setIs_in_queue(String is_in_queue) { this.is_in_queue = is_in_queue; }
}
