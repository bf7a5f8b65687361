package com.is.android.views.generic;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.tools.Tools;
import com.is.android.views.MainInstantSystem;

import java.util.ArrayList;

/**
 * Une classe Générique pour afficher une liste de T {@link android.widget.ListView}
 * @param <T>
 */
public abstract class GenericListActivity<T> extends BaseActivity {

    private ListView listView;
    private View emptyView;
    private ProgressBar spinner;
    private TextView lastUpdatedText;

    /**
     * Contient les messages d'information
     */
    private LinearLayout messagesContainer;
    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before init, because init looks every view up in it.
        setContentView(R.layout.generic_list_activity);
        init();
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Initiatialise les vues pricipales et parties graphiques
     */
    protected void init() {

        // This runs on every creation of a list screen, before any view lookup.
        Contents.get().getRecentQueriesManager().majRecentQueries(this);
        // listView is used without a null check below, so the layout must contain
        // android.R.id.list.
        listView = (ListView) findViewById(android.R.id.list);
        emptyView = findViewById(R.id.emptyview);
        spinner = (ProgressBar) findViewById(R.id.progressBar);
        lastUpdatedText = (TextView) findViewById(R.id.last_updated);
        // The date label is optional and stays hidden until setUpdated gives it a value.
        if (lastUpdatedText != null) {
            lastUpdatedText.setVisibility(View.GONE);
        }

        messagesContainer = (LinearLayout) findViewById(R.id.messages_container);

        // Clicks pass only the row view and position; subclasses read the item from their own
        // adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClicked(view, position);
            }
        });
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // configureToolbar looks the toolbar up by id on its own; mToolbar keeps a separate
        // reference to the same view.
        Tools.configureToolbar(this, R.id.toolbar);

    }

    protected void buildAdapter(UpdatableAdapter<T> adapter) {
        // The adapter's empty message is copied only when the empty view is a TextView; any other
        // view is shown as is.
        if (getEmptyView() instanceof TextView) {
            ((TextView) getEmptyView()).setText(adapter.getEmptyListMessage());
        }
        // Both calls need init to have run first; before that getListView() returns null.
        getListView().setEmptyView(getEmptyView());
        getListView().setAdapter(adapter);
    }

    protected void startSpinner() {
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    protected void stopSpinner() {
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Up simply finishes this activity and does not start getUpIntent.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * This swaps only the reference; the click listener stays on the list found in init.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * @return La {@link android.widget.ListView} principale, mère de cet Activity
     */
    public ListView getListView() {
        return listView;
    }

    /**
     * @return la vue quand il y a aucuns éléments à afficher
     */
    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Appelée lors d'un click sur un élément de la liste
     *
     * @param view     la vue de l'élément cliqué
     * @param position la position de l'élément dans la liste
     */
    public abstract void onListItemClicked(View view, int position);

    /**
     * Si cette vus doit démarrer une activité pour le résultat {@link android.app.Activity#startActivityForResult(android.content.Intent, int)}
     *
     * @return Vrai si le click doit déclencher un startActivityForResult sinon faux
     */
    public boolean actionBarStartActivityForResult() {
        return false;
    }

    /**
     * Set la date de la dernière action de méj
     *
     * @param lastUpdated La date de cette dernière action.
     */
    public void setUpdated(String lastUpdated) {
        // When the label exists, its background must be a TransitionDrawable, or the cast below
        // throws; the fade lasts 300 ms.
        if (lastUpdatedText != null) {
            lastUpdatedText.setText(lastUpdated);
            lastUpdatedText.setVisibility(View.VISIBLE);
            ((TransitionDrawable) lastUpdatedText.getBackground()).startTransition(300);
        }
    }

    /**
     * Cet méthode construit les vues correspondant aux infos des messages que le serveur a réceptionnés.
     * Cet vues seront donc affichées dans la vue {@link GenericListActivity#messagesContainer}
     * Si aucuns messages, elle cache la vue {@link GenericListActivity#messagesContainer}
     *
     * @param messageViews La liste des vues à afficher ou les infos de messages le serveur a réceptionné.
     */
    public void setMessageViews(ArrayList<View> messageViews) {
        // null hides the container, while an empty list leaves it visible with no children. Old
        // views are removed first; a view that already has a parent makes addView throw.
        if (messageViews != null) {
            messagesContainer.removeAllViews();
            TransitionDrawable transition;
            for (View tempView : messageViews) {
                messagesContainer.addView(tempView);
                // Only views whose background is a TransitionDrawable get the 400 ms fade.
                if (tempView.getBackground() instanceof TransitionDrawable) {
                    transition = (TransitionDrawable) tempView.getBackground();
                    transition.startTransition(400);
                }
            }
            messagesContainer.setVisibility(View.VISIBLE);
        } else {
            messagesContainer.setVisibility(View.GONE);
        }
    }

    /**
     * @return L'{@link Intent} vers l'activité principale {@link MainInstantSystem}
     */
    public Intent getUpIntent() {

        // A plain intent with no flags, so whoever starts it decides how the back stack is
        // handled.
        return new Intent(this, MainInstantSystem.class);
    }


}
