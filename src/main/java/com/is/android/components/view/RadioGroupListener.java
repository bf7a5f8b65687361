/*
 * Makes a set of RadioButtons found anywhere under a root view behave as one exclusive choice,
 * even when they have no common RadioGroup parent. The constructor looks up each id and attaches
 * one shared listener that unchecks every other tracked button when one becomes checked. An
 * optional container click listener checks a tracked button sitting directly inside the clicked
 * ViewGroup, and getRadioChecked reports the current choice.
 */
package com.is.android.components.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupListener {

    List<RadioButton> radios = new ArrayList<>();

    private View.OnClickListener onClickContainer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v instanceof ViewGroup){
                ViewGroup group = (ViewGroup) v;

                for (int i=0; i< group.getChildCount(); i++) {
                    if (group.getChildAt(i) instanceof RadioButton) {
                        RadioButton radioButton = (RadioButton) group.getChildAt(i);
                        // Matching is by id, and only direct children are scanned; checking the
                        // child fires onCheckedChanged, which clears the other tracked buttons.
                        for(RadioButton r:radios){
                            if(r.getId() == radioButton.getId()){
                                radioButton.setChecked(true);
                            }
                        }
                    }
                }
            }
        }
    };

    private final CompoundButton.OnCheckedChangeListener onCheckedChanged = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                for(RadioButton r:radios){
                    if(r.getId() != buttonView.getId()){
                        r.setChecked(false);
                    }
                }
            }
        }
    };

    public RadioGroupListener(View rootView, int... radiosIDs) {

        for(int radioButtonID : radiosIDs){
            RadioButton rb = (RadioButton) rootView.findViewById(radioButtonID);
            // Ids not found under rootView are skipped silently, so the group can hold fewer
            // buttons than ids passed.
            if(rb!=null){
                radios.add(rb);
                rb.setOnCheckedChangeListener(onCheckedChanged);
            }

        }
    }


    public void addListenerToContainer(ViewGroup group){
        group.setOnClickListener(onClickContainer);
    }



    public RadioButton getRadioChecked(){
        for(RadioButton button:radios){
            if(button.isChecked()){
                return button;
            }
        }

        // Returns null when nothing is checked or no id was found.
        return null;
    }
}
