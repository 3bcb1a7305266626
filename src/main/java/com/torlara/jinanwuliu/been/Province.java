/*
 * A named province holding its cities, the top of the province, city and region tree.
 */
package com.torlara.jinanwuliu.been;

import java.util.ArrayList;
import java.util.List;

public class Province {
    public String name;
    public List<City> cities = new ArrayList<>();
}
