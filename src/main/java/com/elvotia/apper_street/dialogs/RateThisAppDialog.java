/*
 * Fills the two-button dialog with the rate texts. askToRateThisApp decides from a stored flag
 * whether to show it. initViews sets the title, message, button labels and a button callback
 * before the base fills its views, and onDismiss passes the close on to callbackRateDialog.
 */
package com.elvotia.apper_street.dialogs;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.ElvoTia.sushigo.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Asks once to rate the app. Its positive button opens the store page; the callback is called
 * however the dialog closes.
 */
@EFragment(R.layout.dialog_double_choice)
public class RateThisAppDialog extends DialogFragmentDoubleChoice {

    /**
     * Key of the flag in the default shared preferences that records that the question was already
     * asked.
     */
    private static final String PREFERENCE_ASKED = "rate_this_app_asked";

    @IntegerRes
    protected int text_dialog_rate_title, text_dialog_rate_message, text_dialog_rate_now, text_dialog_rate_no_thanks;

    private CallbackRateDialog callbackRateDialog;

    public void setCallbackRateDialog(CallbackRateDialog callbackRateDialog) {
        this.callbackRateDialog = callbackRateDialog;
    }

    /**
     * True only the first time it is called on this device; the caller then shows the dialog.
     */
    public boolean askToRateThisApp(FragmentActivity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        if (preferences.getBoolean(PREFERENCE_ASKED, false)) {
            return false;
        }
        // The flag is stored as soon as true is returned, before the dialog is shown, so a later
        // call returns false even if the dialog never opened. Example: the first call reads false,
        // stores true and returns true; the next call reads true and returns false.
        preferences.edit().putBoolean(PREFERENCE_ASKED, true).apply();
        return true;
    }

    @Override
    protected void initViews() {
        setTitle(appearance.getTextById(text_dialog_rate_title));
        setMessage(appearance.getTextById(text_dialog_rate_message));
        // These take the text ids themselves, unlike setTitle and setMessage, which take texts
        // that were already looked up.
        setTextPositiveButton(text_dialog_rate_now);
        setTextNegativeButton(text_dialog_rate_no_thanks);
        setCallback(new Callback() {
            @Override
            public void onClickPositiveButton() {
                final String appPackageName = getActivity().getPackageName();
                try {
                    // Tries the store app's market link first; if no activity handles it,
                    // ActivityNotFoundException sends the same package to the store's web page
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }

            @Override
            public void onClickNegativeButton() {
            }
        });
        // Runs last, so the base sees the title, message, labels and callback set above.
        super.initViews();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base's own dismissal handling. callbackRateDialog must be set, as it is
        // called without a check.
        callbackRateDialog.onDismiss();
    }

    public interface CallbackRateDialog {
        void onDismiss();
    }
}
