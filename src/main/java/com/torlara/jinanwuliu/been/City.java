/*
 * A named city holding its regions in a mutable list that starts empty.
 */
package com.torlara.jinanwuliu.been;

import java.util.ArrayList;
import java.util.List;

public class City {
    public String name;
    public List<Region> regions = new ArrayList<>();
}
