/*
 * Holds a list of Logistics with an int count, plus the GsonBase status and result.
 */
package com.torlara.jinanwuliu.gson;

import com.torlara.jinanwuliu.been.Logistics;

import java.util.List;

public class GsonObject extends GsonBase{
    public List<Logistics> object;
    public int count;
}
