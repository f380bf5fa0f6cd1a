/*
 * A serializable holder for a city's name, its only field.
 */
package com.oblefen.meng.bean;

import java.io.Serializable;

/**
 * A city.
 */
public class City implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
