/*
 * Builds the settings screen: onCreateView inflates the layout, creates a SharedPref for the
 * fragment's context, looks up the views in initComponent and then wires them in actionBtn.
 * actionBtn must run after those lookups because every listener it sets uses the view fields. The
 * push switch shows and writes the stored push flag, the rate row opens the rating flow only when
 * the network is available, and the policy row starts ActivityPrivacy. A ConsentSDK instance built
 * in initConsentSDK is kept in a field and reused by the GDPR icon's click handler, which writes
 * the returned consent status into the message text.
 */
package com.tallaren.friendshipsmsbangla.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.tallaren.friendshipsmsbangla.R;
import com.tallaren.friendshipsmsbangla.activity.ActivityPrivacy;
import com.tallaren.friendshipsmsbangla.utils.SharedPref;
import com.tallaren.friendshipsmsbangla.utils.Tools;
import com.sdsmdg.tastytoast.TastyToast;

public class FragmentSettings extends Fragment {

    private View view;
    private SwitchCompat push_switch;
    private TextView version;
    private ImageView gdprConfig;
    private TextView messageTxt;
    private LinearLayout lyt_version;
    private LinearLayout lyt_rate;
    private LinearLayout lyt_policy;
    /**
     * Null until initConsentSDK runs from actionBtn; both the consent check and the GDPR click
     * handler read it after that.
     */
    private ConsentSDK consentSDK = null;
    /**
     * Created in onCreateView before actionBtn reads the stored push flag from it.
     */
    SharedPref sharedpref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        sharedpref = new SharedPref(getContext());
        initComponent();
        actionBtn();
        return view;
    }

    private void initComponent() {
        push_switch = view.findViewById(R.id.push_switch);
        version = view.findViewById(R.id.version);
        gdprConfig = view.findViewById(R.id.gdprConfig);
        messageTxt = view.findViewById(R.id.message);

        lyt_version = view.findViewById(R.id.lyt_version);
        lyt_rate = view.findViewById(R.id.lyt_rate);
        lyt_policy = view.findViewById(R.id.lyt_policy);
    }

    private void actionBtn() {

        // Only a stored true checks the switch; otherwise it keeps its layout default. The
        // listener is attached afterwards, so setting the initial state writes nothing back to the
        // preferences.
        if (sharedpref.loadPushNState().equals(true)){
            push_switch.setChecked(true);
        }

        // Each toggle stores the new state at once, so the saved flag follows the switch.
        push_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sharedpref.setPushNState(true);
                } else {
                    sharedpref.setPushNState(false);
                }
            }
        });

        version.setText(Tools.getAndroidVersion());
        lyt_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection, a long info toast with the noCnx string is shown instead
                // of the rating flow.
                if (Tools.isNetworkAvailable(getContext())){
                    Tools.Rate(getActivity());
                } else {
                    TastyToast.makeText(getContext(), getResources().getString(R.string.noCnx), TastyToast.LENGTH_LONG, TastyToast.INFO);
                }

            }
        });
        lyt_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityPrivacy.class);
                startActivity(intent);
            }
        });
        // The SDK has to be built here, before checkConsent and the GDPR click handler use the
        // field; the result passed to the check's callback is ignored.
        initConsentSDK(getActivity());
        consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
            @Override
            public void onResult(boolean isRequestLocationInEeaOrUnknown) {
            }
        });

        // Inside the EEA the user can review consent; elsewhere the GDPR option is hidden
        if (ConsentSDK.isUserLocationWithinEea(getActivity())) {
            String messageStr = "";
            // The first text reflects the stored kind of consent; the click handler below replaces
            // it once a new consent request returns.
            if (ConsentSDK.isConsentPersonalized(getActivity())) {
                messageStr = "Personalize";
            } else {
                messageStr = "Non-Personalize";
            }
            gdprConfig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    consentSDK.requestConsent(new ConsentSDK.ConsentStatusCallback() {
                        @Override
                        public void onResult(boolean isRequestLocationInEeaOrUnknown, int consentStatus) {
                            String messageStr = "";
                            // Status 1 maps to the personalized text, 0 to non-personalized and -1
                            // to an error text; any other value leaves the message empty.
                            switch (consentStatus) {
                                case 1:
                                    messageStr = "Personalized";
                                    break;
                                case 0:
                                    messageStr = "Non-Personalize";
                                    break;
                                case -1:
                                    messageStr = "Error accrued";
                                    break;
                            }
                            messageTxt.setText(messageStr);
                        }
                    });
                }
            });
            messageTxt.setText(messageStr);
        } else {
            messageTxt.setText(getString(R.string.gdpr_msg));
            gdprConfig.setVisibility(View.GONE);
        }
    }



    /**
     * Builds the SDK from the privacy policy URL and publisher ID string resources, plus a test
     * device id and a custom log tag, and stores it in consentSDK for the later calls.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(context)
                .addTestDeviceId("your device id from logcat")
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getResources().getString(R.string.PrivacyPolicyURL))
                .addPublisherId(getResources().getString(R.string.PublisherID))
                .build();
    }


}
