/*
 * A named region, the lowest level under a city.
 */
package com.torlara.jinanwuliu.been;

public class Region {
    public String name;
}
