/*
 * Checks that the user info setters persist to AdnetDatabase, and what the ad's age and gender
 * placeholders become when nothing was set.
 */
package net.belvevo.belvevoAdnet.sdk;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import org.junit.Test;

import net.belvevo.belvevoAdnet.AdnetTestBase;
import net.belvevo.belvevoAdnet.db.AdnetDatabase;

public class UserInfoTest extends AdnetTestBase {

    @Test
    public void keepsAgeAndGenderInTheDatabase() {
        BelvevoAdnetUserInfo.getInstance(activity).setAge(42);
        BelvevoAdnetUserInfo.getInstance(activity).setGender(BelvevoAdnetUserInfo.GENDER_FEMALE);

        // A separate load from the database, so the values must have been written, not only held
        // by the singleton.
        final BelvevoAdnetUserInfo loaded = AdnetDatabase.getInstance(activity).loadUserInfo();
        assertEquals(42, loaded.getAge());
        assertEquals(BelvevoAdnetUserInfo.GENDER_FEMALE, loaded.getGender());
    }

    @Test
    public void unsetInfoIsEmptyInTheAd() throws Exception {
        final BelvevoAdnetView view = new BelvevoAdnetView(activity, "123");
        show(view);
        waitFor("the ad", () -> view.getChildCount() == 2);

        final String shown = shown((WebView) view.getChildAt(0));
        // With no age or gender set, both placeholders are replaced with empty text.
        assertEquals("(age , gender )", shown.substring(shown.indexOf("(age")));
    }
}
