/*
 * Standalone holder, not extending GsonBase, with status, msg and an IndexVo data.
 */
package com.torlara.jinanwuliu.gson;

import com.torlara.jinanwuliu.been.IndexVo;

public class IndexGson  {

    public String status;
    public String msg;
    public IndexVo data;
}
