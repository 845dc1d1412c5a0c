/*
 * Stand-in server (see StubServer): the old version's inspection backends (SERVER.md section 9,
 * "Old electrical-service backends"): WEB/mobile/INSPT/appCusEqments.aspx, whose operation the
 * GNID parameter chooses (EQ10 a distribution room; EQ20-EQ23 the device classes, fields, adding
 * a device and the device list of EquipmentManageApi), and product/struts/mapi/getTowerList.do.
 * Replies as the old parsers read them: Results{result, remark} with table1/table2 rows, or
 * rs/msg. Seed data: seed/old_inspection.json; devices added by the app are kept per room.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OldInspectionRoutes implements Routes {
    private JsonObject seed;
    /** SUB_ID -> devices of the room (seeded, then added by the app). */
    private final Map<String, List<JsonObject>> devices = new ConcurrentHashMap<>();

    @Override
    public void register(Router router, Store store) {
        seed = Store.seed("old_inspection.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("equipments")) {
            JsonObject d = e.getAsJsonObject();
            Store.listOf(devices, Store.str(d, "SUB_ID")).add(d);
        }
        router.on("appCusEqments.aspx", call -> {
            String gnid = call.get("GNID", "");
            switch (gnid) {
                case "EQ10":
                    return room(call);
                case "EQ20":
                    return results(withTable("table1", seed.getAsJsonArray("equipmentTypes")), "1", "");
                case "EQ21":
                    return fields();
                case "EQ22":
                    return addDevice(call);
                case "EQ23":
                    return deviceList(call);
                default:
                    return results(new JsonObject(), "0", "不支持的功能：" + gnid);
            }
        });
        router.on("getTowerList.do", call -> {
            JsonArray towers = seed.getAsJsonArray("towers");
            int size = call.getInt("pageSize", 10);
            int index = call.getInt("pageIndex", 1);
            JsonArray page = new JsonArray();
            for (int i = (index - 1) * size; i < Math.min(towers.size(), index * size); i++) {
                page.add(towers.get(i));
            }
            JsonObject r = new JsonObject();
            r.addProperty("rs", "1");
            r.addProperty("msg", "");
            r.addProperty("totCount", String.valueOf(towers.size()));
            r.add("towerList", page);
            return raw(r);
        });
    }

    /** EQ10: the room QTSUBID of the company QTCP. */
    private Router.Raw room(Call call) {
        String subId = call.get("QTSUBID", "");
        String cpId = call.get("QTCP", "");
        for (JsonElement e : seed.getAsJsonArray("rooms")) {
            JsonObject room = e.getAsJsonObject();
            if (subId.equals(Store.str(room, "SUB_ID")) && cpId.equals(Store.str(room, "CP_ID"))) {
                JsonArray rows = new JsonArray();
                rows.add(room);
                return results(withTable("table1", rows), "1", "");
            }
        }
        return results(withTable("table1", new JsonArray()), "0", "配电室不存在");
    }

    /** EQ21: the fields of a device (table2), empty values (table1) and the choices of list fields. */
    private Router.Raw fields() {
        JsonObject body = withTable("table2", seed.getAsJsonArray("equipmentFields"));
        JsonArray values = new JsonArray();
        values.add(new JsonObject());
        body.add("table1", values);
        for (Map.Entry<String, JsonElement> c : seed.getAsJsonObject("equipmentChoices").entrySet()) {
            body.add(c.getKey(), c.getValue());
        }
        return results(body, "1", "");
    }

    /** EQ22: a new device in room QTSUBID; its id comes back as EQ_ID. */
    private Router.Raw addDevice(Call call) {
        String subId = call.get("QTSUBID", "");
        List<JsonObject> room = Store.listOf(devices, subId);
        JsonObject d = new JsonObject();
        String id = "E" + (devices.values().stream().mapToInt(List::size).sum() + 1);
        d.addProperty("EQ_ID", id);
        d.addProperty("EQ_CODE", call.get("QTEQCODE", ""));
        d.addProperty("EQ_NAME", call.get("QTKEY", call.get("EQ_NAME", "")));
        d.addProperty("EQ_TYPE", call.get("QTEQCODE", ""));
        d.addProperty("SUB_ID", subId);
        room.add(d);
        JsonObject body = new JsonObject();
        body.addProperty("EQ_ID", id);
        return results(body, "1", "添加成功");
    }

    /** EQ23: the devices of room QTSUBID, of type QTEQTYPE when given, a page at a time. */
    private Router.Raw deviceList(Call call) {
        String type = call.get("QTEQTYPE", "");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject d : Store.listOf(devices, call.get("QTSUBID", ""))) {
            if (type.isEmpty() || type.equals(Store.str(d, "EQ_TYPE"))) {
                all.add(d);
            }
        }
        int size = call.getInt("pageSize", 10);
        int num = call.getInt("pageNum", 1);
        JsonArray rows = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) {
            rows.add(all.get(i));
        }
        JsonObject body = withTable("table1", rows);
        body.addProperty("totalCount", String.valueOf(all.size()));
        return results(body, "1", "");
    }

    private static JsonObject withTable(String name, JsonArray rows) {
        JsonObject body = new JsonObject();
        body.add(name, rows);
        return body;
    }

    private static Router.Raw results(JsonObject body, String result, String remark) {
        JsonObject results = new JsonObject();
        results.addProperty("result", result);
        results.addProperty("remark", remark);
        if (body.has("totalCount")) {
            results.add("totalCount", body.remove("totalCount"));
        }
        body.add("Results", results);
        return raw(body);
    }

    private static Router.Raw raw(JsonObject body) {
        return new Router.Raw(Router.GSON.toJson(body));
    }
}
