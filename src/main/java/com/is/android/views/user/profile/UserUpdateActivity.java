/*
 * Edits the signed-in user's profile. onCreate reads the current user from the user manager, binds
 * the form fields and fills them in buildView. Saving starts from the options menu: confirmUpdate
 * validates and asks for confirmation, then updateUser sends the profile and, if a new photo was
 * picked, uploads it as a base64 JPEG before the screen closes. Picking a photo and adding a
 * vehicle run as activities for result, and a vehicle result reloads the user from the server and
 * rebuilds the form. The imageChanged and bitmapImageChanged fields link photo picking to the
 * upload, and dateTime links the birth date field to the date picker.
 */
package com.is.android.views.user.profile;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.events.main.RedrawMainMenuEvent;
import com.is.android.components.view.transformation.CircleTransformation;
import com.is.android.model.User;
import com.is.android.tools.DateTools;
import com.is.android.tools.ImageTools;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.utils.Logger;
import com.is.android.views.generic.BaseActivity;
import com.is.android.views.user.profile.camera.PickUserPhotoActivity;
import com.is.android.ws.request.UserUpdateRequest;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import retrofit.Callback;
import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserUpdateActivity extends BaseActivity {

	/**
	 * Extension sent with the uploaded photo, matching the JPEG compression in majUserPhoto.
	 */
	private static final String JPG = ".jpg";
	private RadioGroup gender;

	private EditText firstName;
	private EditText lastName;
	private EditText birthDate;
	private EditText address;
	private EditText city;
	private EditText postalCode;
	private UserVehiculeUpdateView vehiculeUpdateView;
	private Button addVehicule;

	/**
	 * Set only after a picked photo was read and decoded, and it gates the photo upload after the
	 * profile update; the shown code never resets it.
	 */
	private boolean imageChanged;
	/**
	 * Downsampled picked photo that gets uploaded; it is recycled when another photo is picked.
	 */
	private Bitmap bitmapImageChanged;
	private ImageView userPhoto;
	private Spinner prefSmokeUser;
	private ImageView smokeIcon;

	/**
	 * Minimum age in years checked by validBirthDate.
	 */
	private static final int MAJ_FR = 18;
	private static final int ADD_VEHICULE_REQUEST_CODE = 1500;
	private static final int USER_PHOTO_REQUEST_CODE = 101;

	/**
	 * Birth date last parsed or picked, used as the date picker's start value; null until
	 * manageDateTime parses the field.
	 */
	private Date dateTime;

	@SuppressWarnings("rawtypes")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_update_activity);
		// May be null, and buildView then shows an error toast instead of filling the form.
		final User me = Contents.get().getUserManager().getUser();

		Tools.configureToolbar(this, R.id.toolbar, R.string.update_user_title);

		vehiculeUpdateView = (UserVehiculeUpdateView) findViewById(R.id.infoVehicle);
		addVehicule = (Button) findViewById(R.id.actionButton);
		// The vehicle view's own button is hidden; saving goes through the options menu instead.
		vehiculeUpdateView.hideButton();

		gender = (RadioGroup) findViewById(R.id.radioSex);
		firstName = (EditText) findViewById(R.id.prenom);
		lastName = (EditText) findViewById(R.id.nom);
		birthDate = (EditText) findViewById(R.id.birthDate);

		address = (EditText) findViewById(R.id.addressText);
		city = (EditText) findViewById(R.id.cityText);
		postalCode = (EditText) findViewById(R.id.postalCodeText);
		userPhoto = (ImageView) findViewById(R.id.ic_user_photo);
		// Default circle placeholder that stays until buildView loads the user's photo.
		Picasso.with(this).load(R.drawable.ic_user_image).transform(new CircleTransformation()).into(userPhoto);
		
		prefSmokeUser = (Spinner) findViewById(R.id.prefSmokeUser);
		smokeIcon = (ImageView) findViewById(R.id.ic_smoke);
		setSpinner();

		prefSmokeUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
			// Position 0 of pref_smoke_user means smokers are accepted, the same mapping that
			// getAcceptSmokers and buildView use.
			if (position == 0) {
			    smokeIcon.setImageResource(R.drawable.ic_smoke_available);
			} else {
			    smokeIcon.setImageResource(R.drawable.ic_no_smoking);
			}
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parentView) {
		    }

		});

		  buildView(me);
	}

    @SuppressWarnings("unchecked")
	private void setSpinner() {
	final ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.user_preferences_spinner_textview);
	// Entry order matters: index 0 means accepting smokers and index 1 means refusing them.
	adapter.addAll(getResources().getStringArray(R.array.pref_smoke_user));
	    prefSmokeUser.setAdapter(adapter);
    }

    private void buildView(User user) {
	if (user == null) {
	    Tools.toast(this, getString(R.string.user_profile_update_error));
	} else {
	    User.Gender gender = user.getGender();
	    if (gender != null) {
		this.gender.check(gender.equals(User.Gender.MALE) ? R.id.radioMale : R.id.radioFemale);
	    }
	    firstName.setText(user.getFirstname());
	    lastName.setText(user.getLastname());
	    birthDate.setText(user.getBirthdate());
	    address.setText(user.getAddress());
	    city.setText(user.getCity());
	    postalCode.setText(user.getPostalcode());
	    // Defaults to refusing smokers when the user has no preferences.
	    prefSmokeUser.setSelection(1);
	    smokeIcon.setImageResource(R.drawable.ic_no_smoking);
	    if (user.getPreferences() != null) {
		if (!user.getPreferences().isAcceptSmokers()) {
		    prefSmokeUser.setSelection(1);
		    smokeIcon.setImageResource(R.drawable.ic_no_smoking);
		} else {
		    prefSmokeUser.setSelection(0);
		    smokeIcon.setImageResource(R.drawable.ic_smoke_available);
		}
	    }
	    if (user.getImageUrl() != null && !user.getImageUrl().isEmpty()) {
	    	Picasso.with(this).load(user.getImageUrl()).transform(new CircleTransformation()).error(R.drawable.ic_user_image).into(userPhoto);		
	    }
	    userPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(UserUpdateActivity.this, PickUserPhotoActivity.class), USER_PHOTO_REQUEST_CODE);
			}
		});
	    // The vehicle form and the add button are shown one at a time, depending on whether the
	    // user has a vehicle.
	    if (user.hasVehicle()) {
		vehiculeUpdateView.setVisibility(View.VISIBLE);
		vehiculeUpdateView.buildVehicle(user.getVehicle());
		hideAddButton();
	    } else {
		vehiculeUpdateView.setVisibility(View.GONE);
		setAddButton();
	    }
	    // Must run after the birth date text is set, because it parses that text.
	    manageDateTime();
	}

    }

	private void manageDateTime() {
		// An empty birth date, or one that fails to parse, returns before any listener is
		// attached. This parse is not strict, so "32-01-2000" rolls over to 1 February here while
		// validBirthDate rejects it.
		if (!birthDate.getText().toString().isEmpty()) {
			try {
				dateTime = new SimpleDateFormat("dd-MM-yyyy").parse(birthDate.getText().toString());
			} catch (ParseException e) {
				return;
			}
			birthDate.setClickable(true);
			birthDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDatePicker();
				}
			});

			// The focus listener opens the picker when the field first gains focus, and the click
			// listener opens it for taps made while the field already has focus.
			birthDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						showDatePicker();
					}
				}
			});
		}
	}

	private void showDatePicker() {
		final Calendar cal = new GregorianCalendar();
		// dateTime is non-null here, because the listeners that call this are attached only after
		// a successful parse.
		cal.setTime(dateTime);

		DatePickerDialog.OnDateSetListener datePickerListener
				= new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Values are read from the picker view rather than the callback arguments; both
				// use Calendar's zero-based months, so no offset is needed.
				cal.set(Calendar.YEAR, view.getYear());
				cal.set(Calendar.MONTH, view.getMonth());
				cal.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());
				setDateTime(cal.getTime());
			}
		};

		DatePickerDialog datePickerDialog = new DatePickerDialog(
				UserUpdateActivity.this,
				R.style.AlertDialogCustomBirthdate,
				datePickerListener,
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));

		datePickerDialog.show();
	}


	private void setDateTime(Date newDateTime) {
		dateTime = newDateTime;
		if (birthDate != null) {
			// Written in the same dd-MM-yyyy pattern that manageDateTime and validBirthDate parse,
			// so 5 March 1990 becomes "05-03-1990".
			birthDate.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(dateTime));
		}
	}

	private void hideAddButton() {
		addVehicule.setVisibility(View.GONE);
	}

    private void setAddButton() {
	addVehicule.setVisibility(View.VISIBLE);
	addVehicule.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// The result comes back through onActivityResult, which reloads the user.
		Intent i = new Intent(UserUpdateActivity.this.getApplication(), UserVehiculeUpdateActivity.class);
		startActivityForResult(i, ADD_VEHICULE_REQUEST_CODE);
	    }
	});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.valid, menu);
	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = true;
	switch (item.getItemId()) {
	// The up arrow also asks for confirmation, and there cancelling closes the screen; cancelling
	// after the save item keeps the screen open.
	case android.R.id.home:
		confirmUpdate(true);
		break;
	case R.id.valid:
	    confirmUpdate(false);
	    break;
	default:
	    handled = super.onOptionsItemSelected(item);
	}
	return handled;
    }

    private void confirmUpdate(final boolean exitOnNegativeButton) {
	Tools.hideKeyboard(this);
	// When validation fails, errors are shown on the fields and no dialog appears, so the up arrow
	// then leaves the screen open.
	if (validParameters()) {
	    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(UserUpdateActivity.this);

	    alert.setMessage(getResources().getString(R.string.confirm_update));

	    alert.setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		    updateUser();
		}
	    });

	    alert.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			if (exitOnNegativeButton) {
		        finish();
			}
		}
	    });

	    alert.show();
	}
    }

    private void updateUser() {
	final ProgressDialog dialog = ProgressDialog.show(this, "", getResources().getString(R.string.attempt_update), true);

	final UserUpdateRequest userUpdateRequest = new UserUpdateRequest();
	userUpdateRequest.setLastname(lastName.getText().toString());
	userUpdateRequest.setFirstname(firstName.getText().toString());
	userUpdateRequest.setGender(getGender());
	// The birth date is sent as the raw field text in dd-MM-yyyy form.
	userUpdateRequest.setBirthdate(birthDate.getText().toString());
	// Empty optional fields are left unset on the request rather than sent as empty strings.
	if (StringTools.isNotEmpty(address.getText())) {
		userUpdateRequest.setAddress(address.getText().toString());
	}
	if (StringTools.isNotEmpty(city.getText())) {
		userUpdateRequest.setCity(city.getText().toString());
	}
	if (StringTools.isNotEmpty(postalCode.getText())) {
		userUpdateRequest.setPostalCode(postalCode.getText().toString());
	}

	boolean acceptSmoker = getAcceptSmokers();
	userUpdateRequest.setAcceptSmoker(acceptSmoker);
	// The vehicle is taken from the vehicle view even when that view is hidden.
	userUpdateRequest.setVehicle(vehiculeUpdateView.getVehicle());

	Contents.get().getUserService().update(Contents.get().getUserManager().getUser().getEmail(), userUpdateRequest, new ResponseCallback() {
	    @Override
	    public void success(Response response) {
	    	// Only 401, 403 and 404 reach the error toast below, which appends the server's reason
	    	// phrase.
	    	switch (response.getStatus()) {
				default:
				case HttpURLConnection.HTTP_OK:
					// The photo is uploaded only after the profile update returns HTTP_OK or any other status
					// not listed below.
					if (imageChanged) {
						callWSSaveImage(userUpdateRequest, dialog);
					} else {
						// Without a new photo, the stored user in the user manager is not updated
						// on this path; only the photo upload path calls updateUser on it.
						dialog.dismiss();
						updateSucceded();
					}
					break;
				case HttpURLConnection.HTTP_UNAUTHORIZED:
				case HttpURLConnection.HTTP_FORBIDDEN:
				case HttpURLConnection.HTTP_NOT_FOUND:
					dialog.dismiss();
					Tools.toast(getApplicationContext(), getString(R.string.user_profile_update_generic_error) + "("+response.getReason()+")");
					break;
	       }
	    }

	    @Override
	    public void failure(RetrofitError error) {
		dialog.dismiss();
		Logger.printWarning("RetrofitError " + error);
		Tools.toast(getApplicationContext(), getString(R.string.user_profile_update_generic_error));
	    }
	});
    }

    private boolean getAcceptSmokers() {
	return (prefSmokeUser.getSelectedItemPosition() == 0);
    }

    private boolean validParameters() {
		// &= runs every validator, so each field shows its own error instead of validation
		// stopping at the first failure.
		boolean valid = true;
		valid &= validNotEmpty(firstName, getResources().getString(R.string.firstname));
		valid &= validNotEmpty(lastName, getResources().getString(R.string.lastname));
		valid &= validBirthDate(birthDate);
	
		User me = Contents.get().getUserManager().getUser();
		// Vehicle fields are checked only when the stored user already has a vehicle.
		if (me != null && me.hasVehicle()) {
		    valid &= vehiculeUpdateView.validParameters();
		}
	
		return valid;
    }

    private void callWSSaveImage(final UserUpdateRequest user, final ProgressDialog dialog) {
	// When no new photo was picked, the screen simply closes.
	if (imageChanged) {
	    majUserPhoto(user, dialog);
	} else {
	    updateSucceded();
	}
    }

    private void updateSucceded() {
	// Posting finish to a Handler defers it until the current callback has returned.
	Handler handler = new Handler();
	handler.post(new Runnable() {
	    @Override
	    public void run() {
		finish();
	    }
	});
    }

    public void majUserPhoto(final UserUpdateRequest user, final ProgressDialog dialog) {
        // showUserPhoto sets this bitmap together with imageChanged, so it is non-null on the
        // upload path.
        if (bitmapImageChanged != null) {

	    ByteArrayOutputStream blob = new ByteArrayOutputStream();
	    // JPEG quality 70 out of 100.
	    bitmapImageChanged.compress(Bitmap.CompressFormat.JPEG, 70, blob);

	    // The URL-safe alphabet uses '-' and '_' in place of '+' and '/'.
	    final String imageDataString = Base64.encodeToString(blob.toByteArray(), Base64.URL_SAFE);

	    // Produces a form-style body such as "image=<base64>&ext=.jpg".
	    final String body = String.format("image=%s&ext=%s", imageDataString, JPG);

	    Contents.get().getUserService().saveUserImage(Contents.get().getUserManager().getUser().getEmail(), Tools.geTypedOutput(body), new Callback<User>() {

		@Override
		public void success(User savedUser, Response response) {
		    // The old URL is read from the stored user before it is replaced, so Picasso's cached
		    // entry for it can be invalidated.
		    String oldImageUrl = Contents.get().getUserManager().getUser().getImageUrl();
		    if (StringTools.isNotEmpty(oldImageUrl)) {
			Picasso.with(UserUpdateActivity.this).invalidate(oldImageUrl);
		    }
		    dialog.dismiss();
		    // The request object, now carrying the new image URL, is what gets stored as the
		    // current user.
		    user.setImageUrl(savedUser.getImageUrl());
		    Contents.get().getUserManager().updateUser(user);
		    // A positive return from update() is taken as saved and triggers the menu redraw
		    // event; otherwise a toast is shown, but the screen still closes.
		    if (Contents.get().getUserManager().update() > 0) {
				updateSucceded();	
				EventBus.getDefault().post(new RedrawMainMenuEvent());
		    } else {
				Tools.toast(getApplicationContext(), getString(R.string.user_profile_update_image_error));
				updateSucceded();
		    }
		}

		@Override
		public void failure(RetrofitError error) {
		    // An upload failure still closes the screen; the profile fields were already sent by
		    // the first request.
		    dialog.dismiss();
		    Tools.toast(getApplicationContext(), getString(R.string.user_profile_update_image_error));
		    updateSucceded();
		}
	    });
	}
    }

    private boolean validNotEmpty(EditText field, String fieldName) {
	boolean notError = true;
	boolean error;
	error = TextUtils.isEmpty(field.getText());
	if (error) {
	    field.setError(String.format(getString(R.string.error_field_required_format), fieldName));
	} else {
	    field.setError(null);
	}
	// Returns false when the field is empty or null and true otherwise, after setting or clearing
	// the field's error.
	return error ? !error : notError;
    }

	private boolean validBirthDate(EditText birthDateField) {
		boolean valid = false;
		boolean error = false;
		String dateToValidate = birthDateField.getText().toString();

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		// Strict parsing rejects dates such as "31-02-2000" that a lenient parse would roll over
		// into March.
		sdf.setLenient(false);

		try {
			Date date = sdf.parse(dateToValidate);

			birthDateField.setError(null);
			// An age below MAJ_FR years, as computed by DateTools.getDiffYears, marks the field
			// with an error.
			if (DateTools.getDiffYears(date, new Date()) < MAJ_FR) {
				birthDateField.setError(getResources().getString(R.string.user_must_be_over));
				error = true;
			} else {
				birthDateField.setError(null);
			}
		} catch (ParseException pe) {
			Logger.printWarning("ParseException "+pe);
			birthDateField.setError(getString(R.string.error_format_date));
			error = true;
		}

		if (!error) {
			valid = true;
		}

		return valid;
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Results from PickUserPhotoActivity with any other result code are ignored, so the
		// previous photo stays.
		if (requestCode == USER_PHOTO_REQUEST_CODE) {
			// Only result code RESULT_PICTURE_PICKED is handled. The picture URI comes from the
			// INTENT_PICTURE_URI extra.
			if (resultCode == PickUserPhotoActivity.RESULT_PICTURE_PICKED) {
				Uri pictureUri = (Uri) result.getParcelableExtra("INTENT_PICTURE_URI");
				showUserPhoto(pictureUri);
			}
		} else if (requestCode == ADD_VEHICULE_REQUEST_CODE) {		
			// Any result code from the vehicle screen, including a cancel, reloads the user from
			// the server.
			callWSMe();
		}
	}

    public void setUser(User user) {
		Contents.get().getUserManager().setUser(user);
		// Rebuilding the form overwrites any unsaved edits with the server values and attaches new
		// listeners.
		buildView(user);
		EventBus.getDefault().post(new RedrawMainMenuEvent());
    }


    private void callWSMe() {
	final User me = Contents.get().getUserManager().getUser();
	Contents.get().getUserService().user(me.getEmail(), new Callback<User>() {

	    @Override
	    public void success(User user, Response response) {
		setUser(user);
	    }

	    @Override
	    public void failure(RetrofitError error) {
		Logger.print("error me " + error);
		Tools.toast(UserUpdateActivity.this, getString(R.string.user_profile_update_error));
	    }
	});
    }

	private void showUserPhoto(Uri uri) {
		byte[] largeBitmap = null;
		InputStream is = null;
		try {
			// The previous bitmap is recycled before a new one is decoded, freeing its pixel
			// memory.
			if (bitmapImageChanged != null) {
				bitmapImageChanged.recycle();
				bitmapImageChanged = null;
			}
			is = getContentResolver().openInputStream(uri);
			// The whole stream is read into memory, then downsampled to size_user_pick_photo in
			// both dimensions.
			largeBitmap = ImageTools.getBytes(is) ;
		 	bitmapImageChanged = rasterizeBitmap(largeBitmap);
			// Only the preview gets the circle crop; bitmapImageChanged is what gets uploaded.
			userPhoto.setImageBitmap(new CircleTransformation().transformAndKeepOriginal(bitmapImageChanged));
			// Reached only when reading and decoding throw no IOException.
			imageChanged = true;
		} catch (IOException e) {
			Logger.printWarning("Failed to read user picture", e);
		} finally {
			// The file at the URI's path is deleted whether or not reading succeeded.
			new File(uri.getPath()).delete();
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private Bitmap rasterizeBitmap(byte[] largeBitmap) {
		return ImageTools.decodeSampledBitmapFromResource(largeBitmap, Tools.dimen(R.dimen.size_user_pick_photo), Tools.dimen(R.dimen.size_user_pick_photo));
	}

    public User.Gender getGender() {
	int selectedId = gender.getCheckedRadioButtonId();
	RadioButton radioSexButton = (RadioButton) findViewById(selectedId);
	// Any checked id other than radioMale maps to FEMALE.
	return (R.id.radioMale == radioSexButton.getId()) ? User.Gender.MALE : User.Gender.FEMALE;
    }
}
