/*
 * Shows a themed exit-confirmation dialog that loads a native ad into a banner view and wires the
 * two buttons according to whether the ad arrives. Until the ad listener calls back, the banner is
 * hidden and no click listeners are set on either button here. If the ad loads, the yes button
 * carries the ad's call-to-action text and the no button becomes the exit action. If the ad fails,
 * yes exits and no just closes the dialog. Each exit path destroys the banner, dismisses the
 * dialog and finishes the host activity.
 */
package in.valrabex.editor.frame;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import com.appnext.nativeads.NativeAd;

import in.valrabex.editor.frame.views.AppNextBannerExit;

public class ExitDialog extends Dialog {
    private Activity activity;
    private Button btnNo;
    private Button btnYes;
    private ProgressBar mProgress;
    private AppNextBannerExit mBanner;
    private static int getThemes() {
        // Chooses the dialog theme by API level: a plain light no-title theme below Ice Cream
        // Sandwich, the device-default light min-width dialog up to Lollipop, and the Material
        // light min-width dialog from Lollipop on.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ?
                android.R.style.Theme_Light_NoTitleBar :  Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth : android.R.style.Theme_Material_Light_Dialog_MinWidth;
    }

    public ExitDialog(Activity context) {
        // The host activity is kept so the exit paths can finish it and so its screen width can
        // size the banner.
        super(new ContextThemeWrapper(context, getThemes()));
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        mProgress = findViewById(R.id.progress_ad);
        mBanner = findViewById(R.id.exit_banner);
        mBanner.setMinimumWidth(activity.getResources().getDisplayMetrics().widthPixels);
        btnNo = findViewById(R.id.btn_no);
        btnYes = findViewById(R.id.btn_yes);

        mBanner.setVisibility(View.GONE);
        btnYes.setVisibility(View.VISIBLE);
        mBanner.loadNextAd("YOUR_APPNEXT_PLACEMENT_ID", new AppNextBannerExit.ExitAdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                mBanner.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                // The ad's call-to-action text replaces the yes label, and the button is then
                // passed to the banner together with the ad.
                btnYes.setText(ad.getCTAText());
                mBanner.onAdLoaded(ad, btnYes);
                btnNo.setText("EXIT");
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBanner.destroy();
                        dismiss();
                        activity.finish();
                    }
                });
            }

            @Override
            public void onAdError() {
                mBanner.setVisibility(View.GONE);
                mProgress.setVisibility(View.GONE);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBanner.destroy();
                        dismiss();
                        activity.finish();
                    }
                });
                // When the ad fails, declining only closes the dialog and the activity keeps
                // running.
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBanner.destroy();
                        dismiss();
                    }
                });
            }

            @Override
            public void onAdClick() {
                // Clicking the ad closes the dialog without finishing the activity.
                dismiss();
            }
        });
    }
}
