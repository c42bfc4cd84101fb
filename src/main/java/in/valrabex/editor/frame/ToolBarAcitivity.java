/*
 * Base for screens that share a custom toolbar frame. Each subclass layout is inflated inside that
 * frame, and helpers drive its back and right buttons. setContentView rebuilds the whole frame, so
 * setDisplayHomeAsUpEnabled and setRightButton only reach the views that exist after it has run.
 */
package in.valrabex.editor.frame;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import in.valrabex.editor.frame.views.AppNextBanner;

public abstract class ToolBarAcitivity extends ActivityBaseAd {
    /**
     * -1 means not yet looked up. Once computed, the height is cached, and a 0 result for a
     * missing resource is cached too, so the lookup runs only once.
     */
    private int statusBarHeight = -1;
    protected int getStatusBarHeight() {
        if(statusBarHeight > -1){
            return statusBarHeight;
        }else {
            int result = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
            statusBarHeight = result;
            return statusBarHeight;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Whatever layout id is passed goes into the activity_content container of layout_toolbar
        // rather than becoming the root. Any earlier children are cleared first.
        super.setContentView(R.layout.layout_toolbar);
        FrameLayout frameLayout = findViewById(R.id.activity_content);
        frameLayout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, frameLayout, true);
        if(getTitle() != null){
            ((TextView)findViewById(R.id.title)).setText(getTitle());
        }
        // A banner is loaded only when the inflated layout contains a view with the adview id.
        AppNextBanner adView = findViewById(R.id.adview);
        if(adView != null) {
            adView.loadNextAd();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    protected void setDisplayHomeAsUpEnabled(boolean show){
        findViewById(R.id.home_back).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.home_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setRightButton(int resId, View.OnClickListener clickListener){
        ImageButton v = findViewById(R.id.home_right);
        v.setVisibility(View.VISIBLE);
        v.setImageResource(resId);
        // A null listener leaves any listener set earlier on the button unchanged.
        if(clickListener != null){
            v.setOnClickListener(clickListener);
        }
    }
}
