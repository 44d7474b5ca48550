/*
 * A TextView that keeps one selected phone region and its dialing code, both taken from
 * libphonenumber's supported regions. Every change goes through selectRegion, which checks the
 * code, stores the region and its dialing code together and rewrites the shown text, so the
 * getters match the text. The constructor picks a start region and wires clicks to a dialog, whose
 * choice goes back through selectRegion.
 */
package com.jalnemex.traveloracle.ccp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Phone country-code picker. Shows the selected dialing code and region, e.g. "+49 DE", and opens a
 * list of all regions on click. Regions and their dialing codes come from libphonenumber.
 */
public class CountryCodePicker extends TextView {

    /**
     * The region used when the device's country is not among libphonenumber's supported regions.
     */
    private static final String FALLBACK_REGION = "US";

    /**
     * Must exist before the first selectRegion call, because both selection and the dialog query
     * it.
     */
    private PhoneNumberUtil phoneNumberUtil;
    /**
     * An upper-case region code, changed only in selectRegion and always together with
     * selectedPhoneCode.
     */
    private String selectedNameCode;
    private int selectedPhoneCode;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        // Passes the platform's default TextView style, so the picker looks like a plain TextView
        // when inflated from XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        phoneNumberUtil = PhoneNumberUtil.createInstance(context);

        // Starts on the device's country when libphonenumber knows it.
        String deviceRegion = Locale.getDefault().getCountry();
        // Example: a German device locale gives "DE", which is supported, so the text becomes "+49
        // DE".
        if (!selectRegion(deviceRegion)) {
            selectRegion(FALLBACK_REGION);
        }

        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerDialog();
            }
        });
    }

    /**
     * The selected dialing code without "+", e.g. "49".
     */
    public String getSelectedCountryCode() {
        return String.valueOf(selectedPhoneCode);
    }

    public int getSelectedCountryCodeAsInt() {
        return selectedPhoneCode;
    }

    /**
     * The selected region as ISO 3166 alpha-2 code, e.g. "DE".
     */
    public String getSelectedCountryNameCode() {
        return selectedNameCode;
    }

    /**
     * Selects a region by its alpha-2 code (any case). An unknown code leaves the selection as it is.
     */
    public void setCountryForNameCode(String nameCode) {
        selectRegion(nameCode);
    }

    /**
     * Selects the main region of a dialing code, e.g. 1 gives US. An unknown code leaves the
     * selection as it is.
     */
    public void setCountryForPhoneCode(int phoneCode) {
        // For an unknown code, getRegionCodeForCountryCode returns a region outside the supported
        // set, so selectRegion rejects it.
        selectRegion(phoneNumberUtil.getRegionCodeForCountryCode(phoneCode));
    }

    private boolean selectRegion(String nameCode) {
        if (nameCode == null) {
            return false;
        }
        // Locale.US keeps the default locale's case rules from changing letters; under a Turkish
        // locale "in" would become "İN" and match no region.
        String region = nameCode.toUpperCase(Locale.US);
        if (!phoneNumberUtil.getSupportedRegions().contains(region)) {
            return false;
        }
        selectedNameCode = region;
        // The dialing code is read from the region, e.g. DE gives 49. Neither field changes unless
        // the support check passed.
        selectedPhoneCode = phoneNumberUtil.getCountryCodeForRegion(region);
        setText("+" + selectedPhoneCode + " " + selectedNameCode);
        return true;
    }

    private void showPickerDialog() {
        // Copied into a list because the supported regions come as a set, which has no order to
        // sort.
        final List<String> regions = new ArrayList<>(phoneNumberUtil.getSupportedRegions());
        // Sorted by the country name in the default locale, ignoring case, so the list follows
        // what the user reads rather than the codes.
        Collections.sort(regions, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return displayName(a).compareToIgnoreCase(displayName(b));
            }
        });
        String[] labels = new String[regions.size()];
        for (int i = 0; i < regions.size(); i++) {
            String region = regions.get(i);
            // Example label: "Germany (DE) +49" in an English locale. labels keeps the sorted
            // order, so the index which in the click handler names the same region.
            labels[i] = displayName(region) + " (" + region + ") +" + phoneNumberUtil.getCountryCodeForRegion(region);
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectRegion(regions.get(which));
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private static String displayName(String region) {
        // A locale with an empty language and this region gives the country name in the default
        // display locale.
        return new Locale("", region).getDisplayCountry();
    }
}
