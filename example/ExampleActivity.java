package example;

import android.app.Activity;
import android.os.Bundle;

import net.belvevo.belvevoAdnet.sdk.BelvevoAdnetUserInfo;
import net.belvevo.belvevoAdnet.sdk.BelvevoAdnetView;
import net.belvevo.belvevoAdnet.sdk.BelvevoAdnetWebExecute;

/** An app's Activity using the SDK: the user's age and gender, a banner, and the install conversion. */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BelvevoAdnetUserInfo userInfo = BelvevoAdnetUserInfo.getInstance(this);
        userInfo.setAge(28);
        userInfo.setGender(BelvevoAdnetUserInfo.GENDER_FEMALE);

        // MEDIA_ID comes from the app manifest's meta-data
        setContentView(new BelvevoAdnetView(this));

        BelvevoAdnetWebExecute.getInstance().setConversion(this);
    }
}
