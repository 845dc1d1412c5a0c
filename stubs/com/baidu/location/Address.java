// Stand-in for Baidu location's Address (com.baidu.location, not served): the city of a fix.
package com.baidu.location;

public class Address {

    public final String city;

    Address(String city) {
        this.city = city;
    }
}
