/*
 * Provides the form for entering a vehicle: brand and seat spinners, a model text field, a line
 * colour picker, and an action button coloured with the network's first colour. buildVehicle fills
 * the controls from an existing Vehicle by searching the spinner items and the carColors array.
 * getVehicle reads the controls back into a new Vehicle with a hex colour string. validParameters
 * checks only the model field and shows a toast when it fails, and the host supplies the button's
 * click handler through setListenerOnButton.
 */
package com.is.android.views.user.profile;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.Vehicle;
import com.is.android.tools.Tools;

import java.util.Locale;

import uz.shift.colorpicker.LineColorPicker;

public class UserVehiculeUpdateView extends RelativeLayout {

    private Spinner spinnerBrand, spinnerSeats;
    private EditText makeText;
    private LineColorPicker colorPicker;
    private Button actionButton;
    /**
     * Kept from init for the toast and the resource lookup in validNotNull.
     */
    private Context context;

    public UserVehiculeUpdateView(Context context) {
        super(context);
        init(context);
    }

    public UserVehiculeUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserVehiculeUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.user_vehicule_update_view, this);
        this.spinnerBrand = (Spinner) this.findViewById(R.id.spinnerBrand);
        this.spinnerSeats = (Spinner) this.findViewById(R.id.spinnerSeats);
        this.makeText = (EditText) this.findViewById(R.id.makeText);
        this.colorPicker = (LineColorPicker) this.findViewById(R.id.picker);
        this.actionButton = (Button) this.findViewById(R.id.validButton);

        actionButton.setBackgroundColor(Contents.get().getNetwork().getFirstColor());
        actionButton.setTextColor(Color.WHITE);

        this.context = context;
    }

    public void setListenerOnButton(View.OnClickListener onClickListener) {
        actionButton.setOnClickListener(onClickListener);
    }

    /**
     * A null vehicle leaves the form untouched. Any value not found in its spinner or palette
     * (index -1) leaves that control on its current selection.
     */
    public void buildVehicle(Vehicle vehicle) {
        if (vehicle != null) {
            this.makeText.setText(vehicle.getMake());
            int position = getPositionBrandForValue(vehicle.getBrand());
            if (position != -1) {
                spinnerBrand.setSelection(position);
            }

            int colorIndex = vehicle.getColorIndex(getResources().getIntArray(R.array.carColors));
            if (colorIndex != -1) {
                colorPicker.setSelectedColorPosition(colorIndex);
            }

            position = getNbSeatsPositionForValue(vehicle.getNbSeats());
            if (position != -1) {
                spinnerSeats.setSelection(position);
            }
        }
    }

    public int getPositionColorSelected() {

        // position starts at -1 and is incremented before each comparison, so a match on the first
        // colour returns 0 and a match on the third returns 2. A colour absent from the picker's
        // list returns -1.
        int color = colorPicker.getColor();
        int position = -1;

        for (int loopColor : colorPicker.getColors()) {
            position++;
            if (loopColor == color) {
                return position;
            }
        }

        return -1;
    }

    public String getBrand() {
        // Position 0 is treated as no brand and yields the empty string.
        return spinnerBrand.getSelectedItemPosition() == 0 ? "" : spinnerBrand.getSelectedItem().toString();
    }

    private int getNbSeatsPositionForValue(int nbSeats) {
        // checking how many items we have in the adapter bound to the spinner
        int itemsCount = spinnerSeats.getCount();

        for (int i = 0; i < itemsCount; i++) {
            Object item = spinnerSeats.getItemAtPosition(i);
            // Seat items are compared as strings, so a count of 4 matches only an item whose text
            // is exactly "4".
            if (item.equals("" + nbSeats)) {
                return i;
            }
        }
        return -1;
    }

    private int getPositionBrandForValue(String brand) {
        // checking how many items we have in the adapter bound to the spinner
        int itemsCount = spinnerBrand.getCount();
        for (int i = 0; i < itemsCount; i++) {
            Object item = spinnerBrand.getItemAtPosition(i);
            // The brand is upper-cased in the default locale before the comparison, so it matches
            // only spinner items written in upper case.
            if (item.equals(brand.toUpperCase(Locale.getDefault()))) {
                return i;
            }
        }
        return -1;
    }

    protected boolean validParameters() {

        boolean valid = true;

        // Only the model is required; brand, seats and colour may stay unselected.
        valid = valid && validNotNull(makeText, getContext().getString(R.string.user_vehicle_model));


        return valid;
    }

    //retourne false et affiche un toast si le champ est null ou vide
    private boolean validNotNull(EditText fieldToCheck, String title) {
        // A field holding only spaces passes, because TextUtils.isEmpty checks length alone.
        boolean errorFound = fieldToCheck.getText() == null || TextUtils.isEmpty(fieldToCheck.getText());
        if (errorFound) {
            Tools.toast(this.context, String.format(this.context.getResources().getString(R.string.error_field_required_format), title));
        }

        return !errorFound;
    }

    public String getMake() {
        return makeText.getText().toString();
    }

    public String getNbSeats() {
        // Position 0 counts as no seat choice and yields "0", which getVehicle parses to 0 seats.
        return spinnerSeats.getSelectedItemPosition() == 0 ? "0" : spinnerSeats.getSelectedItem().toString();
    }

    public void hideButton() {
        actionButton.setVisibility(GONE);
    }

    public Vehicle getVehicle() {
        String brand = this.getBrand();
        String model = this.getMake();
        String seats = this.getNbSeats();

        int colorPosition = this.getPositionColorSelected();

        String strColor = "";
        // The picker's position is used as an index into carColors, so the picker must list the
        // same colours in the same order.
        int[] listColor = this.getResources().getIntArray(R.array.carColors);

        if (colorPosition != -1) {
            // Masking drops the alpha byte, and the format pads to six upper-case hex digits, so
            // 0xFF00FF00 becomes #00FF00. With no colour selected, the string stays empty.
            int colorValue = listColor[colorPosition] & 0xFFFFFF;
            strColor = String.format("#%06X", colorValue);
        }

        Vehicle vehicleToAdd = new Vehicle();
        vehicleToAdd.setBrand(brand);
        vehicleToAdd.setMake(model);
        vehicleToAdd.setColor(strColor);
        // Integer.parseInt throws NumberFormatException if the selected seat item is not a plain
        // integer.
        vehicleToAdd.setNbSeats(Integer.parseInt(seats));
        return vehicleToAdd;
    }
}
