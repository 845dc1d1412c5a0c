package com.ixsarix.android.college.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.newykt.business.utils.OssUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import server.StubServer;

/** The rules the screens' texts and uploads rest on: money and score texts, options, dates, ID numbers, photo upload. */
public class InfraRulesTest {

    @Test
    public void moneyHasTwoDecimalsAndScoresDropTrailingZeros() {
        assertEquals("12.50", StringUtils.formatAmount(12.5));
        assertEquals("0.00", StringUtils.formatMoney(null));
        assertEquals("0.10", StringUtils.formatPrice("0.1"));
        assertEquals("85", StringUtils.formatNumber(85.0));
        assertEquals("85.5", StringUtils.formatNumber(85.50));
        assertEquals("35", StringUtils.formatDecimal(0.35 * 100));
        assertEquals("138****5678", StringUtils.maskMobile("13812345678"));
    }

    @Test
    public void optionsSplitOnTheSeparatorAndStartWithTheirLetter() {
        String[] options = StringUtils.parseOptions("A. 220V| B. 380V |C. 36V");
        assertArrayEquals(new String[]{"A. 220V", "B. 380V", "C. 36V"}, options);
        assertEquals(0, StringUtils.parseOptions("").length);
    }

    @Test
    public void datesReadMillisSecondsAndText() throws Exception {
        long millis = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse("2024-05-01 08:30").getTime();
        assertEquals("2024-05-01", DateUtils.formatDate(millis, "yyyy-MM-dd"));
        assertEquals("2024.05.01", DateUtils.formatDate(String.valueOf(millis / 1000), "yyyy.MM.dd"));
        assertEquals("05-01  08:30", DateUtils.formatDate("2024-05-01 08:30:00", "MM-dd  HH:mm"));
        assertEquals("1小时30分钟", DateUtil.secondToHour(5400));
        assertEquals("1小时30分钟", DateUtil.minuteToHour("90"));
    }

    @Test
    public void studyMinutesOverAnHourReadAsHoursAndMinutes() {
        assertEquals("2小时5分钟", TimeUtil.updataTime(125));
        assertEquals("1小时1分钟", TimeUtil.updataTime(61));
    }

    @Test
    public void idCardNeedsItsCheckCharacterAndARealBirthDate() {
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002X"));
        assertFalse(IdCardUtils.isValidIdCard("110105194912310021"));
        assertFalse(IdCardUtils.isValidIdCard("110105194913310023"));
        assertTrue(IDCardUtil.isIDCard("11010519491231002x"));
    }

    @Test
    public void photoUploadReturnsTheStoredFilesIdAndUrl() throws Exception {
        StubServer server = StubServer.start();
        try {
            File photo = File.createTempFile("photo", ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{1, 2, 3});
            }
            JSONObject result = OssUtil.uploadFile("app/image/x.jpg", photo.getPath(), "").blockingFirst();
            assertTrue(server.store.files.containsKey(result.getString("fileId")));
            assertTrue(result.getString("fileUrl").contains(result.getString("fileId")));
        } finally {
            server.stop();
            System.clearProperty(StubServer.SETTING);
        }
    }
}
