package com.is.android.views.generic;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.components.adapter.generic.UpdatableAdapter;
import com.is.android.tools.Tools;
import com.is.android.views.MainInstantSystem;

import java.util.ArrayList;

/**
 * Une classe Générique pour afficher une liste de T {@link android.widget.ListView}
 *
 * @param <T>
 */
public abstract class GenericListWithMapActivity<T> extends BaseActivity {

    private ListView listView;
    private TextView emptyView;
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
        // Subclasses can give another layout through getContentView, but it must contain every id
        // that init looks up.
        setContentView(getContentView());

        init();
    }

    @LayoutRes
    protected int getContentView() {
        return R.layout.generic_listwithmap_activity;
    }

    /**
     * Initiatialise les vues pricipales et parties graphiques
     */
    protected void init() {

        // list, last_updated and messages_container are used without checks, so all three are
        // required in the layout.
        listView = (ListView) findViewById(android.R.id.list);
        // The empty view is typed as TextView here, so the layout's emptyview must be a TextView
        // or this cast throws.
        emptyView = (TextView) findViewById(R.id.emptyview);
        spinner = (ProgressBar) findViewById(R.id.progressBar);
        lastUpdatedText = (TextView) findViewById(R.id.last_updated);
        lastUpdatedText.setVisibility(View.GONE);

        messagesContainer = (LinearLayout) findViewById(R.id.messages_container);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is passed, not the clicked row view as in GenericListActivity.
                onListItemClicked(position);
            }
        });
        // The toolbar returned by configureToolbar is kept, so getToolbar() returns null only
        // before init.
        mToolbar = Tools.configureToolbar(this, R.id.toolbar);

    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    protected void buildAdapter(UpdatableAdapter<T> adapter) {
        // The empty view must be set, because it is used directly without a type or null check.
        getEmptyView().setText(adapter.getEmptyListMessage());
        getListView().setEmptyView(getEmptyView());
        getListView().setAdapter(adapter);
    }

    protected void startSpinner() {
        if (spinner != null)
            spinner.setVisibility(View.VISIBLE);
    }

    protected void stopSpinner() {
        if (spinner != null)
            spinner.setVisibility(View.GONE);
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
    public TextView getEmptyView() {
        return emptyView;
    }

    /**
     * The new view is linked to the list only at the next buildAdapter.
     */
    public void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * Appelée lors d'un click sur un élément de la liste
     *
     * @param position la position de l'élément dans la liste
     */
    public abstract void onListItemClicked(int position);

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
        // throws.
        if (lastUpdatedText != null) {
            lastUpdatedText.setText(lastUpdated);
            lastUpdatedText.setVisibility(View.VISIBLE);
            ((TransitionDrawable) lastUpdatedText.getBackground()).startTransition(300);
        }
    }

    /**
     * Cet méthode construit les vues correspondant aux infos des messages que le serveur a réceptionnés.
     * Cet vues seront donc affichées dans la vue {@link GenericListWithMapActivity#messagesContainer}
     * Si aucuns messages, elle cache la vue {@link GenericListWithMapActivity#messagesContainer}
     *
     * @param messageViews La liste des vues à afficher ou les infos de messages le serveur a réceptionné.
     */
    public void setMessageViews(ArrayList<View> messageViews) {
        // null or an empty list hides the container. A view
        // that already has a parent makes addView throw.
        if (messageViews != null && !messageViews.isEmpty()) {
            messagesContainer.removeAllViews();
            TransitionDrawable transition;
            for (View tempView : messageViews) {
                messagesContainer.addView(tempView);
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

        return new Intent(this, MainInstantSystem.class);
    }


}
