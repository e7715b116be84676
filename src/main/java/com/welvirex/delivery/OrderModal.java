/*
 * Holds one delivery order as received in the server's order list and passed between screens. The
 * list parser maps "id" to order_id, "rname" to rName, "stype" to sType and "ptype" to pType;
 * every other field takes the JSON key of the same name.
 */
package com.welvirex.delivery;

import java.io.Serializable;

/**
 * Orders are put whole into an Intent extra, so every field must stay Serializable. Adding one
 * that isn't would make starting the detail screen fail at run time.
 */
public class OrderModal implements Serializable {
    private int order_id;
    private int userId;
    private String qr;
    private String rName;
    private String phone;
    private String city;
    private String area;
    private String address;
    private String pickup;
    private String sType;
    private String pType;
    /**
     * This is read with getString, so a numeric amount in the reply arrives here as text, and
     * charges is handled the same way.
     */
    private String cod;
    private String charges;
    private String description;
    private String status;
    private String date_place;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public String getrName() {
        return rName;
    }

    public void setrName(String rName) {
        this.rName = rName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPickup() {
        return pickup;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public String getsType() {
        return sType;
    }

    public void setsType(String sType) {
        this.sType = sType;
    }

    public String getpType() {
        return pType;
    }

    public void setpType(String pType) {
        this.pType = pType;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public String getCharges() {
        return charges;
    }

    public void setCharges(String charges) {
        this.charges = charges;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate_place() {
        return date_place;
    }

    public void setDate_place(String date_place) {
        this.date_place = date_place;
    }
}
