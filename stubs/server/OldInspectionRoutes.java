/*
 * Stand-in server (see StubServer): the old version's inspection backends (SERVER.md section 9,
 * "Old electrical-service backends"): WEB/mobile/INSPT/appCusEqments.aspx, whose operation the
 * GNID parameter chooses (EQ03 an owner with its sites and rooms; EQ10 a distribution room;
 * EQ20-EQ23 the device classes, fields, adding a device and the device list of EquipmentManageApi;
 * OP04 the operation history of a device), INSPT/appTaskingFpsForAnd.aspx (TG110 the devices and
 * check items of a patrol task) with INSPT/appTaskingEtgForAnd.aspx (TG006 the task's checked
 * values, which TG110 then answers), and product/struts/mapi/getTowerList.do with
 * the defects of a tower (initBugInfo.do the check items and their defect kinds, bugsInfo.do,
 * bugInfo.do, modifyBug.do, delBug.do; QueXianMessageActivity and its adapter).
 * Replies as the old parsers read them: Results{result, remark} with table1/table2 rows, or
 * rs/msg. Seed data: seed/old_inspection.json; devices added by the app are kept per room, defects
 * (seeded under towerBugs, then added by the app) per tower of a line (contentId/towerId), checked
 * values per patrol task.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class OldInspectionRoutes implements Routes {
    private JsonObject seed;
    /** SUB_ID -> devices of the room (seeded, then added by the app). */
    private final Map<String, List<JsonObject>> devices = new ConcurrentHashMap<>();
    /** contentId/towerId -> the defects recorded on the tower. */
    private final Map<String, List<JsonObject>> bugs = new ConcurrentHashMap<>();
    private final AtomicLong bugIds = new AtomicLong();
    /** QTTASK|HIS_ITEM_ID -> {ITEM_VALUE, ABNORMAL_CONTENT} uploaded for a patrol task (TG006). */
    private final Map<String, String[]> checked = new ConcurrentHashMap<>();

    @Override
    public void register(Router router, Store store) {
        seed = Store.seed("old_inspection.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("equipments")) {
            JsonObject d = e.getAsJsonObject();
            Store.listOf(devices, Store.str(d, "SUB_ID")).add(d);
        }
        Store.addLists(seed.getAsJsonObject("towerBugs"), bugs);
        bugs.values().forEach(tower -> tower.forEach(b -> bugIds.accumulateAndGet(b.get("bugInfoId").getAsLong(), Math::max)));
        router.on("appCusEqments.aspx", call -> {
            String gnid = call.get("GNID", "");
            switch (gnid) {
                case "EQ03":
                    return owner(call.get("QTCP", ""));
                case "OP04":
                    return history(call);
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
        router.on("appTaskingFpsForAnd.aspx", call -> "TG110".equals(call.get("GNID"))
                ? patrolTask(call.get("QTTASK", "")) : results(new JsonObject(), "0", "不支持的功能：" + call.get("GNID", "")));
        router.on("appTaskingEtgForAnd.aspx", call -> "TG006".equals(call.get("GNID"))
                ? checkValues(call) : results(new JsonObject(), "0", "不支持的功能：" + call.get("GNID", "")));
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
        router.on("initBugInfo.do", call -> {
            if (store.userByPhone(call.get("loginName")) == null) {
                return raw(rs("0", "请先登录"));
            }
            JsonObject r = rs("1", "");
            r.add("itemList", seed.getAsJsonArray("checkItems"));
            return raw(r);
        });
        router.on("bugsInfo.do", call -> {
            if (store.userByPhone(call.get("loginName")) == null) {
                return raw(rs("0", "请先登录"));
            }
            List<JsonObject> all = bugsOf(call.get("contentId", ""), call.get("towerId", ""));
            int size = call.getInt("pageSize", 10);
            int index = call.getInt("pageIndex", 1);
            JsonArray page = new JsonArray();
            synchronized (all) {
                for (int i = Math.max(0, (index - 1) * size); i < Math.min(all.size(), index * size); i++) {
                    page.add(all.get(i));
                }
            }
            JsonObject r = rs("1", "");
            r.addProperty("totCount", String.valueOf(all.size()));
            r.add("bugInfoList", page);
            return raw(r);
        });
        router.on("bugInfo.do", call -> {
            JsonObject bug = store.userByPhone(call.get("loginName")) == null ? null : bug(call.get("bugInfoId", ""));
            if (bug == null) {
                return raw(rs("0", "缺陷不存在"));
            }
            JsonObject r = rs("1", "");
            r.add("bug", bug);
            return raw(r);
        });
        router.on("modifyBug.do", call -> modifyBug(store, call));
        router.on("delBug.do", call -> {
            if (store.userByPhone(call.get("loginName")) == null) {
                return raw(rs("0", "请先登录"));
            }
            JsonObject bug = bug(call.get("bugInfoId", ""));
            if (bug == null) {
                return raw(rs("2", "缺陷不存在"));
            }
            for (List<JsonObject> tower : bugs.values()) {
                synchronized (tower) {
                    tower.remove(bug);
                }
            }
            return raw(rs("1", "删除成功"));
        });
    }

    /** modifyBug.do: a new defect of the tower (no bugInfo.bugInfoId) or changes to one recorded. */
    private Router.Raw modifyBug(Store store, Call call) {
        if (store.userByPhone(call.get("loginName")) == null) {
            return raw(rs("0", "请先登录"));
        }
        String itemId = call.get("bugInfo.itemId", "");
        String bugId = call.get("bugInfo.bugId", "");
        JsonObject item = null;
        JsonObject kind = null;
        for (JsonElement e : seed.getAsJsonArray("checkItems")) {
            if (itemId.equals(Store.str(e.getAsJsonObject(), "itemId"))) {
                item = e.getAsJsonObject();
                for (JsonElement k : item.getAsJsonArray("bugs")) {
                    if (bugId.equals(Store.str(k.getAsJsonObject(), "bugId"))) {
                        kind = k.getAsJsonObject();
                    }
                }
            }
        }
        if (kind == null) {
            return raw(rs("0", "请选择检查项目和缺陷"));
        }
        String id = call.get("bugInfo.bugInfoId", "");
        JsonObject bug;
        if (id.isEmpty()) {
            String towerId = call.get("towerId", "");
            JsonObject tower = null;
            for (JsonElement e : seed.getAsJsonArray("towers")) {
                if (towerId.equals(Store.str(e.getAsJsonObject(), "towerId"))) {
                    tower = e.getAsJsonObject();
                }
            }
            if (tower == null) {
                return raw(rs("0", "杆塔不存在"));
            }
            bug = new JsonObject();
            bug.addProperty("bugInfoId", bugIds.incrementAndGet());
            bug.addProperty("lineName", Store.str(tower, "lineName"));
            bug.addProperty("lineIds", Store.str(tower, "lineIds"));
            bug.addProperty("elecId", call.get("elecId", ""));
            bug.addProperty("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            List<JsonObject> mine = bugsOf(call.get("contentId", ""), towerId);
            synchronized (mine) {
                mine.add(bug);
            }
        } else {
            bug = bug(id);
            if (bug == null) {
                return raw(rs("0", "缺陷不存在"));
            }
        }
        bug.addProperty("itemId", Long.parseLong(itemId));
        bug.addProperty("itemName", Store.str(item, "itemName"));
        bug.addProperty("bugId", Long.parseLong(bugId));
        bug.addProperty("bugName", Store.str(kind, "bugName"));
        for (String key : new String[] {"lineId", "position", "direction"}) {
            String v = call.get("bugInfo." + key, "");
            if (!v.isEmpty()) {
                bug.addProperty(key, Long.parseLong(v));
            }
        }
        String remark = call.get("bugInfo.remark", "");
        try {
            // the app URL-encodes the remark itself before the form encodes it again
            remark = java.net.URLDecoder.decode(remark, "UTF-8");
        } catch (Exception e) {
            // kept as sent
        }
        bug.addProperty("remark", remark);
        JsonObject r = rs("1", "保存成功");
        r.addProperty("bugInfoId", Store.str(bug, "bugInfoId"));
        return raw(r);
    }

    private List<JsonObject> bugsOf(String contentId, String towerId) {
        return Store.listOf(bugs, contentId + "/" + towerId);
    }

    private JsonObject bug(String bugInfoId) {
        for (List<JsonObject> tower : bugs.values()) {
            synchronized (tower) {
                for (JsonObject b : tower) {
                    if (bugInfoId.equals(Store.str(b, "bugInfoId"))) {
                        return b;
                    }
                }
            }
        }
        return null;
    }

    /** The rs/msg envelope of product/struts/mapi. */
    private static JsonObject rs(String rs, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("rs", rs);
        r.addProperty("msg", msg);
        return r;
    }

    /** EQ03: the owner (company) cpId with its sites and their rooms, under "Rows" as the station screens read it. */
    private Router.Raw owner(String cpId) {
        JsonArray owners = new JsonArray();
        for (JsonObject o : rows("owners", "CP_ID", cpId)) {
            JsonObject owner = o.deepCopy();
            JsonArray sites = new JsonArray();
            for (JsonObject s : rows("sites", "CP_ID", cpId)) {
                JsonObject site = s.deepCopy();
                JsonArray subs = new JsonArray();
                for (JsonObject room : rows("rooms", "SITE_ID", Store.str(s, "SITE_ID"))) {
                    JsonObject sub = new JsonObject();
                    sub.addProperty("SUB_ID", Store.str(room, "SUB_ID"));
                    sub.addProperty("SUB_NAME", Store.str(room, "SUB_NAME"));
                    subs.add(sub);
                }
                site.add("sub", subs);
                sites.add(site);
            }
            owner.add("site", sites);
            owners.add(owner);
        }
        JsonObject body = withTable("table1", owners);
        JsonObject state = new JsonObject();
        state.addProperty("result", owners.size() == 0 ? "0" : "1");
        state.addProperty("remark", owners.size() == 0 ? "业主不存在" : "");
        body.add("Rows", state);
        return raw(body);
    }

    /** OP04: the latest topNum operations of device QTEQID. */
    private Router.Raw history(Call call) {
        JsonArray all = seed.getAsJsonObject("operations").getAsJsonArray(call.get("QTEQID", ""));
        JsonArray rows = new JsonArray();
        for (int i = 0; all != null && i < Math.min(all.size(), call.getInt("topNum", 10)); i++) {
            rows.add(all.get(i));
        }
        return results(withTable("table1", rows), "1", "");
    }

    /** TG110: the devices of patrol task taskId and their check items, with the values uploaded for it. */
    private Router.Raw patrolTask(String taskId) {
        JsonArray devices = seed.getAsJsonObject("routeTasks").getAsJsonArray(taskId);
        JsonArray rows = new JsonArray();
        for (JsonElement e : devices == null ? new JsonArray() : devices) {
            JsonObject device = e.getAsJsonObject().deepCopy();
            device.addProperty("TASK_ID", taskId);
            for (JsonElement item : device.getAsJsonArray("item")) {
                String[] value = checked.get(taskId + "|" + Store.str(item.getAsJsonObject(), "HIS_ITEM_ID"));
                if (value != null) {
                    item.getAsJsonObject().addProperty("ITEM_VALUE", value[0]);
                    item.getAsJsonObject().addProperty("ABNORMAL_CONTENT", value[1]);
                }
            }
            rows.add(device);
        }
        return results(withTable("table1", rows), devices == null ? "0" : "1", devices == null ? "巡视任务不存在" : "");
    }

    /** TG006: the values (QTVAL) and abnormal notes (QTKEY) of the check items (QTITEM) of task QTTASK, in order. */
    private Router.Raw checkValues(Call call) throws java.io.UnsupportedEncodingException {
        String taskId = call.get("QTTASK", "");
        if (!seed.getAsJsonObject("routeTasks").has(taskId)) {
            return results(new JsonObject(), "0", "巡视任务不存在");
        }
        String[] ids = call.get("QTITEM", "").split(",", -1);
        String[] values = java.net.URLDecoder.decode(call.get("QTVAL", ""), "UTF-8").split(",", -1);
        String[] notes = java.net.URLDecoder.decode(call.get("QTKEY", ""), "UTF-8").split(",", -1);
        for (int i = 0; i < ids.length && i < values.length; i++) {
            checked.put(taskId + "|" + ids[i], new String[]{values[i], i < notes.length ? notes[i] : ""});
        }
        return results(new JsonObject(), "1", "上传成功");
    }

    /** The seed rows of the named list whose key is the value (all when the value is ""). */
    private List<JsonObject> rows(String list, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (value.isEmpty() || value.equals(Store.str(e.getAsJsonObject(), key))) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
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
