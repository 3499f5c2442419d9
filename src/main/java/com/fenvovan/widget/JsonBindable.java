/*
 * Types that can be populated from a JSONObject through toObject.
 */
package com.fenvovan.widget;

import org.json.JSONObject;

public interface JsonBindable {
  public void toObject(JSONObject jsonObject);
}
