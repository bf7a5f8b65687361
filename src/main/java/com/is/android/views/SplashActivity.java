/*
 * Decides where the app goes at startup and, when needed, shows login and register buttons. Each
 * onStart may show the rate dialog, then runs startApplication. A logged-in user with a cached
 * network goes straight home. With a cached network, BOOGI networks show the new-features dialog
 * (if any) followed by the buttons, and other networks go home. Without a cached network,
 * fetchNetwork loads it asynchronously, stores it in Contents and caches it as JSON, then either
 * goes home when bypass is on or shows the features dialog and the buttons. A failure shows a
 * retry or quit dialog. Login and register screens are started for a result, and onActivityResult
 * routes the user onward.
 */
package com.is.android.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.cache.CacheWebService;
import com.is.android.enumeration.JsonMapper;
import com.is.android.enumeration.NetworkIds;
import com.is.android.managers.NewFeaturesManager;
import com.is.android.model.Network;
import com.is.android.model.Networks;
import com.is.android.tools.ColorTools;
import com.is.android.utils.Logger;
import com.is.android.utils.ViewBuilder;
import com.is.android.views.communities.EnterpriseRegisterProcessActivity;
import com.is.android.views.user.register.RegisterProcessActivity;
import com.kobakei.ratethisapp.RateThisApp;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashActivity extends AppCompatActivity {

	/**
	 * Request code for RegisterProcessActivity, used for both login and register; onActivityResult
	 * sends any result for it home.
	 */
	public static final int		REGISTER_USER_REQUEST_CODE			= 100;
	public static final int		ENTERPRISE_REGISTER_CHECK_REQUEST_CODE	= 19;

	/**
	 * These two values are passed to RateThisApp.Config in onCreate, days first and launches
	 * second.
	 */
	public static final int LAUNCHES_UNTIL_PROMPT = 3;
	public static final int DAYS_UNTIL_PROMPT     = 14;

	/**
	 * Built in onCreate for the configured network. The startApplication and fetchNetwork paths
	 * ask it whether there are new features and mark them done after the dialog.
	 */
	private NewFeaturesManager	newFeaturesManager;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		newFeaturesManager = new NewFeaturesManager(Parameters.getNetwork(this));

		// Rate dialog config
		RateThisApp.Config config = new RateThisApp.Config(DAYS_UNTIL_PROMPT, LAUNCHES_UNTIL_PROMPT);
		RateThisApp.init(config);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Called before showRateDialogIfNeeded on every start, so that check works with the config
		// set in onCreate.
		RateThisApp.onStart(this);
		RateThisApp.showRateDialogIfNeeded(this, R.style.AlertDialogCustom);
		// Routing runs on every onStart, so coming back to this activity repeats the checks.
		startApplication();
	}

	private void startApplication() {
		// userLogged also needs a cached network, so a logged-in user without one goes through
		// fetchNetwork first.
		if (userLogged()) {
			startHomeActivity();
			return;
		}
		
		if (hasCachedNetwork()){
			// On affiche le splash à chaque démarrage
			if (NetworkIds.BOOGI.contains(Parameters.getNetwork(this))) {
				if (newFeaturesManager.hasNewFeatures(this)) {
					newFeaturesManager.showDialog(this, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							showLoginButtons();
							newFeaturesManager.done(SplashActivity.this);
						}
					});
				} else {
					showLoginButtons();
				}
			} else {
					// Networks outside the BOOGI list skip the buttons whenever a network is
					// cached.
					startHomeActivity();
			}
		} else {
			//Pas de réseau en cache : On quitte le splah seulement  a partir du moment ou le fetchNetwork est ok.
			fetchNetwork();
		}

	}

	private void fetchNetwork(){
    	// The request is asynchronous; the splash stays without content until success or failure
    	// runs on the callback.
    	Contents.get().getInstantService().getNetwork(Parameters.getNetwork(this), new retrofit.Callback<Networks>() {
			@Override
			public void success(Networks networks, Response response) {
				// A null or empty list is routed to failure, so the user gets the retry dialog
				// instead of an exception.
				if (networks.getNetworks() == null || networks.getNetworks().isEmpty()) {
					failure(RetrofitError.unexpectedError("getNetwork", new IllegalStateException("networks empty")));
					return;
				}

				// Only the first network of the response is used, and it becomes the current
				// network before it is cached.
				Network newNetwork = networks.getNetworks().get(0);
				Contents.get().setNetwork(newNetwork);

				try {
					String networkAsJSONString = JsonMapper.INSTANCE.mapper().writeValueAsString(newNetwork);
					CacheWebService.addQuery(newNetwork.getId(), "NETWORK",  networkAsJSONString);
				} catch (JsonProcessingException e) {
					// If serialization fails, the network is already set in Contents but not
					// cached, and the error dialog is still shown.
					failure(RetrofitError.unexpectedError("getNetwork", e));
					return;
				}

				// This path does not check the BOOGI list; it only looks at the bypass setting and
				// the new-features state.
				if (bypassButtons()) {
					// direct access to the home page without login
					startHomeActivity();
				}else if (newFeaturesManager.hasNewFeatures(SplashActivity.this)) {
					newFeaturesManager.showDialog(SplashActivity.this, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							showLoginButtons();
							newFeaturesManager.done(SplashActivity.this);
						}
					});
				}else{
					showLoginButtons();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Logger.printWarning("getNetwork error :" + error.getMessage());
				// Showing a dialog on a finishing activity is avoided, so a late response after
				// the user has left does nothing visible.
				if (!isFinishing()) {
					showErrorDialog();
				}

			}
		});
	}

	private boolean hasCachedNetwork() {
		return Contents.get().getNetwork() != null;
	}

	private boolean userLogged() {
		return Contents.get().getUserManager().userLogged() && hasCachedNetwork();
	}

	protected void startHomeActivity() {
		Intent i = new Intent(this, MainInstantSystem.class);
		// Extras that opened the splash are passed on to MainInstantSystem.
		if (getIntent() != null && getIntent().getExtras() != null) {
			i.putExtras(getIntent().getExtras());
		}
		startActivity(i);
		// Finishing removes the splash, so Back from home does not return to it.
		finish();
	}

	private void showLoginButtons() {
		// The layout is inflated only here; the other routes leave the activity without any
		// content view.
		setContentView(R.layout.splash_activity);

		final LinearLayout buttonsConnection = (LinearLayout) findViewById(R.id.buttonsConnection);

		final View registerButton = buttonsConnection.findViewById(R.id.registerButton);
		registerButton.setBackgroundColor(getResources().getColor(R.color.networkPrimaryColor));

		final Button skipButton = (Button) findViewById(R.id.ignoreButton);
		// The skip button uses a darker shade of the network's primary color, which sets it apart
		// from the register button.
		skipButton.setBackgroundColor(ColorTools.darken(getResources().getColor(R.color.networkPrimaryColor)));
		skipButton.setTextColor(Color.WHITE);

		findViewById(R.id.ignoreButtonContainer).setVisibility(View.VISIBLE);

		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// Network BOOGIENTERPRISE uses the enterprise register and login flow; all other
				// networks use RegisterProcessActivity.
				if (Parameters.getNetwork(ISApp.getAppContext()) == NetworkIds.BOOGIENTERPRISE) {
					enterpriseRegister();
				} else {
					launchRegister();
				}
			}
		});

		buttonsConnection.findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// Login follows the same network split as register: BOOGIENTERPRISE goes to the
				// enterprise flow.
				if (Parameters.getNetwork(ISApp.getAppContext()) == NetworkIds.BOOGIENTERPRISE) {
					enterpriseLogin();
				} else {
					launchLogin();
				}
			}
		});

		skipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				startHomeActivity();
			}
		});

		buttonsConnection.setVisibility(View.VISIBLE);
	}

	/**
	 * @return true if the user can access the app without login
	 */
	private boolean bypassButtons() {
		return Parameters.byPassUserOn(this);
	}

	private void launchLogin() {
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		Intent i = new Intent(this, RegisterProcessActivity.class);
		// Login and register open the same activity with the same request code and differ only in
		// this mode extra.
		i.putExtra("intent_key_mode", RegisterProcessActivity.LOGIN);
		startActivityForResult(i, REGISTER_USER_REQUEST_CODE);
	}

	private void launchRegister() {
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		Intent i = new Intent(this, RegisterProcessActivity.class);
		i.putExtra("intent_key_mode", RegisterProcessActivity.REGISTER);
		startActivityForResult(i, REGISTER_USER_REQUEST_CODE);
	}

	protected void enterpriseRegister() {
		Intent i = new Intent(this, EnterpriseRegisterProcessActivity.class);
		startActivityForResult(i, ENTERPRISE_REGISTER_CHECK_REQUEST_CODE);
	}

	protected void enterpriseLogin() {
		Intent i = new Intent(this, EnterpriseRegisterProcessActivity.class);
		// The enterprise login sends true as the mode extra, while enterpriseRegister sends none.
		i.putExtra("intent_key_mode", true);
		startActivityForResult(i, ENTERPRISE_REGISTER_CHECK_REQUEST_CODE);

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the register flow leads home. From the enterprise flow, 300 shows the
		// buttons again, SHOW_HOME_RESULT_CODE goes home, and other codes do nothing.
		switch (requestCode) {
		case ENTERPRISE_REGISTER_CHECK_REQUEST_CODE:
			// Result code 300 shows the buttons again by calling showLoginButtons, which
			// re-inflates the layout.
			if (resultCode == 300) {
				 showLoginButtons();
			} else if (resultCode == EnterpriseRegisterProcessActivity.SHOW_HOME_RESULT_CODE) {
				startHomeActivity();
			}
			break;
		case REGISTER_USER_REQUEST_CODE:
			startHomeActivity();
			break;
		default:
			break;
		}
	}

	private void showErrorDialog() {
		AlertDialog.Builder builder;
		try {
			// Building and showing the dialog sit inside the try, so a BadTokenException from a
			// window that is gone is logged to Crashlytics instead of crashing.
			builder = ViewBuilder.createEmptyDialog(this, R.style.AlertDialogCustom);

		LayoutInflater inflater = getLayoutInflater();
		View rootView = inflater.inflate(R.layout.splash_error_dialog, null);

		TextView title = (TextView) rootView.findViewById(R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.is_selection));

		TextView error_message = (TextView) rootView.findViewById(R.id.error_message);
		error_message.setText(getResources().getString(R.string.error_network));

		builder.setView(rootView)
					.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Retry reruns the whole routing, which fetches the network again
							// while none is cached.
							startApplication();
						}
					})
					.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			AlertDialog dialog = builder.create();
			// Touching outside does not close the dialog, so the user must choose retry or quit.
			dialog.setCanceledOnTouchOutside(false);
			if (!isFinishing()) {
				dialog.show();
			}
		} catch (WindowManager.BadTokenException e) {
			Crashlytics.logException(e);
			if(isFinishing()){
				Crashlytics.log("Activity finishing");
			}
		}

	}

}
