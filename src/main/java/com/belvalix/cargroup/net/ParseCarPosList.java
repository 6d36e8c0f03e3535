/*
 * Converts the "data" array of a server reply into CarPos beans holding position ID, car ID,
 * speed, integer la/lo, a time string and direction. A null reply, a malformed one, a false
 * success flag or an empty array all give null instead of a list. Entries that are not objects are
 * skipped.
 */
package com.belvalix.cargroup.net;

import com.belvalix.cargroup.bean.CarPos;
import com.belvalix.cargroup.util.IParseBase;
import com.belvalix.cargroup.util.ParseBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseCarPosList extends ParseBase implements
        IParseBase<List<CarPos>> {
    @Override
    public List<CarPos> parseFromJson(String json) {
        List<CarPos> carPosList = null;
        // A failed request gives a null json, which is read as no data.
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (parseResult(json)) {
                JSONArray data = jsonObject.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    carPosList = new ArrayList<CarPos>();
                    for (int i = 0; i <= data.length() - 1; i++) {
                        JSONObject carPosObj = data.optJSONObject(i);
                        if (carPosObj != null) {
                            CarPos carPos = new CarPos();
                            carPos.setPositionid(carPosObj.optInt("positionID"));
                            carPos.setCarid(carPosObj.optInt("carID"));
                            carPos.setSpeed(carPosObj.optInt("speed"));
                            // la and lo are read with optInt, so a fractional value in the reply
                            // is cut toward zero (38.9 becomes 38), and a missing one becomes 0.
                            carPos.setLa(carPosObj.optInt("la"));
                            carPos.setLo(carPosObj.optInt("lo"));
                            carPos.setGpsTime_str(carPosObj.optString("gpsTime_str"));
                            carPos.setDirection(carPosObj.optString("direction"));
                            carPosList.add(carPos);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return carPosList;
    }
}
