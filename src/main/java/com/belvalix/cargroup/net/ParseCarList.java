/*
 * Flattens a nested JSON tree of groups and vehicles into one list of Car beans, linking each node
 * to its parent through objpid. Unlike the other parsers, the reply is a bare array with no
 * success flag, so parseResult is not consulted. createCarTree recurses into each group's
 * children, and top-level nodes get parent -1.
 */
package com.belvalix.cargroup.net;

import com.belvalix.cargroup.bean.Car;
import com.belvalix.cargroup.util.IParseBase;
import com.belvalix.cargroup.util.ParseBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 解析车辆列表
 */
public class ParseCarList extends ParseBase implements
        IParseBase<List<Car>> {

    @Override
    public List<Car> parseFromJson(String json) {
        List<Car> carList = null;
        try {
            JSONArray data = new JSONArray(json);
            if (data != null && data.length() > 0) {
                carList = new ArrayList<Car>();
                createCarTree(data, -1, carList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return carList;
    }

    private void createCarTree(JSONArray data, int parent, List<Car> carList) {
        for (int i = 0; i < data.length(); i++) {
            JSONObject node = data.optJSONObject(i);
            // Type 0 marks a group, which takes its text from "text_old"; any other type is read
            // as a single vehicle.
            int type = node.optInt("type");
            if (type == 0) {
                Car group = new Car();
                group.setObjid(node.optInt("objid"));
                group.setObjpid(parent);
                group.setText(node.optString("text_old"));
                group.setCar_count(node.optInt("car_count"));
                group.setIconCls(node.optString("iconCls"));
                JSONArray children = node.optJSONArray("children");//创建子节点
                if (children != null && children.length() > 0) {
                    // Children are added before their group, so the list comes out post-order: a
                    // group whose only child is one car yields [car, group].
                    createCarTree(children, group.getObjid(), carList);//递归
                }
                carList.add(group);

            } else {
                Car car = new Car();
                car.setObjid(node.optInt("objid"));
                car.setObjpid(parent);
                car.setText(node.optString("text"));
                // Only an isonline of exactly 1 counts as online; a missing key reads as 0, which
                // means offline.
                car.setOnline(node.optInt("isonline") == 1);
                car.setLeaf(node.optBoolean("leaf"));
                car.setIconCls(node.optString("iconCls"));
                carList.add(car);
            }
        }
    }
}
