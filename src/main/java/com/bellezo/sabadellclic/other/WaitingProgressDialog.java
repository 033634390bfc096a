/*
 * Shows a modal spinner on a rounded, translucent panel over a dimmed full-screen backdrop, with
 * sizes taken from the screen's smaller side. show builds a new Dialog only while no dialog is
 * flagged as shown. hide dismisses it and clears the flag, so calls are meant to pair show then
 * hide. The title and message arguments are taken but play no part in the view that is built.
 */
package com.bellezo.sabadellclic.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class WaitingProgressDialog {

    private Context context;
    private boolean isDialogShown = false;
    private Dialog myDialog;

    public WaitingProgressDialog(Context context) {
        super();
        this.context = context;
    }

    public void show(String title, String message, boolean fullscreen) {

        // While the flag is set a second show does nothing, so only one dialog exists at a time.
        if (!isDialogShown) {

            isDialogShown = true;
            // Get display aspects first
            DisplayMetrics displaymetrics = this.context.getResources().getDisplayMetrics();
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;

            // Get minimum of width and height and size everything from that.
            float w = width;
            float h = height;
            // Keep the smaller side so sizes stay in proportion in either orientation; for
            // example, 1080x1920 gives w = 1080.
            if (h < w) {
                w = h;
            }

            // Get the size in specified units of the minimum dimension.
            float radiusPercentageFloat = 5;
            // Five percent of w: for w = 1080, both the corner radius and the padding come to 54
            // px; the int cast truncates, so w = 730 gives a padding of 36.
            float radius = (w * radiusPercentageFloat / 100);
            float progressBarPercentageFloat = 5;
            int progressBarPercentage = (int) (w * progressBarPercentageFloat / 100);

            // Spinner and its rounded background.
            ProgressBar mySpinner = new ProgressBar(this.context, null, android.R.attr.progressBarStyleInverse);
            GradientDrawable roundedDrawableBG = new GradientDrawable();
            // ARGB white with alpha 0x55, about one-third opaque.
            roundedDrawableBG.setColor(0x55ffffff);
            // Eight values, an x and a y radius for each of the four corners, all the same.
            roundedDrawableBG.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});

            // Set linear layout with spinner.
            LinearLayout.LayoutParams myLinearLayLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            LinearLayout thisDialogLinearLayout = new LinearLayout(this.context);
            thisDialogLinearLayout.setLayoutParams(myLinearLayLayoutParams);
            thisDialogLinearLayout.setOrientation(LinearLayout.VERTICAL);
            thisDialogLinearLayout.setPadding(progressBarPercentage, progressBarPercentage, progressBarPercentage, progressBarPercentage);
            thisDialogLinearLayout.setBackgroundDrawable(roundedDrawableBG);
            thisDialogLinearLayout.addView(mySpinner);

            RelativeLayout.LayoutParams myRelLayLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            RelativeLayout thisDialogRelativeLayout = new RelativeLayout(this.context);
            thisDialogRelativeLayout.setLayoutParams(myRelLayLayoutParams);
            // ARGB black with alpha 0x88, about half opaque, dimming what lies behind the dialog.
            thisDialogRelativeLayout.setBackgroundColor(0x88000000);
            // Centres the spinner panel inside the full-size backdrop.
            thisDialogRelativeLayout.setGravity(Gravity.CENTER);
            thisDialogRelativeLayout.addView(thisDialogLinearLayout);

            // Instantiate a dialog without a title
            int myStyle;
            // The Fullscreen theme also hides the status bar; both themes drop the title bar and
            // keep the window translucent.
            if (fullscreen) {
                myStyle = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
            } else {
                myStyle = android.R.style.Theme_Translucent_NoTitleBar;
            }

            myDialog = new Dialog(this.context, myStyle);
            myDialog.setContentView(thisDialogRelativeLayout);
            // The back key can dismiss the dialog, but that leaves isDialogShown true, so later
            // show calls do nothing until hide is called.
            myDialog.setCancelable(true);
            myDialog.show();

        }
    }

    public void hide() {
        if (isDialogShown) {
            // Clearing the flag lets the next show build a fresh dialog.
            isDialogShown = false;

            if (myDialog != null) {
                myDialog.dismiss();
            }
        }
    }
}
