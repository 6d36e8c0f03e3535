/*
 * Reads carID, carNO and machineNO from the "data" object of a server reply into a CarDetail. It
 * returns null when the reply is null, malformed, not flagged successful, or has no data object.
 */
package com.belvalix.cargroup.net;

import com.belvalix.cargroup.bean.CarDetail;
import com.belvalix.cargroup.util.IParseBase;
import com.belvalix.cargroup.util.ParseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseCarDetail extends ParseBase implements IParseBase<CarDetail> {
    @Override
    public CarDetail parseFromJson(String json) {
        CarDetail car = null;
        // A failed request gives a null json, which is read as no data.
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // parseResult parses the same text again; the JSONObject above has already thrown if
            // the text was malformed.
            if (parseResult(json)) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    car = new CarDetail();
                    car.setCarID(data.optInt("carID"));
                    car.setCarNO(data.optString("carNO"));
                    car.setMachineNO(data.optString("machineNO"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return car;
    }
}
