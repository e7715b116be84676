/*
 * Holds the signed-in user's account as returned by SplashActivity.getLogedInID. Screens read the
 * id and type for requests, and edit the profile fields before saving them back through
 * setRegister.
 */
package com.welvirex.delivery;

public class UserModal {
    private int userId;
    /**
     * Sent as "type" with order requests; the server chooses which orders to return by it.
     */
    private int userType;
    private String userEmail;
    private String userName;
    private String userPassword;
    private String phone;
    private String pic;
    /**
     * ProfileActivity treats the value "-1" as no address and shows an empty field.
     */
    private String address;
    private String city;
    private String area;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
}
