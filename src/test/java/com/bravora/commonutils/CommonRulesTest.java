package com.bravora.commonutils;


import android.app.Application;
import com.bravora.commonutils.utils.DateUtil;
import com.bravora.commonutils.utils.Interval;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.commonutils.utils.RegularUtil;
import com.bravora.commonutils.utils.StringUtil;
import com.bravora.commonutils.utils.UnicodeDecoder;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.protocol.DaylightSavingTimeUtil;
import com.bravora.commonutils.utils.protocol.DeviceProtocolUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the utilities that screens format, check and send with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonRulesTest {

    @Test
    public void durationsAndDays() {
        // LiveControlFragment.showRecordingResult splits 3725 s into 1 h 2 min 5 s.
        assertEquals(1, DateUtil.parseHour(3725));
        // 3725 - 3600 = 125 seconds, and 125 = 2 × 60 + 5.
        assertEquals(2, DateUtil.parseMinute(3725));
        assertEquals(5, DateUtil.parseSecond(3725));
        // Cloud service left: a started day counts; a past end time gives 0 or less.
        long now = System.currentTimeMillis() / 1000;
        // Four days, 23 hours and 59 minutes still give 5, so a part day rounds up.
        assertEquals(5, DateUtil.remainDay(now + 5 * 86400L - 60));
        assertTrue(DateUtil.remainDay(now - 86400L) <= 0);
        // Same day in GMT, not in the local zone: 23:30 and 00:30 GMT are different days.
        long midnight = 1_700_006_400_000L; // 2023-11-15 00:00 GMT
        assertTrue(DateUtil.isTheSameDay(midnight, midnight + 3_600_000L * 23, "GMT"));
        assertFalse(DateUtil.isTheSameDay(midnight - 1_800_000L, midnight + 1_800_000L, "GMT"));
        assertTrue(DateUtil.currentTimeYmd().matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void flowAmounts() {
        // Amounts are in megabytes: below 1024 they stay in M, 1536 / 1024 = 1.5 gives G, and a
        // negative amount shows as 0M.
        assertEquals("512M", StringUtil.formatFlow(512));
        assertEquals("1.5G", StringUtil.formatFlow(1536));
        assertEquals("0M", StringUtil.formatFlow(-1));
    }

    @Test
    public void inputChecks() {
        // Brand masks: bit n of the value.
        assertTrue(RegularUtil.binaryValue(0b101, 2));
        // 0b101 is 5, with bits 0 and 2 set and bit 1 clear.
        assertFalse(RegularUtil.binaryValue(0b101, 1));
        // Register: mail, bare number, number with country code.
        assertTrue(RegularUtil.checkMailFormat("alice@example.com"));
        assertFalse(RegularUtil.checkMailFormat("alice@example"));
        assertTrue(RegularUtil.isNumberPure("13800000000"));
        assertTrue(RegularUtil.isAreaPhoneNumber("+8613800000000"));
        assertFalse(RegularUtil.isAreaPhoneNumber("13800000000"));
        assertTrue(RegularUtil.isMobilePhoneNumber("+8613800000000"));
        assertTrue(RegularUtil.isContainChinese("abc中"));
        assertTrue(RegularUtil.isContainSpace("a b"));
        // Device passwords: printable ASCII up to 32, no protocol delimiters, no angle brackets.
        assertTrue(RegularUtil.isDevPwdMatchCorrect("Abc#123!"));
        // 33 characters, one over the limit of 32.
        assertFalse(RegularUtil.isDevPwdMatchCorrect("123456789012345678901234567890123"));
        // ä is not ASCII, so the password is refused.
        assertFalse(RegularUtil.isURLEncodeSupport("pässword"));
        assertTrue(RegularUtil.isContainUnsupportedSpecialChar("a&b"));
        assertTrue(RegularUtil.isContainAngle("a<b"));
        assertTrue(RegularUtil.isContainSpecialChar("admin!"));
        assertFalse(RegularUtil.isContainSpecialChar("admin_1"));
        // Presets 1 to 255.
        assertTrue(RegularUtil.isContainPresetParameter("255"));
        assertFalse(RegularUtil.isContainPresetParameter("0"));
        assertFalse(RegularUtil.isContainPresetParameter("256"));
    }

    @Test
    public void digestsAndEncodings() throws Exception {
        // The digest comes back as lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptionUtil.encode("abc".getBytes()));
        assertEquals("SG9tZeWutg==", EncryptionUtil.encodeBase64("Home家"));
        assertEquals("Home家", EncryptionUtil.decodeBase64(EncryptionUtil.encodeBase64("Home家")));
        assertEquals("微信 name", UnicodeDecoder.decode("\\u5fae\\u4fe1 name"));
        // The Wi-Fi message to a device carries the command, its request id and the parameters.
        JSONObject wifi = new JSONObject(DeviceProtocolUtil.getString(101, 134489351, "123456", "c3NpZA==", "cHdk", null));
        assertTrue(wifi.getBoolean("fromApp"));
        assertEquals(134489351, wifi.getInt("requestID"));
        assertEquals("123456", wifi.getString("deviceID"));
        // With null as the last argument no custom key is written.
        assertFalse(wifi.has("custom"));
    }

    @Test
    public void networksAndRecordings() {
        assertTrue(NetworkUtil.isLookAsLanNetwork("Home", "Home_5G"));
        // Matching ignores the quotes Android wraps SSIDs in, letter case, and a 5G or 5GHz
        // suffix.
        assertTrue(NetworkUtil.isLookAsLanNetwork("\"Home-5GHz\"", "home"));
        assertFalse(NetworkUtil.isLookAsLanNetwork("Home", "Office"));
        // AlarmDisplayActivity plays recordings on while they join up.
        assertTrue(Interval.isConsequent(0, 60, 61, 120));
        // 61 follows 60 directly and joins; starting at 65 leaves a gap and does not.
        assertFalse(Interval.isConsequent(0, 60, 65, 120));
    }

    @Test
    public void daylightSavingMoments() {
        // Second Sunday of March 2024 at 02:00; last Sunday of October 2024.
        Calendar start = Calendar.getInstance();
        // The arguments read year, one-based month, week of the month, weekday with 0 for Sunday,
        // hour and minute; the Sundays of March 2024 fall on the 3rd and the 10th.
        start.setTimeInMillis(DaylightSavingTimeUtil.getTimeFromDaylight(2024, 3, 2, 0, 2, 0));
        assertEquals(10, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MARCH, start.get(Calendar.MONTH));
        assertEquals(2, start.get(Calendar.HOUR_OF_DAY));
        Calendar end = Calendar.getInstance();
        // Week 5 gives the last Sunday: October 2024 has only four, the last on the 27th.
        end.setTimeInMillis(DaylightSavingTimeUtil.getTimeFromDaylight(2024, 10, 5, 0, 3, 0));
        assertEquals(27, end.get(Calendar.DAY_OF_MONTH));
    }
}
