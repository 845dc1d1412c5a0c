package com.ixsarix.android.college.newykt.business.study;

import static com.ixsarix.android.college.newykt.business.study.Screens.clickRow;
import static com.ixsarix.android.college.newykt.business.study.Screens.shows;
import static com.ixsarix.android.college.newykt.business.study.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixsarix.android.college.R;
import com.ixsarix.android.college.TestLogin;
import com.ixsarix.android.college.newykt.business.enterprise.activity.BindPlanActivity;
import com.ixsarix.android.college.newykt.business.enterprise.activity.EnterpriseTrainActivity;
import com.ixsarix.android.college.newykt.business.enterprise.activity.PlanDetailActivity;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanPeriodPerson;
import com.ixsarix.android.college.newykt.business.enterprise.entity.PlanQRCode;
import com.ixsarix.android.college.newykt.business.exam.activity.TestActivity;
import com.ixsarix.android.college.newykt.business.organization.activity.BindOrgActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Jobs 37, 38 and 40: binding an enterprise's or an institution's paid plan by its QR code, and the enterprise-training home with the local question store. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void bindingAPaidPlanByQrLeavesAnUnpaidOrderWhenTheWalletIsEmpty() {
        String userId = TestLogin.login(server, context(), "13911130001");
        Intent intent = new Intent(context(), BindPlanActivity.class).putExtra("orgId", "ENT-GRID");
        BindPlanActivity bind = Robolectric.buildActivity(BindPlanActivity.class, intent).setup().get();
        waitFor(bind, () -> shows(bind, "城东供电公司") && shows(bind, "2026年安全生产月培训"));
        // the plan popup hands back the plans with the one ticked, the unit popup applies a unit to all
        PlanQRCode plan = new PlanQRCode();
        plan.setPlanId("P2");
        plan.setPlanName("电工进网作业复训");
        plan.setPlanCost(50);
        plan.setCheck(1);
        plan.setCompanyTip(1);
        plan.setPlanUnitVoList(new ArrayList<>());
        List<PlanQRCode> picked = new ArrayList<>();
        picked.add(plan);
        bind.planChoose(picked);
        bind.onClick(unit("U1", "运维一班"));
        bind.findViewById(R.id.tv_activity_bind_plan_bottom_save).performClick();
        bind.pay(4);    // wallet, in the pay popup
        JsonObject[] joined = new JsonObject[1];
        waitFor(() -> (joined[0] = server.store.study.get(userId).getAsJsonObject("plans").getAsJsonObject("P2")) != null);
        JsonObject order = server.store.orders.get(joined[0].get("orderId").getAsString());
        assertEquals("0", order.get("state").getAsString());    // balance 0: the merge pay fails, the order stays unpaid
        assertEquals("U1", joined[0].get("unitId").getAsString());
    }

    @Test
    public void joiningAnInstitutionPlanByQrLeavesItsOrderUnpaidWhenTheWalletIsEmpty() {
        String userId = TestLogin.login(server, context(), "13911130003");
        BindOrgActivity join = Robolectric.buildActivity(BindOrgActivity.class,
                new Intent(context(), BindOrgActivity.class).putExtra("planId", "P3")).setup().get();
        waitFor(join, () -> shows(join, "城东电工培训学校") && shows(join, "高压电工取证班"));
        join.onClick(unit("U9", "社会学员"));     // the unit popup's choice
        join.findViewById(R.id.tv_activity_bind_org_add).performClick();
        join.pay(4);    // wallet, in the pay popup
        JsonObject[] joined = new JsonObject[1];
        waitFor(() -> (joined[0] = server.store.study.get(userId).getAsJsonObject("plans").getAsJsonObject("P3")) != null
                && joined[0].has("orderId"));
        JsonObject order = server.store.orders.get(joined[0].get("orderId").getAsString());
        assertEquals("13", order.get("payType").getAsString());
        assertEquals("0", order.get("state").getAsString());
    }

    private static com.ixsarix.android.college.newykt.business.organization.entity.PlanUnit unit(String id, String name) {
        com.ixsarix.android.college.newykt.business.organization.entity.PlanUnit u = new com.ixsarix.android.college.newykt.business.organization.entity.PlanUnit();
        u.setUnitId(id);
        u.setUnitName(name);
        return u;
    }

    @Test
    public void enterpriseHomeListsMyPlanAndPlanPracticeIsCountedFromTheLocalStore() {
        TestLogin.login(server, context(), "13911130002");
        EnterpriseTrainActivity home = Robolectric.buildActivity(EnterpriseTrainActivity.class,
                new Intent(context(), EnterpriseTrainActivity.class).putExtra("planType", 1)).setup().get();
        waitFor(home, () -> shows(home, "2026年安全生产月培训"));

        // plan practice: the questions come into the local store, a wrong answer is kept there
        Intent practice = new Intent(context(), TestActivity.class).putExtra("planId", "P1").putExtra("objectId", "B-PLAN1")
                .putExtra("lastTestNo", 0).putExtra("testTotal", 6);
        TestActivity test = Robolectric.buildActivity(TestActivity.class, practice).setup().get();
        waitFor(test, () -> shows(test, "低压配电系统"));
        clickRow(test.findViewById(R.id.rv_activity_test_recyclerView), 0, R.id.ll_item_test_item);   // A: wrong (B is right)
        waitFor(test, () -> shows(test, "正确答案：B"));

        PlanPeriodPerson person = new PlanPeriodPerson();
        person.setPlanId("P1");
        person.setPeriodId("PD1");
        person.setStudyTime(120);
        PlanDetailActivity detail = Robolectric.buildActivity(PlanDetailActivity.class,
                new Intent(context(), PlanDetailActivity.class).putExtra("planPeriodPerson", person)).setup().get();
        waitFor(detail, () -> shows(detail, "1/6") && shows(detail, "1道错题") && shows(detail, "电气安全基础"));
    }
}
