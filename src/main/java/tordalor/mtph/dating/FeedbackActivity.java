/*
 * Screen that shows the content_feedback layout through BaseActivity and adds no behaviour of its
 * own.
 */
package tordalor.mtph.dating;

import android.os.Bundle;

import tordalor.mtph.application.BaseActivity;

public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.content_feedback;
    }
}
