/*
 * Displays a user's vehicle on the profile: a car icon tinted to the vehicle's colour, a line with
 * brand, make and colour name, and a seat count. On inflation the view colours its title with the
 * network's first colour. The caller then passes a User to setVehicle, which calls
 * colorVehicleIcon and formatColor. formatColor gets the colour name from getColorString, which
 * reads two resource arrays in parallel by index.
 */
package com.is.android.views.user.profile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.model.User;
import com.is.android.model.Vehicle;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;

public class UserVehicleView extends RelativeLayout {

    public UserVehicleView(Context context) {
        super(context);
        init(context);
    }

    public UserVehicleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserVehicleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.user_vehicle_view, this);
        int color = Contents.get().getNetwork().getFirstColor();
        TextView title = (TextView) findViewById(R.id.title);
        title.setTextColor(color);
    }

    /**
     * Does nothing when the user has no vehicle, so the views keep their layout defaults. The seat
     * container is made visible first and hidden again when the seat count is 0, so a vehicle with
     * 0 seats shows no seat count.
     */
    public void setVehicle(User user) {
        if (user.hasVehicle()) {
            Vehicle vehicle = user.getVehicle();
            colorVehicleIcon(vehicle);
            ((TextView) findViewById(R.id.infoText_vehicle)).setText(vehicle.getBrand() + " " + vehicle.getMake() + formatColor(vehicle));
            findViewById(R.id.container_places_available).setVisibility(View.VISIBLE);
            if (vehicle.getNbSeats() != 0) {
                ((TextView) findViewById(R.id.info_capacity)).setText(Integer.toString(vehicle.getNbSeats()));
            } else {
                findViewById(R.id.container_places_available).setVisibility(View.GONE);
            }
        }
    }

    private void colorVehicleIcon(Vehicle vehicle) {
        int colorVehicle = vehicle.getIntColor();


        //colorer la voiture en blanc si color == white
        ImageView icCar = ((ImageView) findViewById(R.id.ic_car));
        icCar.setVisibility(View.VISIBLE);

        //remove le colorFilter
        icCar.clearColorFilter();

        // The white car gets its own drawable instead of a tint. Clearing the filter first keeps a
        // tint from an earlier call off that white image.
        if (colorVehicle == getResources().getColor(R.color.car_white)) {
            icCar.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_car2_white));
        } else {
            icCar.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_car2));
            Tools.colorImage(icCar, colorVehicle);
        }
    }

    @NonNull
    private String formatColor(Vehicle vehicle) {
        String color;
        String s = getColorString(vehicle);
        // When no colour name is found the suffix is empty and the text reads just brand and make;
        // otherwise it becomes brand, make and the name in brackets.
        if (StringTools.isNotEmpty(s)) {
            color = " (" + s + ")";
        } else {
            color = "";
        }
        return color;
    }

    private String getColorString(Vehicle vehicle) {
        int[] listColor = getResources().getIntArray(R.array.carColors);
        int selectedColor = vehicle.getIntColor();
        String color = "";
        // carColors and carColorsStrings are matched by index, so both arrays must keep the same
        // order and length. The first equal value wins, and an unknown colour returns the empty
        // string.
        for (int i = 0; i < listColor.length; i++) {
            if (listColor[i] == selectedColor) {
                color = getResources().getStringArray(R.array.carColorsStrings)[i];
                break;
            }
        }
        return color;
    }
}
