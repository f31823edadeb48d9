/*
 * Sets the "coAccess_pref" preference to "9" and loads it into the DialRuleInfo singleton. It then
 * checks which numbers count as stations and which get the prefix.
 */
package callcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialRuleInfoTest {

    @Test
    public void externalNumbersGetTheCoAccessCodeAndStationNumbersDialAsTheyAre() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes before returning, so loadPreferences below reads "9".
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("coAccess_pref", "9")
                .commit();
        DialRuleInfo rule = DialRuleInfo.getInstance();
        rule.loadPreferences(context);

        // "1002" counts as a station and is dialed unchanged, while "12345678" is not a station
        // and becomes "9" + "12345678" = "912345678".
        assertTrue(rule.isStationNumberCo("1002", context));
        assertEquals("1002", rule.makeDialingString("1002", context));
        assertFalse(rule.isStationNumberCo("12345678", context));
        assertEquals("912345678", rule.makeDialingString("12345678", context));
        // a number starting with 0 is dialed as an area-code number, also outside
        assertFalse(rule.isStationNumberCo("01012345678", context));
        assertEquals("901012345678", rule.makeDialingString("01012345678", context));
    }
}
